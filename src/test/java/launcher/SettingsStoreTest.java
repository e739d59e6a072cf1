/*
 * Checks SettingsStore, a singleton over the app's preferences, through its getters and setters.
 * It covers the defaults of unset keys, values that survive a rebuilt instance, sizes derived from
 * the @Config screen qualifiers, the dark theme and notification colour rules, counted and
 * one-shot hints, and out-of-range values falling back. reopened() drops the cached instance, so
 * the next store can see only what was written to the preferences.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.theme.IconPackManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.settings.SettingsStore;
import app.settings.SplashPreferences;
import util.SystemBarInsets;

public class SettingsStoreTest extends LauncherTest {
    private SettingsStore store = SettingsStore.getInstance();

    // A fresh store over the same preferences, as after a restart
    private SettingsStore reopened() {
        // Clearing the static field makes getInstance build a new store, so the asserts after this
        // prove the values were written, not just held in the old object's fields.
        SettingsStore.instance = null;
        return store = SettingsStore.getInstance();
    }

    @Test
    public void settingsOutliveTheStoreAndUnsetOnesGiveTheirDefaults() {
        assertEquals(120, store.getPercentIconSize());
        assertEquals(400, store.getTouchPositionY());
        assertEquals(-1, store.getAppLockFingerprint());
        assertEquals(app.getPackageName(), store.getIconPack());
        assertTrue(store.isTouchAnimation());
        assertTrue(store.isFirstAddDock());
        assertEquals(Color.WHITE, store.getLabelColor());
        assertEquals(100f, store.getTouchAlpha(), 0f);

        store.setPercentIconSize(90);
        store.setTouchPositionY(10);
        store.setIconPack("com.example.icons");
        store.setTouchAnimation(false);
        store.setLastTimeUpdateWeather(1234L);
        store.setAppDefault(3, "com.example.mail");
        store.setDataWidgetPhotoNew(2, 99L);
        store.hideTutorial("dock");
        store.setQueueRestart(true);
        reopened();
        assertEquals(90, store.getPercentIconSize());
        assertEquals(10, store.getTouchPositionY());
        assertEquals("com.example.icons", store.getIconPack());
        assertFalse(store.isTouchAnimation());
        assertEquals(1234L, store.getLastTimeUpdateWeather());
        assertTrue(store.isQueueRestart());
        // the per-suffix keys keep each suffix apart
        assertEquals("com.example.mail", store.getAppDefault(3));
        assertEquals("", store.getAppDefault(4));
        assertEquals(99L, store.getDataWidgetPhotoNew(2));
        assertEquals(-1L, store.getDataWidgetPhotoNew(3));
        assertFalse(store.shouldShowTutorial("dock"));
        assertTrue(store.shouldShowTutorial("folder"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void layoutOfATallScreen() {
        // 360 dp at xxhdpi, a factor of 3, is 1080 px; the sizes below are also in px, so 162 is
        // 54 dp.
        assertEquals(1080, app.getScreenWidth());
        assertEquals(6, store.getDesktopRows());
        assertEquals(162, store.getIconSize());
        assertEquals(162, store.getDockIconSize());
        assertEquals(43, store.getDesktopCellWidth());
        assertEquals(43, store.getDesktopPaddingHorizontal());
        assertEquals(162, store.getDesktopCellHeight());
        assertEquals(150, store.getDockHeightScaled());
        assertEquals(35, store.getFolderPreviewSize());
        store.setDesktopColumns(5);
        // Setting five columns shrinks the icon from 162 to 129 px.
        assertEquals(129, store.getIconSize());
        store.setDesktopRows(4);
        // An explicit row count replaces the six derived from the screen.
        assertEquals(4, store.getDesktopRows());
    }

    @Test
    public void layoutOfASmallScreenCapsIconsAtTheCellHeight() {
        // 320 x 470 px: 5 rows; (470 - bars, margins and 5 rows of label room) / 6 = 27
        assertEquals(5, store.getDesktopRows());
        // The top inset is one of the terms subtracted above, so it is pinned here.
        assertEquals(24, SystemBarInsets.getInstance().getTopInset());
        assertEquals(27, store.getIconSize());
        assertEquals(27, store.getDockIconSize());
    }

    @Test
    public void darkThemeModesNotificationColoursAndWallpaper() {
        RuntimeEnvironment.setQualifiers("+night");
        // +night adds the night qualifier to the current configuration, and with no dark setting
        // stored yet the theme follows it.
        assertTrue(store.isDarkTheme());
        assertEquals(Color.WHITE, store.getNotificationTitleColor());
        RuntimeEnvironment.setQualifiers("+notnight");
        assertFalse(store.isDarkTheme());
        assertEquals(Color.BLACK, store.getNotificationMsgColor());
        // The app's own switch makes the theme dark even under notnight.
        store.setDarkModeEnabled(true);
        assertTrue(store.isDarkTheme());
        store.setDarkMode(0);
        RuntimeEnvironment.setQualifiers("+night");
        // After setDarkMode(0), the system's night qualifier no longer makes the theme dark.
        assertFalse(store.isDarkTheme());

        store.setNotificationTitleColor(Color.RED);
        assertEquals(Color.RED, store.getNotificationTitleColor());
        store.clearNotificationColors();
        // The theme is light here despite +night, so the cleared title colour is black, not the
        // white seen under night at the start.
        assertEquals(Color.BLACK, store.getNotificationTitleColor());

        assertTrue(store.isDarkWallpaper());
        store.setDarkWallpaper(false);
        assertFalse(store.isDarkWallpaper());
        // a custom icon pack whose theme sets the dark wallpaper decides it
        IconPackManager.get().themeConfig.darkLight.dark_wallpaper = true;
        IconPackManager.get().themeConfig.darkLight.dark_wallpaper_value = true;
        // The pack is still the app's own package (the default), so the pack theme's value is
        // ignored and the stored false stands.
        assertFalse(store.isDarkWallpaper());
        store.setIconPack("com.example.icons");
        // Once another pack is set, the theme's true wins over the false stored above.
        assertTrue(store.isDarkWallpaper());
    }

    @Test
    public void countedAndOneShotHints() {
        for (int i = 0; i < 3; i++) {
            // True at counts 0, 1 and 2, false once three shows are counted.
            assertTrue(store.shouldShowLsDialog());
            store.incrementLsDialogShow();
        }
        assertFalse(store.shouldShowLsDialog());
        store.incrementSwipeToMoreWidgets();
        assertTrue(store.shouldShowMoreWidgetsHint());
        store.incrementSwipeToMoreWidgets();
        assertFalse(store.shouldShowMoreWidgetsHint());
        // With true, the old count is returned and then incremented; with false, it is returned
        // without counting, so 1 is read twice.
        assertEquals(0, store.getAndIncrementSmchildAddWidget(true));
        assertEquals(1, store.getAndIncrementSmchildAddWidget(false));
        assertEquals(1, store.getAndIncrementSmchildAddWidget(false));
        // these count each read
        assertTrue(store.shouldShowFlashlightCameraOkHelp());
        assertTrue(store.shouldShowFlashlightCameraOkHelp());
        // The help is shown on two reads and gone on the third.
        assertFalse(store.shouldShowFlashlightCameraOkHelp());
        assertTrue(store.consumeHelpCc());
        assertFalse(store.consumeHelpCc());
        assertTrue(store.consumeFirstResizeWidget(7));
        assertFalse(store.consumeFirstResizeWidget(7));
        // The hint is consumed per widget id, so using up 7 leaves 8.
        assertTrue(store.consumeFirstResizeWidget(8));
    }

    @Test
    public void touchLabelsDesktopEffectAndLockStyle() {
        assertEquals(app.getString(R.string.settings_touch_custom_action_open_menu), store.getTouchCustomActionLabel(0));
        assertEquals(app.getString(R.string.settings_touch_custom_action_none), store.getTouchCustomActionLabel(1));
        store.setTouchCustomAction(1, 9);
        // Action 9 takes the lock label, while 10 gives an empty string.
        assertEquals(app.getString(R.string.touch_panel_devices_lock), store.getTouchCustomActionLabel(1));
        store.setTouchCustomAction(1, 10);
        assertEquals("", store.getTouchCustomActionLabel(1));

        store.setEffectDesktop(2);
        assertEquals(2, store.getEffectDesktop());
        store.setEffectDesktop(99);
        // 99 falls back to 0. The raw read with default -1 then shows that 0 was written to the
        // preferences, not only returned.
        assertEquals(0, store.getEffectDesktop());
        assertEquals(0, app.prefs.getIntByKey(app.getString(R.string.pref_key_effect_desktop), -1));

        assertEquals(-1, store.getLockScreenSecurityStyle());
        store.setLockScreenSecurityStyle(1);
        assertEquals(1, store.getLockScreenSecurityStyle());
        store.setLockScreenSecurityStyle(2);
        // After style 2 the getter gives -1 again, as when unset.
        assertEquals(-1, store.getLockScreenSecurityStyle());
    }

    @Test
    public void splashIsFirstUntilMarkedShown() {
        assertTrue(SplashPreferences.getInstance().isFirstSplash());
        SplashPreferences.getInstance().markFirstSplashShown();
        // A separate SplashPreferences object sees the mark too, so it was stored and not just
        // held in the shared instance.
        assertFalse(new SplashPreferences().isFirstSplash());
    }
}
