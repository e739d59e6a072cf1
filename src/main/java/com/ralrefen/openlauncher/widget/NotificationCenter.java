/*
 * Shows the notification center as a translucent overlay window above other apps, holding one
 * NHeader. open adds the window only when it is not attached, then fills in the header's time,
 * date and lock state and refreshes it. refresh asks the header to update and records the height
 * it reports. A release below that height fades the window out and removes it. renewHeader swaps
 * in a new header and, while the window is shown, reopens it to fill the new header.
 */
package com.ralrefen.openlauncher.widget;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Date;

import app.settings.SettingsStore;

/**
 * The notification center: an overlay window with the NHeader at its top. A tap below the header
 * closes it.
 */
public class NotificationCenter extends FrameLayout {
    public NHeader header;
    private int headerHeight;

    public NotificationCenter(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        renewHeader();
    }

    /**
     * A header takes the theme's colours once, as it inflates, so a theme change puts in a new one.
     */
    public void renewHeader() {
        removeView(header);
        header = new NHeader(getContext(), null);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.inflateLayout(true);
        // getParent is non-null only while the window is attached, so a hidden center is not
        // opened by a theme change.
        if (getParent() != null) {
            open();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void open() {
        // Cancelling a fade-out in progress also drops its end action, so reopening during a close
        // neither removes the window nor leaves it transparent.
        animate().cancel();
        setAlpha(1f);
        if (getParent() == null) {
            // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission and API 26 or
            // later.
            windowManager().addView(this, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT));
        }
        Date now = new Date();
        // E.g. at 14:05 the time reads "14:05" in 24-hour format and "2:05" otherwise.
        header.setTimeAndDate(DateFormat.format(SettingsStore.getInstance().is24hTimeFormat() ? "HH:mm" : "h:mm", now).toString(),
                DateFormat.format("EEEE, MMMM d", now).toString());
        // The header shows the unlocked state whenever the keyguard isn't locked.
        header.setLockState(!((KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        refresh();
    }

    public void refresh() {
        header.updateNotification(true, height -> headerHeight = height);
    }

    public void close(boolean animate) {
        if (getParent() == null) {
            return;
        }
        if (animate) {
            animate().alpha(0f).withEndAction(() -> windowManager().removeViewImmediate(this));
        } else {
            windowManager().removeViewImmediate(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // headerHeight stays 0 until the header reports its height, and meanwhile any release
        // closes the window. With a 300 px header, a release at y 500 closes it and one at y 200
        // doesn't.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > headerHeight) {
            close(true);
        }
        // Claiming ACTION_DOWN is what makes the gesture's ACTION_UP arrive here.
        return true;
    }
}
