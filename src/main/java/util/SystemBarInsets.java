/*
 * Reads the platform's own status and navigation bar height dimensions through the context that
 * PrefsBase holds; one shared instance is built on first use.
 */
package util;

import core.AppContextHolder;

import prefs.PrefsBase;

/**
 * The status and navigation bar heights that the system gives, in px.
 */
public class SystemBarInsets extends PrefsBase {
    private static SystemBarInsets instance;

    public SystemBarInsets() {
        super(AppContextHolder.get());
    }

    public static SystemBarInsets getInstance() {
        if (instance == null) {
            instance = new SystemBarInsets();
        }
        return instance;
    }

    private int systemDimension(String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and that case gives 0
        // px instead of a lookup error.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public int getTopInset() {
        return systemDimension("status_bar_height");
    }

    public int getBottomInset() {
        return systemDimension("navigation_bar_height");
    }
}
