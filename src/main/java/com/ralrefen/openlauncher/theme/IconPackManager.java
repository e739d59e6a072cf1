package com.ralrefen.openlauncher.theme;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;

import app.settings.SettingsStore;
import core.AppContextHolder;

/**
 * The active theme. Only the built-in theme ships, so themeConfig holds its values; an icon pack
 * chosen in the settings (any package but this app's) counts as custom.
 */
public class IconPackManager {
    private static IconPackManager instance;
    public final ThemeConfig themeConfig = new ThemeConfig();

    public static IconPackManager get() {
        if (instance == null) {
            instance = new IconPackManager();
        }
        return instance;
    }

    public boolean customIconPack() {
        return !SettingsStore.getInstance().getIconPack().equals(AppContextHolder.get().getPackageName());
    }

    private static Drawable drawable(int res) {
        return ContextCompat.getDrawable(AppContextHolder.get(), res);
    }

    public static class ThemeConfig {
        public final Home home = new Home();
        public final DarkLight darkLight = new DarkLight();
        public final Notification notification = new Notification();
    }

    public static class Home {
        // Label text size, in percent
        public int text_size = 100;
    }

    public static class DarkLight {
        // Whether the theme decides the dark wallpaper setting, and its value
        public boolean dark_wallpaper = false;
        public boolean dark_wallpaper_value = false;
    }

    public static class Notification {
        public boolean header_custom_lock = false;
        public int header_time_typeface = Typeface.NORMAL;
        public int header_date_typeface = Typeface.BOLD;
        // 0 tints the built-in icons; any other style uses the theme's drawables
        public int mp_icon_style = 0;
        public int title_icon_style = 0;

        // The media card's background follows the dark theme, so that its text stays readable
        public ThemeBackground.Background getBackground_mp() {
            return new ThemeBackground.Background(SettingsStore.getInstance().isDarkTheme() ? 0xE6303030 : 0xE6F2F2F2, 0);
        }

        public Drawable getIc(int res) {
            return drawable(res);
        }

        public Drawable getTitleIcDelete(int res) {
            return drawable(res);
        }

        public Drawable getHeader_icon_lock() {
            return drawable(R.drawable.notification_ic_lock);
        }

        public Drawable getHeader_icon_unlock() {
            return drawable(R.drawable.notification_ic_unlock);
        }

        public int getHeader_text_color() {
            return Color.WHITE;
        }

        public int getHeader_lock_gravity() {
            return Gravity.CENTER_HORIZONTAL;
        }

        public int getHeader_time_gravity() {
            return Gravity.CENTER_HORIZONTAL;
        }

        public int getHeader_date_gravity() {
            return Gravity.CENTER_HORIZONTAL;
        }

        // In dp
        public int getHeader_time_margin_top() {
            return 0;
        }

        public int getHeader_date_margin_top() {
            return 0;
        }

        public int getMp_icon_color() {
            return 0xFF1E88E5;
        }

        public int getMp_time_text_color() {
            return Color.GRAY;
        }

        public int getMp_sb_background_color() {
            return 0x33000000;
        }

        public int getMp_sb_progress_color() {
            return 0xFF1E88E5;
        }

        public int getMp_sb_thumb_color() {
            return 0xFF1565C0;
        }

        public int getTitle_icon_color() {
            return Color.GRAY;
        }
    }
}
