/*
 * Gives a plain AppCompat alert dialog builder bound to the given activity.
 */
package app.settings;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    public static AlertDialog.Builder builder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }
}
