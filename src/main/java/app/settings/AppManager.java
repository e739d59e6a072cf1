/*
 * Keeps the launcher's list of launchable apps and a cached subset of them filtered by visibility.
 * reloadApps fills the list on a background thread and retries until the package manager returns
 * any launcher activity. It puts preset packages first, adds two in-app entries, and seeds the
 * dock on the first load. Package-added and fully-removed broadcasts then patch both lists in
 * place. Most reads and writes go through methods synchronized on the instance. An optional
 * listener hears of loads, additions and removals on whatever thread did the work.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.launcher.launcher2022.R;

import util.Logger;
import util.ThreadUtil;

import listener.AppListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

public class AppManager {
    /**
     * Created on the first getInstance call. The context passed then is kept, and any context
     * passed later is ignored.
     */
    private static AppManager instance;
    private AppListener listener;
    private Context context;
    private PackageManager packageManager;
    /**
     * Cached visible subset of apps; null means getShowApps must rebuild it.
     */
    private List<App> showApps;
    /**
     * One list object for the manager's whole lifetime: loads refill it rather than replace it.
     */
    private List<App> apps = new ArrayList<>();

    public AppManager(Context context) {
        this.listener = null;
        this.context = context;
        packageManager = getContext().getPackageManager();
    }
    private void loadAppsAsync() {
        // loadApps may loop and sleep, so it runs off the caller's thread.
        ThreadUtil.runAsync(this::loadApps);
    }
    public static AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }
    private void loadApps() {
        ArrayList<App> listApp = new ArrayList<>();
        // Retries every three seconds until the query yields at least one app. Presets.load runs
        // again on each pass.
        while (true) {
            try {
                Presets.load(getContext());
            } catch (Exception e) {
                Logger.logError("add package name default", e);
            }

            try {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
                App dockApp1 = null;
                App dockApp2 = null;
                App dockApp3 = null;
                App dockApp4 = null;
                int priority = 0;

                for (ResolveInfo resolveInfo : resolveInfoList) {
                    App app = new App(resolveInfo);

                    try {
                        // Fills preset slot 11 with the first package whose name contains
                        // "calculator". This happens only while that slot exists and is empty, so
                        // later matches leave it unchanged.
                        if(app.getPackageName().toLowerCase().contains("calculator") &&
                                Presets.packages.size() > 11 &&
                                TextUtils.isEmpty(Presets.packages.get(11))){
                            Presets.packages.set(11, app.getPackageName());
                        }
                    } catch (Exception e) {
                        Logger.logError("cal", e);
                    }

                    // Preset slots 1, 2, 3 and 10 name the four dock candidates, and the checks
                    // stop once all four are found. An index past the end of the presets throws,
                    // and the exception is ignored.
                    if (dockApp1 == null || dockApp2 == null || dockApp3 == null || dockApp4 == null) {
                        try {
                            if (app.getPackageName().equals(Presets.packages.get(1))) {
                                dockApp1 = app;
                            } else if (app.getPackageName().equals(Presets.packages.get(2))) {
                                dockApp2 = app;
                            } else if (app.getPackageName().equals(Presets.packages.get(3))) {
                                dockApp3 = app;
                            } else if (app.getPackageName().equals(Presets.packages.get(10))) {
                                dockApp4 = app;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // Preset packages go to the front in discovery order, tracked by priority, and
                    // the launcher's own package goes to index 0. For example, preset A, then the
                    // own package, then preset B gives [own, A, B, ...]: inserting own at 0 pushes
                    // A to 1, and B lands at priority 2.
                    if (Presets.packages.contains(app.getPackageName())) {
                        if (app.getPackageName().equals(getContext().getPackageName())) {
                            listApp.add(0, app);
                        } else {
                            listApp.add(priority, app);
                        }
                        priority++;
                    } else if (!listApp.contains(app)) {
                        listApp.add(app);
                    }
                }

                // The weather and theme entries, both activities of this package, go right after
                // index 0 and push the rest back by two.
                if (listApp.size() > 0) {
                    listApp.add(1, new App(getContext().getString(R.string.weather_detail_app_label), getContext().getPackageName(), WeatherActivity.class.getName()));
                    listApp.add(2, new App(getContext().getString(R.string.theme_title),getContext().getPackageName(),ThemeActivity.class.getName()));
                }

                try {
                    // Runs once, because the flag is cleared only after every add succeeds. An
                    // exception before that point leaves the flag set, so the dock is seeded again
                    // on a later load.
                    if (SettingsStore.getInstance().isFirstAddDock()) {
                        // Adds an action item first, then each dock app that was found, in slot
                        // order, each inserted at position 0 of the dock area.
                        Item dockItem = Item.newActionItem(0);
                        HomeDataManager.getInstance().addItem(dockItem);

                        if (dockApp1 != null) {
                            dockItem = Item.newAppItemDock(dockApp1);
                            HomeDataManager.getInstance().addItemAt(dockItem, 0, Presets.Area.Dock, false);
                        }

                        if (dockApp2 != null) {
                            dockItem = Item.newAppItemDock(dockApp2);
                            HomeDataManager.getInstance().addItemAt(dockItem, 0, Presets.Area.Dock, false);
                        }

                        if (dockApp3 != null) {
                            dockItem = Item.newAppItemDock(dockApp3);
                            HomeDataManager.getInstance().addItemAt(dockItem, 0, Presets.Area.Dock, false);
                        }

                        if (dockApp4 != null) {
                            dockItem = Item.newAppItemDock(dockApp4);
                            HomeDataManager.getInstance().addItemAt(dockItem, 0, Presets.Area.Dock, false);
                        }

                        SettingsStore.getInstance().setFirstAddDock(false);
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                Logger.logError("get all apps", e);
            }
            // An empty result, including one left by an exception, keeps the loop going.
            if (listApp.size() > 0) {
                break;
            }
            try {
                Logger.logDebug("------------- sleep");
                Thread.sleep(3000);
            } catch (Exception ignored) {
            }
        }
        // Refills the same apps list object, so references from getApps() see the new contents. It
        // also drops the cached showApps so it is rebuilt. Both happen under the lock that the
        // look-ups hold, so none sees a partial list. The listener is called on the loading thread.
        if(listApp.size() > 0) {
            synchronized (this) {
                apps.clear();
                apps.addAll(listApp);
                showApps = null;
            }
            if (listener != null) {
                listener.onAppsLoaded(listApp);
            }
        }
    }

    private void handlePackageChange(Intent intent) {
        onPackageChanged(intent);
    }

    /**
     * Matches on both the package and the class of the intent's component. An intent without an
     * explicit component never matches, and any exception is logged and yields null.
     */
    public synchronized App findAppByIntent(Intent intent) {
        try {
            if (intent == null || intent.getComponent() == null) {
                return null;
            }
            String pkg = intent.getComponent().getPackageName();
            String cls = intent.getComponent().getClassName();
            for (App app : getApps()) {
                if (app.getClassName().equals(cls) && app.getPackageName().equals(pkg)) {
                    return app;
                }
            }
            return null;
        } catch (Exception e) {
            Logger.logError("findApp", e);
            return null;
        }
    }

    public synchronized App findAppByItem(Item item) {
        if (item == null) {
            return null;
        }
        // Java monitors are reentrant, so calling another synchronized method while holding the
        // lock is allowed.
        return findAppByIntent(item.getIntent());
    }

    /**
     * Returns the first match in list order. For a package with several launcher activities, the
     * earliest listed one wins.
     */
    public synchronized App findAppByPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        for (App app : getApps()) {
            if (app.getPackageName().equals(pkg)) {
                return app;
            }
        }
        return null;
    }

    public synchronized App findAppByPackageAndClass(String pkg, String cls) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
            return null;
        }
        for (App app : getApps()) {
            if (app.getPackageName().equals(pkg) && app.getClassName().equals(cls)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Runs the same search over the visible subset, building it first if needed, so a hidden app
     * is never returned.
     */
    public synchronized App findShowAppByPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        for (App app : getShowApps()) {
            if (app.getPackageName().equals(pkg)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Hands out the live list, not a copy, so changes made through it alter the manager's state.
     */
    public synchronized List<App> getApps() {
        return apps;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the cache lazily, keeping each app whose stored visibility is not Gone. On an
     * exception the error is logged and a fresh empty list is returned.
     */
    public synchronized List<App> getShowApps() {
        try {
            if (showApps == null) {
                showApps = new ArrayList<>();
                for (App app : getApps()) {
                    if (HomeDataManager.getInstance().getVisibility(Item.toIntent(app)) != Presets.Visibility.Gone.ordinal()
                            && showApps != null) {
                        showApps.add(app);
                    }
                }
            }
            return showApps;
        } catch (Exception e) {
            Logger.logError("getShowApps", e);
            return new ArrayList<>();
        }
    }

    public void reloadApps() {
        // Returns at once; the results arrive through the listener's onAppsLoaded on the loading
        // thread.
        loadAppsAsync();
    }

    /**
     * Replaces the first entry with the same package and class; with no match, nothing changes.
     * This method runs without the lock.
     */
    public void updateApp(App updatedApp) {
        for (App currentApp : getApps()) {
            if (currentApp.getPackageName().equals(updatedApp.getPackageName()) && currentApp.getClassName().equals(updatedApp.getClassName())) {
                getApps().set(getApps().indexOf(currentApp), updatedApp);
                return;
            }
        }
    }

    public synchronized void onPackageChanged(Intent intent) {
        try {
            // The package name comes from the data URI. Only the added and fully-removed actions
            // are handled. A null data or action throws, and the exception is caught and logged
            // below.
            String packageName = intent.getData().getSchemeSpecificPart();
            int index;
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                try {
                    // Records the new package under its name with the value "1" in the app
                    // preferences.
                    Application.getInstance().prefs.putString(packageName, "1");
                } catch (Exception e) {
                    Logger.logError("onAppUpdated(context,intent) 0", e);
                }

                Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                launcherIntent.setPackage(packageName);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Only the package's first resolved launcher activity is added, and a package
                // without one is ignored.
                ResolveInfo resolveInfo = packageManager.resolveActivity(launcherIntent, 0);
                if (resolveInfo == null) {
                    return;
                }
                App app = new App(resolveInfo);
                // Skipped when an equal app is already listed, so a repeated broadcast does not
                // add it again.
                if (!apps.contains(app)) {
                    try {
                        // Inserts before the first shown app whose label collates at or after the
                        // new one, using the default-locale Collator. If none does, the contains
                        // check below appends it. The app joins apps only after this, so a show
                        // list rebuilt here doesn't already hold it.
                        for (index = 0; index < getShowApps().size(); index++) {
                            App show = getShowApps().get(index);
                            if (Collator.getInstance().compare(show.getLabel(), app.getLabel()) >= 0) {
                                getShowApps().add(index, app);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("onAppUpdated(context,intent) 1", e);
                    }
                    if (!getShowApps().contains(app)) {
                        getShowApps().add(app);
                    }
                    apps.add(app);
                    if (this.listener != null) {
                        this.listener.onAppAdded(app);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
                // Removes every entry of the package. The index advances only when nothing was
                // removed, because a removal shifts the next entry into the current slot. The
                // listener is told of the removal even when nothing matched.
                index = 0;
                while (index < apps.size()) {
                    if (apps.get(index).getPackageName().equals(packageName)) {
                        App removedApp = apps.get(index);
                        apps.remove(index);
                        if (showApps != null) {
                            showApps.remove(removedApp);
                        }
                    } else {
                        index++;
                    }
                }
                if (this.listener != null) {
                    this.listener.onAppRemoved(packageName);
                }
            }
        } catch (Exception e) {
            Logger.logError("onAppUpdated(context,intent) 2", e);
        }
    }

    public void onPackageChangedAsync(Intent intent) {
        // Listener callbacks caused by this change come from the background thread.
        ThreadUtil.runAsync(() -> handlePackageChange(intent));
    }

    public void resetShowApps() {
        // Drops the cache so the next getShowApps call filters the apps again, for example after a
        // visibility change.
        showApps = null;
    }

    public void setListener(AppListener listener) {
        // Only one listener is held: a new call replaces the old one, and null silences callbacks.
        this.listener = listener;
    }
}
