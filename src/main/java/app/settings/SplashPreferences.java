/*
 * Lazy singleton over SystemBarInsets' boolean preference helpers that tracks the first splash.
 * isFirstSplash reads the flag and defaults to true when it is unset. markFirstSplashShown stores
 * false.
 */
package app.settings;

import com.launcher.launcher2022.R;

import util.SystemBarInsets;

public class SplashPreferences extends SystemBarInsets {
    private static SplashPreferences instance;

    public static SplashPreferences getInstance() {
        if (instance == null) {
            instance = new SplashPreferences();
        }
        return instance;
    }

    public boolean isFirstSplash() {
        return getBoolean(R.string.pref_key_first_splash, true);
    }

    public void markFirstSplashShown() {
        putBoolean(R.string.pref_key_first_splash, false);
    }
}
