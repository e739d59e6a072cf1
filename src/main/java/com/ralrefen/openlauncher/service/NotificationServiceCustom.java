/*
 * Follows the first active media session while the listener is connected and keeps the
 * notification center's header in step with it. Connecting, a change in the session list and the
 * end of a session all go through registerCallbackAgain. It drops the old controller and its
 * timer, takes the current first session, attaches the callback on the main-thread handler and
 * refreshes. onMediaChanged restarts the one-second progress timer only while that session is
 * playing. The static myService is set on connect and cleared on disconnect.
 */
package com.ralrefen.openlauncher.service;

import android.content.ComponentName;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;

import java.util.List;

/**
 * The notification listener. While connected it follows the active media session: its callback
 * refreshes the notification center's header, and while the session plays a timer moves the
 * header's progress each second.
 */
public class NotificationServiceCustom extends NotificationListenerService implements MediaSessionManager.OnActiveSessionsChangedListener {
    public static NotificationServiceCustom myService;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaController controller;

    private final Runnable progressTimer = new Runnable() {
        @Override
        public void run() {
            if (OverlayService.overlayService != null) {
                OverlayService.overlayService.notificationCenter.header.postProgressUpdate();
            }
            // Reposts itself, so it ticks each second until stopTimer removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            onMediaChanged();
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            onMediaChanged();
        }

        @Override
        public void onSessionDestroyed() {
            registerCallbackAgain();
        }
    };

    private MediaSessionManager sessionManager() {
        return (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
    }

    @Override
    public void onListenerConnected() {
        myService = this;
        // Both this listener and getActiveSessions name this class as the notification-listener
        // component that grants access to other apps' sessions.
        sessionManager().addOnActiveSessionsChangedListener(this, new ComponentName(this, NotificationServiceCustom.class));
        registerCallbackAgain();
    }

    @Override
    public void onListenerDisconnected() {
        sessionManager().removeOnActiveSessionsChangedListener(this);
        // Drops the callback and the timer before myService is cleared.
        closeMpController();
        myService = null;
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        registerCallbackAgain();
    }

    /**
     * The controller of the first active media session, or null when none is active.
     */
    public MediaController getMediaController() {
        List<MediaController> controllers = sessionManager().getActiveSessions(new ComponentName(this, NotificationServiceCustom.class));
        return controllers.isEmpty() ? null : controllers.get(0);
    }

    /**
     * Follows the active session anew and refreshes the header.
     */
    public void registerCallbackAgain() {
        // Unregisters first so the callback is never attached to two controllers at once.
        closeMpController();
        controller = getMediaController();
        if (controller != null) {
            controller.registerCallback(callback, handler);
        }
        onMediaChanged();
    }

    public void closeMpController() {
        if (controller != null) {
            controller.unregisterCallback(callback);
            controller = null;
        }
        stopTimer();
    }

    public void stopTimer() {
        handler.removeCallbacks(progressTimer);
    }

    private void onMediaChanged() {
        // Stops first so repeated changes never leave two timers posted; e.g. a metadata change
        // during playback replaces the pending tick with a fresh one-second delay.
        stopTimer();
        if (controller != null && controller.getPlaybackState() != null && controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
            handler.postDelayed(progressTimer, 1000);
        }
        if (OverlayService.overlayService != null) {
            OverlayService.overlayService.notificationCenter.refresh();
        }
    }
}
