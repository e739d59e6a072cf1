/*
 * Base class for the Robolectric tests. It hands each test the Application, installs fake
 * launchable packages, polls for work done on real background threads while running the main
 * looper, and reads the labels a RecyclerView shows. Besides the singletons, after each test it
 * also clears the static service references held by OverlayService and NotificationServiceCustom.
 */
package launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.widget.TextView;

import app.settings.AppManager;
import app.settings.HomeDataManager;
import app.settings.SettingsStore;
import app.settings.SplashPreferences;
import util.SystemBarInsets;

/**
 * Robolectric makes the Application anew for each test; the singletons and the default EventBus
 * outlive it, so they are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTest {
    protected final Application app = (Application) RuntimeEnvironment.getApplication();

    @After
    public void resetSingletons() {
        for (Class<?> type : new Class<?>[]{EventBus.class, AppManager.class, HomeDataManager.class,
                SystemBarInsets.class, SplashPreferences.class, IconPackManager.class, SettingsStore.class}) {
            // EventBus keeps its default in a field named defaultInstance and the others keep
            // theirs in instance; nulling them makes the next getter build a fresh one, so any new
            // singleton has to join this list or its state carries into the next test.
            ReflectionHelpers.setStaticField(type, type == EventBus.class ? "defaultInstance" : "instance", null);
        }
        OverlayService.overlayService = null;
        NotificationServiceCustom.myService = null;
    }

    /** Installs a package with one launchable activity, packageName + ".Main". */
    protected void install(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent keeps an existing entry and the label is set either way, so
        // installing a package a second time only relabels it.
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter makes the activity appear in a query for launchable apps.
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** Background threads are real: idles the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // callbacks posted from background threads can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test when the time ran out with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    /** The labels that a list shows, laid out. */
    protected static List<String> labels(RecyclerView list) {
        // A spec of 0 is UNSPECIFIED; laying out at 2000 by 4000 px makes RecyclerView create
        // children only for rows inside that area.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 4000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws.
            labels.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return labels;
    }
}
