/*
 * Wraps one SharedPreferences file in typed getters and setters. Each protected method takes a
 * string-resource id, turns it into the key text through keyOf and passes it to the matching
 * by-key method, so both forms read and write the same entries. The public by-key methods let code
 * outside subclasses use literal keys.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's shared preferences, by string-resource key or by a literal key.
 */
public class PrefsBase {
    protected final Context context;
    protected final SharedPreferences prefs;

    public PrefsBase(Context context) {
        this.context = context;
        // The package name plus "_preferences" is the name the platform gives its default shared
        // preferences, so values written through that default are seen here too.
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    protected String keyOf(int keyRes) {
        // getString throws Resources.NotFoundException for an id that is not a string resource, so
        // every resource-keyed call needs a valid id.
        return context.getString(keyRes);
    }

    protected int getInt(int keyRes, int defaultValue) {
        return getIntByKey(keyOf(keyRes), defaultValue);
    }

    protected void putInt(int keyRes, int value) {
        putIntByKey(keyOf(keyRes), value);
    }

    protected boolean getBoolean(int keyRes, boolean defaultValue) {
        return getBooleanByKey(keyOf(keyRes), defaultValue);
    }

    protected void putBoolean(int keyRes, boolean value) {
        putBooleanByKey(keyOf(keyRes), value);
    }

    protected String getString(int keyRes, String defaultValue) {
        return getStringByKey(keyOf(keyRes), defaultValue);
    }

    protected void putString(int keyRes, String value) {
        putStringByKey(keyOf(keyRes), value);
    }

    protected long getLong(int keyRes, long defaultValue) {
        return getLongByKey(keyOf(keyRes), defaultValue);
    }

    protected void putLong(int keyRes, long value) {
        putLongByKey(keyOf(keyRes), value);
    }

    protected float getFloat(int keyRes, float defaultValue) {
        return prefs.getFloat(keyOf(keyRes), defaultValue);
    }

    /**
     * A String key selects this overload and an int selects the resource one, so an id passed as a
     * literal never becomes the key text.
     */
    public void putString(String key, String value) {
        putStringByKey(key, value);
    }

    public String getStringByKey(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putStringByKey(String key, String value) {
        // Each put opens its own editor and applies it: the in-memory value changes at once and
        // the disk write happens in the background.
        prefs.edit().putString(key, value).apply();
    }

    public long getLongByKey(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLongByKey(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBooleanByKey(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBooleanByKey(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getIntByKey(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putIntByKey(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
