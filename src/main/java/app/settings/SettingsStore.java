/*
 * Holds the launcher's settings on top of the preferences base class and works out desktop and
 * dock layout sizes. Most methods are typed getters and setters that read or write one key, named
 * by a string resource. Some keys are built by adding an action number, index or id to a resource
 * prefix. A single shared instance is made lazily from the application object. Icon, cell, padding
 * and dock sizes are worked out again on every call from the screen size, system bar insets,
 * dimension resources and stored values, so a change to rows, columns or icon percent shows up at
 * once. Counters and read-then-clear flags limit how often hints and help screens appear.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.launcher.launcher2022.R;

import core.AppContextHolder;

import util.DpUtil;

import util.SystemBarInsets;

import prefs.PrefsBase;

/**
 * The prefs, context, keyOf and the typed get and put helpers used below come from the base class;
 * the helpers take either a string resource id or a raw key string.
 */
public class SettingsStore extends PrefsBase {
   /**
    * Set by getInstance on its first call. Being public and static, it can also be read or
    * replaced from outside.
    */
   public static SettingsStore instance;
   /**
    * Column count returned by getDesktopColumns when no column preference is stored.
    */
   private final int defaultColumns = 4;

   /**
    * Default row count: screens at least twice as tall as they are wide get 6 rows, others get 5.
    * A 1080x2400 screen has a ratio of about 2.22, which gives 6; 1080x1920 has about 1.78, which
    * gives 5. Casting the height to float keeps the ratio from being cut to an integer.
    */
   private int rowsForScreenHeight() {
      return (float) Application.get().getScreenHeight() / Application.get().getScreenWidth() >= 2.0F ? 6 : 5;
   }

   // Height left for one desktop row after the bars, indicator and margins are taken off the screen
   private int computeCellHeight() {
      // Takes both insets, twice 16dp and four dimension resources off the height. It also takes
      // off a per-row block of 4dp, twice 8dp and the label scale, times the row count, then
      // divides what is left by rows plus one. With 1800px left and 5 rows, each row gets 1800/6 =
      // 300, cut to int. The result caps getIconSize and getDockIconSize.
      return (int)(((float) AppContextHolder.get().getScreenHeight()
                      - SystemBarInsets.getInstance().getTopInset()
                      - DpUtil.dpToPx(AppContextHolder.get(), 16) * 2
                      - AppContextHolder.get().getResources().getDimension(R.dimen.desktop_indicator_margin_bottom)
                      - AppContextHolder.get().getResources().getDimension(R.dimen._32sdp)
                      - AppContextHolder.get().getResources().getDimension(R.dimen._12sdp)
                      - AppContextHolder.get().getResources().getDimension(R.dimen.cl_desktop_margin_top)
                      - SystemBarInsets.getInstance().getBottomInset()
                      - (DpUtil.dpToPxFloat(AppContextHolder.get(), 4.0F)
                      + DpUtil.dpToPxFloat(AppContextHolder.get(), 8.0F) * 2.0F
                      + this.getLabelTextScale()) * getDesktopRows()) / (getDesktopRows() + 1.0F));
   }

   /**
    * The first call builds the instance with the application object as its context; later calls
    * return that same object.
    */
   public static SettingsStore getInstance() {
      if (instance == null) {
         instance = new SettingsStore(Application.get());
      }

      return instance;
   }

   /**
    * Private, so instances come only from getInstance.
    */
   private SettingsStore(Context context) {
      super(context);
   }

   /**
    * Gives half of a quarter of the screen width, scaled by the icon percent and capped by
    * computeCellHeight. The divisor is a fixed 4, not getDockSize. On 1080px at 120 percent:
    * 1080/4 = 270, /2 = 135, *120 = 16200, /100 = 162, then the smaller of 162 and the cell
    * height. Integer division runs left to right, so halving happens before the percent is
    * applied.
    */
   public int getDockIconSize() {
      return Math.min(AppContextHolder.get().getScreenWidth() / 4 / 2 * this.getPercentIconSize() / 100, this.computeCellHeight());
   }

   /**
    * Same formula as getDockIconSize but divided by the desktop column count. On 1080px with 5
    * columns at 120 percent: 1080/5 = 216, /2 = 108, *120/100 = 129. A stored column count of zero
    * would throw ArithmeticException.
    */
   public int getIconSize() {
      return Math.min(AppContextHolder.get().getScreenWidth() / this.getDesktopColumns() / 2 * this.getPercentIconSize() / 100, this.computeCellHeight());
   }

