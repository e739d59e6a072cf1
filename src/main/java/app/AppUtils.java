/*
 * Starts an app's launcher activity from any context; the new-task flag lets a non-activity
 * context start it.
 */
package app;

import android.content.Context;
import android.content.Intent;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

public class AppUtils {
    public static void launchApp(Context context, App app) {
        context.startActivity(Item.toIntent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
