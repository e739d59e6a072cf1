/*
 * Keeps one notification center for the service's lifetime and publishes itself in the static
 * overlayService field. The field is set in onCreate and cleared in onDestroy, so callers check it
 * for null first. The service cannot be bound, and each settings event rebuilds the header.
 */
package com.ralrefen.openlauncher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrefen.openlauncher.widget.NotificationCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.settings.MessageEvent;

/**
 * Holds the notification center, which it shows as an overlay window.
 */
public class OverlayService extends Service {
    public static OverlayService overlayService;
    public NotificationCenter notificationCenter;

    @Override
    public void onCreate() {
        super.onCreate();
        overlayService = this;
        notificationCenter = new NotificationCenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Closes without the fade, so the window is removed before the service is gone.
        notificationCenter.close(false);
        overlayService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        notificationCenter.renewHeader();
    }
}
