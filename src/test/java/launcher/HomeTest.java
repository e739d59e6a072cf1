/*
 * Drives the Home activity under Robolectric against six packages installed before each test. It
 * checks the app list that AppManager builds, the dock and grid, install and removal broadcasts,
 * reloads that meet a held lock, the dark mode event reaching each subscriber and the swipe that
 * opens the notification center. start builds Home and polls until loading is done; tap and the
 * inherited labels lay a list out before reading its rows. appManager is only set by start, so
 * each test calls start before using it.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.SettingsActivity;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.WidgetChoose;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.AppManager;
import app.settings.HomeDataManager;
import app.settings.MessageEvent;
import app.settings.Presets;
import app.settings.SettingsStore;

public class HomeTest extends LauncherTest {
    private AppManager appManager;

    @Before
    public void installApps() {
        // Installed in no label order; with the three entries Launcher, Weather and Theme that the
        // list starts with, these six make the nine apps start waits for.
        install("com.example.zeta", "Zeta");
        install("com.android.dialer", "Phone");
        install("com.example.alpha", "Alpha");
        install("com.android.chrome", "Chrome");
        install("com.android.calculator2", "Calculator");
        install("com.android.camera2", "Camera");
    }

    private Home start() throws InterruptedException {
        // setup takes the activity through create, start, resume and becoming visible.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        appManager = AppManager.getInstance(app);
        // Loading runs off the main thread, so the nine entries and a dock with more than one
        // label are polled for rather than expected right after setup.
        waitFor(() -> appManager.getApps().size() == 9 && labels(home.findViewById(R.id.home_dock)).size() > 1);
        return home;
    }

    private List<String> appLabels() {
        List<String> labels = new ArrayList<>();
        for (App app : appManager.getApps()) {
            labels.add(app.getLabel());
        }
        return labels;
    }

    private static void tap(RecyclerView list, String label) {
        // Lays the list out first, since before that it has no child views to search.
        labels(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no child's text equals the label exactly.
        throw new AssertionError(label + " not shown");
    }

    @Test
    public void startListsThisAppEntriesAndPresetsFirstAndSetsUpTheDockOnce() throws InterruptedException {
        Home home = start();
        List<String> labels = appLabels();
        assertEquals(Arrays.asList("Launcher", "Weather", "Theme"), labels.subList(0, 3));
        // Only membership is checked for these four, so the assertion holds whatever their order
        // among themselves.
        assertTrue(labels.subList(3, 7).containsAll(Arrays.asList("Phone", "Chrome", "Calculator", "Camera")));
        assertEquals(Arrays.asList("Apps", "Phone", "Chrome", "Camera"), labels(home.findViewById(R.id.home_dock)));

        // a restart: a new AppManager and Home over the same storage
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        assertEquals(Arrays.asList("Apps", "Phone", "Chrome", "Camera"), labels(start().findViewById(R.id.home_dock)));
        // Four stored dock rows after two starts show that the second start read the saved dock
        // instead of inserting it again.
        assertEquals(4, HomeDataManager.getInstance().getItems(Presets.Area.Dock).size());
    }

    @Test
    public void tapsOpenTheGridAppsWeatherAndTheme() throws InterruptedException {
        Home home = start();
        RecyclerView grid = home.findViewById(R.id.home_grid);
        // Apps in the dock toggles the grid: this tap shows it and the last tap hides it again.
        tap(home.findViewById(R.id.home_dock), "Apps");
        assertEquals(View.VISIBLE, grid.getVisibility());
        tap(grid, "Weather");
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity that the tap just before it started.
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(grid, "Theme");
        assertEquals(ThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The Launcher entry opens the settings screen.
        tap(grid, "Launcher");
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.home_dock), "Phone");
        // A dock app starts an activity of its own package.
        assertEquals("com.android.dialer", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        tap(home.findViewById(R.id.home_dock), "Apps");
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void installedAppJoinsTheGridInLabelOrderAndRemovedOneLeaves() throws InterruptedException {
        Home home = start();
        RecyclerView grid = home.findViewById(R.id.home_grid);
        // Shown without a dock tap; the assertions below read the grid's own rows.
        grid.setVisibility(View.VISIBLE);
        install("com.example.kilo", "Kilo");
        // The package name is carried in the package: URI of the intent data, as in a system
        // install broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.kilo")));
        waitFor(() -> labels(grid).contains("Kilo"));
        // before the first shown label that collates after it
        assertEquals(labels(grid).indexOf("Launcher") - 1, labels(grid).indexOf("Kilo"));
        // The install also stores "1" under the bare package name as a literal key.
        assertEquals("1", app.prefs.getStringByKey("com.example.kilo", ""));

        shadowOf(app.getPackageManager()).removePackage("com.example.kilo");
        // The package is taken out of the shadow package manager first, so the broadcast matches
        // what the package manager reports.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.kilo")));
        waitFor(() -> !labels(grid).contains("Kilo"));
        // Removal clears AppManager's look-ups as well as the grid.
        assertNull(appManager.findAppByPackage("com.example.kilo"));

        // an install right after the shown list was dropped lists the app once
        appManager.resetShowApps();
        install("com.example.lima", "Lima");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.lima")));
        waitFor(() -> labels(grid).contains("Lima"));
        // The first and last index of Lima being equal means it appears only once.
        assertEquals(labels(grid).indexOf("Lima"), labels(grid).lastIndexOf("Lima"));
    }

    @Test
    public void reloadRefillsTheListBetweenLookUps() throws InterruptedException {
        start();
        install("com.example.kilo", "Kilo");
        // as a look-up holds the lock while it goes through the list
        synchronized (appManager) {
            // reloadApps has to return while this thread holds the monitor; the count still being
            // 9 after half a second shows that the refill runs on another thread and waits for the
            // lock.
            appManager.reloadApps();
            Thread.sleep(500);
            assertEquals(9, appManager.getApps().size());
        }
        // Once the monitor is released the refill finishes and picks up Kilo, making ten.
        waitFor(() -> appManager.findAppByPackage("com.example.kilo") != null);
        assertEquals(10, appManager.getApps().size());
    }

    @Test
    public void lookUpsAndTheShownListLeaveOutGoneApps() throws InterruptedException {
        start();
        App zeta = appManager.findAppByPackage("com.example.zeta");
        // An intent built from the app's item maps back to the same App.
        assertEquals(zeta, appManager.findAppByIntent(Item.toIntent(zeta)));
        assertEquals(zeta, appManager.findAppByPackageAndClass("com.example.zeta", "com.example.zeta.Main"));
        // Package and class must both match.
        assertNull(appManager.findAppByPackageAndClass("com.example.zeta", "Other"));
        assertNull(appManager.findAppByIntent(new Intent()));
        // A null item gives null rather than an exception.
        assertNull(appManager.findAppByItem(null));

        ContentValues hidden = new ContentValues();
        hidden.put("intent", Item.toIntent(zeta).toUri(0));
        hidden.put("visibility", Presets.Visibility.Gone.ordinal());
        // Writes a row straight into the item table that marks Zeta's intent as Gone, without
        // going through AppManager.
        HomeDataManager.getInstance().getWritableDatabase().insert("item", null, hidden);
        // The shown list is cached, so Zeta is still found until resetShowApps rebuilds it from
        // storage.
        assertEquals(zeta, appManager.findShowAppByPackage("com.example.zeta"));
        appManager.resetShowApps();
        assertNull(appManager.findShowAppByPackage("com.example.zeta"));
        // Nine apps less the hidden Zeta leave eight shown.
        assertEquals(8, appManager.getShowApps().size());

        // updateApp replaces the entry with the same package and class, so a later look-up returns
        // the new label.
        appManager.updateApp(new App("Zeta 2", "com.example.zeta", "com.example.zeta.Main"));
        assertEquals("Zeta 2", appManager.findAppByPackage("com.example.zeta").getLabel());
    }

    @Test
    public void darkModeSwitchEventReachesEverySubscriber() throws InterruptedException {
        Home home = start();
        // Four subscribers exist for the event: Home, the overlay service, the widget chooser and
        // the settings screen.
        OverlayService overlay = Robolectric.buildService(OverlayService.class).create().get();
        WidgetChoose widgets = Robolectric.buildActivity(WidgetChoose.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Set before the toggle, so a span count of 5 afterwards shows that Home rebuilt its grid
        // on the event.
        SettingsStore.getInstance().setDesktopColumns(5);
        SettingsStore.getInstance().setDarkMode(0);

        // The click toggles the switch, whose listener stores the new value and posts the event.
        settings.findViewById(R.id.settings_dark_mode).performClick();
        // Runs any work that subscribers queued on the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(SettingsStore.getInstance().isDarkTheme());
        assertEquals(5, ((GridLayoutManager) ((RecyclerView) home.findViewById(R.id.home_grid)).getLayoutManager()).getSpanCount());
        assertEquals(Color.BLACK, ((ColorDrawable) widgets.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(ContextCompat.getColor(app, R.color.Dark_TextColorHint),
                ((TextView) overlay.notificationCenter.findViewById(R.id.tvDuration)).getCurrentTextColor());

        // the settings screen follows a change made elsewhere
        SettingsStore.getInstance().setDarkModeEnabled(false);
        // Posted on the main thread, the event reaches MAIN-mode subscribers during post itself,
        // so the check needs no looper idling.
        EventBus.getDefault().post(new MessageEvent());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.settings_dark_mode)).isChecked());
    }

    @Test
    public void swipeDownOpensTheNotificationCenter() throws InterruptedException {
        Home home = start();
        OverlayService overlay = Robolectric.buildService(OverlayService.class).create().get();
        // One vertical drag at x 100: down at y 100, y 300 after 50 ms, then up at y 500 after 100
        // ms.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // A parent means the notification center view was attached.
        assertNotNull(overlay.notificationCenter.getParent());
    }
}