   /**
    * Under mode 2 only an explicit night-yes or night-no from the configuration decides. An
    * undefined night flag falls through to the checks below and yields false. Mode 1 gives true,
    * and every other mode gives false.
    */
   public boolean isDarkTheme(){
      int darkMode = getDarkMode();
      if(darkMode == 2) {
         // Masks uiMode down to its night bits, so the other uiMode flags do not affect the
         // switch.
         int currentNightMode = AppContextHolder.get().getResources().getConfiguration().uiMode
                       & Configuration.UI_MODE_NIGHT_MASK;
         switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
               return false; // Night mode is not active, we're using the light theme
            case Configuration.UI_MODE_NIGHT_YES:
               return true; // Night mode is active, we're using dark theme
         }
      }
      if(darkMode == 1)
         return true;
      return false;
   }

   /**
    * Divides the _44ssp dimension by 5 and scales it by the theme's home text size taken as a
    * percent. With the dimension at 100px and a text size of 80: 100/5*0.8 = 16. All the math is
    * float, so nothing is cut off; computeCellHeight adds this once per row.
    */
   public float getLabelTextScale() {
      return Application.get().getResources().getDimension(R.dimen._44ssp) / 5.0f * (IconPackManager.get().themeConfig.home.text_size / 100.0f);
   }

   public int getLabelColor() {
      return this.getInt(R.string.pref_key__label_color, Color.WHITE);
   }

   public void setLabelColor(int color) {
      this.putInt(R.string.pref_key__label_color, color);
   }

   /**
    * Counter paired with shouldShowLsDialog, which stays true while the stored count is below 3.
    * So the dialog shows until this has run three times.
    */
   public void incrementLsDialogShow() {
      this.putInt(R.string.pref_key_ls_dialog_show, this.getInt(R.string.pref_key_ls_dialog_show, 0) + 1);
   }

   public boolean shouldShowLsDialog() {
      return this.getInt(R.string.pref_key_ls_dialog_show, 0) < 3;
   }

   public void setLsSystem(boolean enabled) {
      this.putBoolean(R.string.pref_key_ls_system, enabled);
   }

   public boolean isLsSystem() {
      return this.getBoolean(R.string.pref_key_ls_system, false);
   }

   /**
    * Defaults to true until setNotificationShowPermissionRequest stores false.
    */
   public boolean isNotificationPermissionRequestShown() {
      return this.getBoolean(R.string.pref_key__notification_show_permission_request, true);
   }

   public void setNotificationShowPermissionRequest(boolean show) {
      this.putBoolean(R.string.pref_key__notification_show_permission_request, show);
   }

   /**
    * True only for stored counts 0 and 1, so the hint shows until incrementSwipeToMoreWidgets has
    * run twice.
    */
   public boolean shouldShowMoreWidgetsHint() {
      return this.getInt(R.string.pref_key__swipe_to_more_widgets, 0) < 2;
   }

   public void incrementSwipeToMoreWidgets() {
      this.putInt(R.string.pref_key__swipe_to_more_widgets, this.getInt(R.string.pref_key__swipe_to_more_widgets, 0) + 1);
   }

   /**
    * Returns the count from before any increment. The first call with increment true returns 0 and
    * stores 1; a call with false only reads.
    */
   public int getAndIncrementSmchildAddWidget(boolean increment) {
      int count = this.getInt(R.string.pref_key_smchild_add_widget_default, 0);
      if (increment) this.putInt(R.string.pref_key_smchild_add_widget_default, count + 1);
      return count;
   }

   public boolean isShowMoreSh() {
      return this.getBoolean(R.string.pref_key_sh_show_more, false);
   }

   /**
    * The default depends on the theme, white when dark and black otherwise. A stored color
    * overrides both, and the same key serves both themes.
    */
   public int getNotificationMsgColor() {
      return this.isDarkTheme() ? this.getInt(R.string.pref_key__notification_msg_color, Color.WHITE) : this.getInt(R.string.pref_key__notification_msg_color, Color.BLACK);
   }

   public void setNotificationMsgColor(int color) {
      this.putInt(R.string.pref_key__notification_msg_color, color);
   }

   public int getNotificationTitleColor() {
      return this.isDarkTheme() ? this.getInt(R.string.pref_key__notification_title_color, Color.WHITE) : this.getInt(R.string.pref_key__notification_title_color, Color.BLACK);
   }

   public void setNotificationTitleColor(int color) {
      this.putInt(R.string.pref_key__notification_title_color, color);
   }

   /**
    * Removing both keys makes the two color getters fall back to their theme-based defaults again.
    * Each apply changes memory at once and writes to disk in the background.
    */
   public void clearNotificationColors() {
      this.prefs.edit().remove(this.keyOf(R.string.pref_key__notification_title_color)).apply();
      this.prefs.edit().remove(this.keyOf(R.string.pref_key__notification_msg_color)).apply();
   }

   public void setApplockPin4digit(boolean enabled) {
      this.putBoolean(R.string.pref_key__applock_pin_4digit, enabled);
   }

   public boolean isApplockPin4digit() {
      return this.getBoolean(R.string.pref_key__applock_pin_4digit, false);
   }

   public int getTheme() {
      return this.getInt(R.string.pref_key__theme, 0);
   }

   public void setTheme(int theme) {
      this.putInt(R.string.pref_key__theme, theme);
   }

   /**
    * Starts from the getter's default of 1 when nothing is stored, so the first call stores 2.
    */
   public void incrementFolderNamePosition() {
      this.putInt(R.string.pref_key__folder_name_position, this.getFolderNamePosition() + 1);
   }

   public int getFolderNamePosition() {
      return this.getInt(R.string.pref_key__folder_name_position, 1);
   }

   /**
    * Five sixths of getDesktopCellWidth, cut to int; a cell width of 48 gives 40.
    */
   public int getFolderPreviewSize() {
      return this.getDesktopCellWidth() * 5 / 6;
   }

   public void setLcPin4digit(boolean enabled) {
      this.putBoolean(R.string.pref_key__lc_pin_4digit, enabled);
   }

   public boolean isLcPin4digit() {
      return this.getBoolean(R.string.pref_key__lc_pin_4digit, false);
   }

   public void setTouchAnimation(boolean enabled) {
      this.putBoolean(R.string.pref_key__touch_animation, enabled);
   }

   public boolean isTouchAnimation() {
      return this.getBoolean(R.string.pref_key__touch_animation, true);
   }

   /**
    * The key is the resource prefix with the action number added, so each action has its own
    * entry. An action with nothing stored returns an empty string.
    */
   public String getAppDefault(int action) {
      return this.getStringByKey(this.context.getString(R.string.pref_key__app_default_) + action, "");
   }

   public void setAppDefault(int action, String packageName) {
      this.putStringByKey(this.context.getString(R.string.pref_key__app_default_) + action, packageName);
   }

   /**
    * Splits the width not taken by icons into columns plus one gaps and halves each one. On 1080px
    * with 4 columns of 162px: 1080 - 648 = 432, /5 = 86, /2 = 43.
    */
   public int getDesktopPaddingHorizontal() {
      return (AppContextHolder.get().getScreenWidth() - this.getDesktopColumns() * this.getIconSize()) / (this.getDesktopColumns() + 1) / 2;
   }

   /**
    * Takes four dock icons off the width, divides by 5 and halves. On 1080px with 150px dock
    * icons: 1080 - 600 = 480, /5 = 96, /2 = 48.
    */
   public int getDesktopCellWidth() {
      return (AppContextHolder.get().getScreenWidth() - this.getDockIconSize() * 4) / 5 / 2;
   }

   public void setPositionWallpaperLs(int position) {
      this.putInt(R.string.pref_key_position_wallpaper_ls, position);
   }

   /**
    * 93 percent of getIconSize, cut to int; 162 gives 150.
    */
   public int getDockHeightScaled() {
      return (int) (this.getIconSize() * 0.93f);
   }

   public float getTouchAlpha() {
      return this.getFloat(R.string.pref_key__touch_alpha, 100.0F);
   }

   public int getTouchPositionX() {
      return this.getInt(R.string.pref_key__touch_position_x, 0);
   }

   public void setTouchPositionX(int x) {
      this.putInt(R.string.pref_key__touch_position_x, x);
   }

   public int getTouchPositionY() {
      return this.getInt(R.string.pref_key__touch_position_y, 400);
   }

   public void setTouchPositionY(int y) {
      this.putInt(R.string.pref_key__touch_position_y, y);
   }

   public int getAppLockFingerprint() {
      return this.getInt(R.string.pref_key__app_lock_using_fingerprint, -1);
   }

   public void setAppLockFingerprint(int value) {
      this.putInt(R.string.pref_key__app_lock_using_fingerprint, value);
   }

   public String getPassAppLock() {
      return this.getString(R.string.pref_key__pass_app_lock, "");
   }

   public void setPassAppLock(String passAppLock) {
      this.putString(R.string.pref_key__pass_app_lock, passAppLock);
   }

   public int getStyleAppLock() {
      return this.getInt(R.string.pref_key__style_app_lock, -1);
   }

   public void setStyleAppLock(int styleAppLock) {
      this.putInt(R.string.pref_key__style_app_lock, styleAppLock);
   }

   /**
    * Stores false, which turns off isSettingsFaqSmn, whose default is true.
    */
   public void clearSettingsFaqSmn() {
      this.putBoolean(R.string.pref_key_settings_faq_smn, false);
   }

   public boolean isSettingsFaqSmn() {
      return this.getBoolean(R.string.pref_key_settings_faq_smn, true);
   }

   /**
    * Per-action key built the same way as getAppDefault, but with its own prefix.
    */
   public String getTouchPackageName(int action) {
      return this.getStringByKey(this.context.getString(R.string.pref_key__touch_package_name_child_) + action, "");
   }

   public void setTouchPackageName(int action, String packageName) {
      this.putStringByKey(this.context.getString(R.string.pref_key__touch_package_name_child_) + action, packageName);
   }

   /**
    * Percent applied to half a cell width, 120 by default. getIconSize, getDockIconSize and
    * getDesktopCellHeight multiply by it before dividing by 100.
    */
   public int getPercentIconSize() {
      return this.getInt(R.string.pref_key__percent_icon_size, 120);
   }

   public void setPercentIconSize(int percent) {
      this.putInt(R.string.pref_key__percent_icon_size, percent);
   }

   /**
    * Default of 4; getDesktopCellHeight divides the screen width by this value.
    */
   public int getDockSize() {
      return this.getInt(R.string.pref_key__dock_size, 4);
   }

   public void setDockSize(int dockSize) {
      this.putInt(R.string.pref_key__dock_size, dockSize);
   }

   public boolean isFirstAddDock() {
      return this.getBoolean(R.string.pref_key_is_first_add_dock, true);
   }

   /**
    * The default is a color resource resolved through the store's context when nothing is stored.
    */
   public int getDesktopBackgroundIconColor() {
      return this.getInt(R.string.pref_key__desktop_background_icon_color, ContextCompat.getColor(this.context, R.color.default_background_icon));
   }

   /**
    * One string entry per index under the photo prefix; an empty string comes back when none is
    * stored.
    */
   public String getDataWidgetPhoto(int index) {
      return this.getStringByKey(AppContextHolder.get().getString(R.string.pref_key_data_widget_photo_) + index, "");
   }

   public void setDataWidgetPhoto(int index, String data) {
      this.putStringByKey(AppContextHolder.get().getString(R.string.pref_key_data_widget_photo_) + index, data);
   }

   /**
    * Reads the key ending in the given id and returns -1 when it is absent. setDataWidgetPhotoNew
    * builds its key from its index argument, so a value is found only when the id passed here
    * equals that index.
    */
   public long getDataWidgetPhotoNew(long itemId) {
      return this.getLongByKey(AppContextHolder.get().getString(R.string.pref_key_data_widget_photo_new_) + itemId, -1L);
   }

   public void setDataWidgetPhotoNew(int index, long itemId) {
      this.putLongByKey(AppContextHolder.get().getString(R.string.pref_key_data_widget_photo_new_) + index, itemId);
   }

   /**
    * True only the first time for a given widget id. The call then stores false under that id's
    * key, so later calls for the same id return false.
    */
   public boolean consumeFirstResizeWidget(int widgetId) {
      boolean output = this.getBooleanByKey(AppContextHolder.get().getString(R.string.pref_key_first_resize_widget_) + widgetId, true);
      this.putBooleanByKey(AppContextHolder.get().getString(R.string.pref_key_first_resize_widget_) + widgetId, false);
      return output;
   }

   /**
    * Stays true until incrementCcToastRecorder has stored a count of 3; the volume pair below
    * works the same way.
    */
   public boolean shouldShowCcToastRecorder() {
      return this.getInt(R.string.pref_key_cc_toast_recorder, 0) < 3;
   }

   public void incrementCcToastRecorder() {
      this.putInt(R.string.pref_key_cc_toast_recorder, this.getInt(R.string.pref_key_cc_toast_recorder, 0) + 1);
   }

   public boolean shouldShowCcToastVolume() {
      return this.getInt(R.string.pref_key_cc_toast_volume, 0) < 3;
   }

   public void incrementCcToastVolume() {
      this.putInt(R.string.pref_key_cc_toast_volume, this.getInt(R.string.pref_key_cc_toast_volume, 0) + 1);
   }

   public boolean shouldShowCastHelp() {
      return this.getBoolean(R.string.pref_key_cast_help, true);
   }

   public void hideCastHelp() {
      this.putBoolean(R.string.pref_key_cast_help, false);
   }

   public void setCcExtHome(boolean enabled) {
      this.putBoolean(R.string.pref_key_cc_ext_home, enabled);
   }

   public boolean isCcExtHome() {
      return this.getBoolean(R.string.pref_key_cc_ext_home, true);
   }

   /**
    * Read-then-clear: the first call returns true and stores false, so later calls return false
    * while the key stays false.
    */
   public boolean consumeHelpCc() {
      boolean output = this.getBoolean(R.string.pref_key_help_cc, true);
      this.putBoolean(R.string.pref_key_help_cc, false);
      return output;
   }

   public boolean consumeHelpCenterExtAcc() {
      boolean output = this.getBoolean(R.string.pref_key_help_center_ext_acc, true);
      this.putBoolean(R.string.pref_key_help_center_ext_acc, false);
      return output;
   }

   // Counts every call; true for the first three
   public boolean shouldShowFlashlightCameraCancelHelp() {
      int count = this.getInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, 0);
      // The count is written before the limit check, so it keeps growing on every call, even past
      // the limit.
      this.putInt(R.string.pref_key_lockscreen_help_flashlight_camera_cancel, count + 1);
      return count < 3;
   }

   // Counts every call; true for the first two
   public boolean shouldShowFlashlightCameraOkHelp() {
      int count = this.getInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, 0);
      this.putInt(R.string.pref_key_lockscreen_help_flashlight_camera_ok, count + 1);
      return count < 2;
   }

   public void setToastPopupAppItem(int num) {
      this.putInt(R.string.pref_key__toast_popup_app_item, num);
   }

   public int getToastPopupAppItem() {
      return this.getInt(R.string.pref_key__toast_popup_app_item, 0);
   }

   public void setDarkWallpaper(boolean darkWallpaper) {
      this.putBoolean(R.string.pref_key__dark_wallpaper, darkWallpaper);
   }

   /**
    * A custom icon pack whose theme config sets dark_wallpaper replaces the stored choice with the
    * theme's own value. Otherwise the stored value is used, and it defaults to true.
    */
   public boolean isDarkWallpaper() {
      if (IconPackManager.get().customIconPack() && IconPackManager.get().themeConfig.darkLight.dark_wallpaper) {
         return IconPackManager.get().themeConfig.darkLight.dark_wallpaper_value;
      } else {
         return this.getBoolean(R.string.pref_key__dark_wallpaper, true);
      }
   }

   /**
    * With no stored row count, the default comes from the screen's aspect ratio, worked out again
    * on each call.
    */
   public int getDesktopRows() {
      return this.getInt(R.string.pref_key__desktop_rows, rowsForScreenHeight());
   }

   /**
    * The result divides the screen width in getIconSize and getDesktopPaddingHorizontal.
    */
   public int getDesktopColumns() {
      return this.getInt(R.string.pref_key__desktop_columns, defaultColumns);
   }

   public void setDesktopRows(int rows) {
      this.putInt(R.string.pref_key__desktop_rows, rows);
   }

   public void setDesktopColumns(int columns) {
      this.putInt(R.string.pref_key__desktop_columns, columns);
   }

   // Falls back to the first effect when the stored one is out of range
   public int getEffectDesktop() {
      int effect = 0;
      int stored = this.getInt(R.string.pref_key_effect_desktop, 0);
      // A stored index equal to or past the effects table length is reset to 0 in storage, so
      // later reads skip this branch. With 10 entries, a stored 12 returns 0 and stores 0.
      if (stored >= DesktopEffects.ENTRIES.length) {
         this.setEffectDesktop(0);
      } else {
         effect = stored;
      }
      return effect;
   }

   public void setEffectDesktop(int effect) {
      this.putInt(R.string.pref_key_effect_desktop, effect);
   }

   public int getSafeInsetLeft() {
      return this.getInt(R.string.pref_key__safe_inset_left, 0);
   }

   public void setSafeInsetLeft(int left) {
      this.putInt(R.string.pref_key__safe_inset_left, left);
   }

   public int getSafeInsetRight() {
      return this.getInt(R.string.pref_key__safe_inset_right, 0);
   }

   public void setSafeInsetRight(int right) {
      this.putInt(R.string.pref_key__safe_inset_right, right);
   }

   public boolean isDesktopFullscreen() {
      return this.getBoolean(R.string.pref_key__desktop_fullscreen, false);
   }

   public void setDesktopFullscreen(boolean fullscreen) {
      this.putBoolean(R.string.pref_key__desktop_fullscreen, fullscreen);
   }

   public boolean isDesktopShowLabel() {
      return this.getBoolean(R.string.pref_key__desktop_show_label, true);
   }

   public void setDesktopShowLabel(boolean show) {
      this.putBoolean(R.string.pref_key__desktop_show_label, show);
   }

   public boolean isDesktopShowPositionIndicator() {
      return this.getBoolean(R.string.pref_key__desktop_show_position_indicator, true);
   }

   public void setDesktopShowPositionIndicator(boolean show) {
      this.putBoolean(R.string.pref_key__desktop_show_position_indicator, show);
   }

   /**
    * Divides the width by the stored dock size, then halves and applies the icon percent. On
    * 1080px with dock size 4 at 120 percent: 270, 135, then 162. A stored dock size of zero would
    * throw ArithmeticException.
    */
   public int getDesktopCellHeight() {
      return AppContextHolder.get().getScreenWidth() / this.getDockSize() / 2 * this.getPercentIconSize() / 100;
   }

   public int getDesktopBackgroundColor() {
      return this.getInt(R.string.pref_key__desktop_background_color, 0);
   }

   public void setDesktopBackgroundColor(int color) {
      this.putInt(R.string.pref_key__desktop_background_color, color);
   }

   // 2 follows the system night mode, 1 forces dark
   public int getDarkMode() {
      return this.getInt(R.string.pref_key_dark_mode, 2);
   }

   public void setDarkMode(int mode) {
      this.putInt(R.string.pref_key_dark_mode, mode);
   }

   /**
    * Maps true to 1 and false to 0, so either way it replaces a follow-system setting of 2.
    */
   public void setDarkModeEnabled(boolean enabled) {
      this.setDarkMode(enabled ? 1 : 0);
   }

   public void setHelpDock(boolean helpDock) {
      this.putBoolean(R.string.pref_key_help_dock, helpDock);
   }

   public boolean isHelpDock() {
      return this.getBoolean(R.string.pref_key_help_dock, true);
   }

   public void setTouchSavePosition(boolean touchSavePosition) {
      this.putBoolean(R.string.pref_key__touch_save_position, touchSavePosition);
   }

   public boolean isTouchSavePosition() {
      return this.getBoolean(R.string.pref_key__touch_save_position, true);
   }

   public boolean isTouchMoveToEdge() {
      return this.getBoolean(R.string.pref_key__touch_move_to_edge, true);
   }

   public void setTouchMoveToEdge(boolean touchMoveToEdge) {
      this.putBoolean(R.string.pref_key__touch_move_to_edge, touchMoveToEdge);
   }

   public void setOnOffAnnoying(boolean enabled) {
      this.putBoolean(R.string.pref_key__on_off_annoying, enabled);
   }

   public boolean isOnOffAnnoying() {
      return this.getBoolean(R.string.pref_key__on_off_annoying, false);
   }

   public void setContentPasscode(String passcode) {
      this.putString(R.string.pref_key__content_passcode, passcode);
   }

   public String getContentPasscode() {
      return this.getString(R.string.pref_key__content_passcode, "");
   }

   public boolean isEnableControlCenter() {
      return this.getBoolean(R.string.pref_key__enable_control_center, true);
   }

   public void setEnableControlCenter(boolean enabled) {
      this.putBoolean(R.string.pref_key__enable_control_center, enabled);
   }

   public boolean isEnableHomeBar() {
      return this.getBoolean(R.string.pref_key__enable_home_bar, true);
   }

   public void setEnableHomeBar(boolean enabled) {
      this.putBoolean(R.string.pref_key__enable_home_bar, enabled);
   }

   public boolean isEnableNotificationCenter() {
      return this.getBoolean(R.string.pref_key__enable_notification_center, true);
   }

   public void setEnableNotificationCenter(boolean enabled) {
      this.putBoolean(R.string.pref_key__enable_notification_center, enabled);
   }

   public boolean isEnableSearchBar() {
      return this.getBoolean(R.string.pref_key__enable_search_bar, true);
   }

   public void setEnableSearchBar(boolean enabled) {
      this.putBoolean(R.string.pref_key__enable_search_bar, enabled);
   }

   public boolean isEnableCenterExtAcc() {
      return this.getBoolean(R.string.pref_key_enable_center_ext_acc, false);
   }

   public void setEnableCenterExtAcc(boolean enabled) {
      this.putBoolean(R.string.pref_key_enable_center_ext_acc, enabled);
   }

   public boolean isEnableCcExt() {
      return this.getBoolean(R.string.pref_key_enable_cc_ext, true);
   }

   public void setEnableCcExt(boolean enabled) {
      this.putBoolean(R.string.pref_key_enable_cc_ext, enabled);
   }

   public boolean isSettingsShare() {
      return this.getBoolean(R.string.pref_key_settings_share, true);
   }

   public void hideSettingsShare() {
      this.putBoolean(R.string.pref_key_settings_share, false);
   }

   public boolean isEnableSearchContacts() {
      return this.getBoolean(R.string.pref_key__enable_search_contacts, true);
   }

   public void setEnableSearchContacts(boolean enabled) {
      this.putBoolean(R.string.pref_key__enable_search_contacts, enabled);
   }

   public boolean isEnableNotificationManager() {
      return this.getBoolean(R.string.pref_key__enable_notification_manager, true);
   }

   public void setEnableNotificationManager(boolean enabled) {
      this.putBoolean(R.string.pref_key__enable_notification_manager, enabled);
   }

   public boolean isEnableAudioRecorder() {
      return this.getBoolean(R.string.pref_key__enable_audio_recorder, true);
   }

   public void setEnableAudioRecorder(boolean enabled) {
      this.putBoolean(R.string.pref_key__enable_audio_recorder, enabled);
   }

   public int getStyleHomeBar() {
      return this.getInt(R.string.pref_key__style_home_bar, 0);
   }

   public void setStyleHomeBar(int style) {
      this.putInt(R.string.pref_key__style_home_bar, style);
   }

   public int getHomeBarTimeShow() {
      return this.getInt(R.string.pref_key__home_bar_time_show, 0);
   }

   public void setHomeBarTimeShow(int time) {
      this.putInt(R.string.pref_key__home_bar_time_show, time);
   }

   public boolean isHomeBarVibrate() {
      return this.getBoolean(R.string.pref_key__home_bar_vibrate, true);
   }

   public void setHomeBarVibrate(boolean vibrate) {
      this.putBoolean(R.string.pref_key__home_bar_vibrate, vibrate);
   }

   public boolean isHomeBarShadow() {
      return this.getBoolean(R.string.pref_key__home_bar_shadow, true);
   }

   public void setHomeBarShadow(boolean shadow) {
      this.putBoolean(R.string.pref_key__home_bar_shadow, shadow);
   }

   public boolean isFirstShowHomeBar() {
      return this.getBoolean(R.string.pref_key__first_show_home_bar, true);
   }

   public void setFirstShowHomeBar(boolean firstShowHomeBar) {
      this.putBoolean(R.string.pref_key__first_show_home_bar, firstShowHomeBar);
   }

   public float getTouchPanelAlpha() {
      return this.getFloat(R.string.pref_key__touch_panel_alpha, 100.0F);
   }

   /**
    * With nothing stored, action 0 defaults to code 1 (open menu, per getTouchCustomActionLabel)
    * and every other action defaults to 0 (none). A value stored under the per-action key
    * overrides either default.
    */
   public int getTouchCustomAction(int action) {
      return action == 0 ? this.getIntByKey(this.context.getString(R.string.pref_key__touch_custom_action_) + action, 1) : this.getIntByKey(this.context.getString(R.string.pref_key__touch_custom_action_) + action, 0);
   }

   public void setTouchCustomAction(int action, int customAction) {
      this.putIntByKey(this.context.getString(R.string.pref_key__touch_custom_action_) + action, customAction);
   }

   public String getTouchCustomActionLabel(int action) {
      // Codes 0 to 9 map to string resources looked up through the application object; any other
      // stored code gives an empty label.
      switch (this.getTouchCustomAction(action)) {
         case 0:
            return Application.get().getString(R.string.settings_touch_custom_action_none);
         case 1:
            return Application.get().getString(R.string.settings_touch_custom_action_open_menu);
         case 2:
            return Application.get().getString(R.string.touch_panel_home);
         case 3:
            return Application.get().getString(R.string.settings_touch_custom_action_back);
         case 4:
            return Application.get().getString(R.string.touch_panel_recent);
         case 5:
            return Application.get().getString(R.string.touch_panel_notification);
         case 6:
            return Application.get().getString(R.string.settings_title_cc);
         case 7:
            return Application.get().getString(R.string.touch_panel_devices_power);
         case 8:
            return Application.get().getString(R.string.touch_panel_devices_screenshot);
         case 9:
            return Application.get().getString(R.string.touch_panel_devices_lock);
         default:
            return "";
      }
   }

   /**
    * Per-tutorial flag keyed by the prefix plus the id; it stays true until hideTutorial stores
    * false for that id.
    */
   public boolean shouldShowTutorial(String tutorialId) {
      return this.getBooleanByKey(AppContextHolder.get().getString(R.string.pref_key_tutorial_) + tutorialId, true);
   }

   public void hideTutorial(String tutorialId) {
      this.putBooleanByKey(AppContextHolder.get().getString(R.string.pref_key_tutorial_) + tutorialId, false);
   }

   /**
    * With no stored choice, it follows the system's 24-hour setting at the time of each call. A
    * system change is picked up until setUse24hTimeFormat stores a value.
    */
   public boolean is24hTimeFormat() {
      return this.getBoolean(R.string.pref_key__use_24h_time_format, DateFormat.is24HourFormat(Application.get()));
   }

   public void setUse24hTimeFormat(boolean use24hTimeFormat) {
      this.putBoolean(R.string.pref_key__use_24h_time_format, use24hTimeFormat);
   }

   public long getLastTimeUpdateWeather() {
      return this.getLong(R.string.pref_key__last_time_update_weather, 0L);
   }

   public void setLastTimeUpdateWeather(long lastTimeUpdateWeather) {
      this.putLong(R.string.pref_key__last_time_update_weather, lastTimeUpdateWeather);
   }

   public boolean isWeatherForceUpdate() {
      return this.getBoolean(R.string.pref_key__weather_force_update, false);
   }

   public void setWeatherForceUpdate(boolean weatherForceUpdate) {
      this.putBoolean(R.string.pref_key__weather_force_update, weatherForceUpdate);
   }

   public int getWeatherUnits() {
      return this.getInt(R.string.pref_key__weather_units, 0);
   }

   public void setWeatherUnits(int weatherUnits) {
      this.putInt(R.string.pref_key__weather_units, weatherUnits);
   }

   public int getWeatherDelayTime() {
      return this.getInt(R.string.pref_key__weather_delay_time, 60);
   }

   public void setWeatherDelayTime(int weatherDelayTime) {
      this.putInt(R.string.pref_key__weather_delay_time, weatherDelayTime);
   }

   public boolean isLockScreenEnable() {
      return this.getBoolean(R.string.pref_key__lock_screen_enable, true);
   }

   public void setLockScreenEnable(boolean lockScreenEnable) {
      this.putBoolean(R.string.pref_key__lock_screen_enable, lockScreenEnable);
   }

   public boolean isLockScreenSecurityEnable() {
      return this.getBoolean(R.string.pref_key__lock_screen_security_enable, false);
   }

   public void setLockScreenSecurityEnable(boolean lockScreenSecurityEnable) {
      this.putBoolean(R.string.pref_key__lock_screen_security_enable, lockScreenSecurityEnable);
   }

   public int getLockScreenSecurityStyle() {
      int style = this.getInt(R.string.pref_key__lock_screen_security_style, -1);
      // Only 0 and 1 pass through. Any other stored value, or no value, comes back as -1, so a
      // stored 2 also returns -1.
      return style == 0 || style == 1 ? style : -1;
   }

   public void setLockScreenSecurityStyle(int lockScreenSecurityStyle) {
      this.putInt(R.string.pref_key__lock_screen_security_style, lockScreenSecurityStyle);
   }

   /**
    * Returns a constant and reads no preference; isBatterySupported and isAlwaysSupported below do
    * the same with true.
    */
   public boolean isDisabledFeature() {
      return false;
   }

   public boolean isFirstLsExt() {
      return this.getBoolean(R.string.pref_key__first_ls_ext, true);
   }

   public void setFirstLsExt(boolean firstLsExt) {
      this.putBoolean(R.string.pref_key__first_ls_ext, firstLsExt);
   }

   public boolean isFirstCategoryApps() {
      return this.getBoolean(R.string.pref_key_is_first_category_apps, true);
   }

   public void setFirstCategoryApps(boolean firstCategoryApps) {
      this.putBoolean(R.string.pref_key_is_first_category_apps, firstCategoryApps);
   }

   public void setFirstAddDock(boolean firstAddDock) {
      this.putBoolean(R.string.pref_key_is_first_add_dock, firstAddDock);
   }

   public boolean isFirstHelpSwipe() {
      return this.getBoolean(R.string.pref_key_first_help_swipe, true);
   }

   public void setFirstHelpSwipe(boolean firstHelpSwipe) {
      this.putBoolean(R.string.pref_key_first_help_swipe, firstHelpSwipe);
   }

   public void setDockViewPager(boolean dockViewPager) {
      this.putBoolean(R.string.pref_key__dock_view_pager, dockViewPager);
   }

   public boolean isQueueRestart() {
      return this.getBoolean(R.string.pref_key__queue_restart, false);
   }

   @SuppressLint("ApplySharedPref")
   public void setQueueRestart(boolean queueRestart) {
      // Uses commit rather than apply, so the value is on disk before this returns; the lint
      // warning about that is suppressed above.
      this.prefs.edit().putBoolean(this.context.getString(R.string.pref_key__queue_restart), queueRestart).commit();
   }

   public int getVersionDb() {
      return this.getInt(R.string.pref_key__version_db, 1);
   }

   public void setVersionDb(int versionDb) {
      this.putInt(R.string.pref_key__version_db, versionDb);
   }

   public boolean isBatterySupported() {
      return true;
   }

   public boolean isAlwaysSupported() {
      return true;
   }

   public void setShowBatteryPercent(boolean show) {
      this.putBoolean(R.string.pref_key__show_battery_percent, show);
   }

   public boolean isVitLoKhiInit() {
      return this.getBoolean(R.string.pref_key__vit_lo_khi_init, false);
   }

   public void setVitLoKhiInit(boolean vitLoKhiInit) {
      this.putBoolean(R.string.pref_key__vit_lo_khi_init, vitLoKhiInit);
   }

   /**
    * Read from a color resource on each call; nothing is kept in preferences.
    */
   public int getWhite30Color() {
      return ContextCompat.getColor(AppContextHolder.get(), R.color.white30);
   }

   public String getIconPack() {
      // Defaults to this app's own package name when no pack has been stored.
      return getString(R.string.pref_key_icon_pack, AppContextHolder.get().getPackageName());
   }

   public void setIconPack(String iconPack) {
      putString(R.string.pref_key_icon_pack, iconPack);
   }

}
