/*
 * Converts dp to pixels with the display density, formats seconds as a clock time and opens an
 * app's store listing.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class DpUtil {
    public static float dpToPxFloat(Context context, float dp) {
        // At density 2.75, 16 dp gives 44.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to nearest: 3 dp at density 2.75 is 8.25 px, returned as 8.
        return Math.round(dpToPxFloat(context, dp));
    }

    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Minutes and two-digit seconds: 215 gives "3:35".
     */
    public static String formatTime(int seconds) {
        // Locale.US keeps ASCII digits whatever the device language; 59 gives "0:59" and 600 gives
        // "10:00".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The store app's page of the package, or its web page when no store app is installed.
     */
    public static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
