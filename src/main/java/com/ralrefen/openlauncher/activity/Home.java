/*
 * Runs the home screen: a grid of the shown apps and a horizontal dock built from the stored dock
 * items. refresh fills both. It re-reads the app list from AppManager and the dock rows from
 * HomeDataManager. It runs at creation, on every settings MessageEvent and from each AppListener
 * callback, which posts it to the UI thread. Package broadcasts go to AppManager, whose callbacks
 * lead back to refresh. Every touch passes through a gesture detector before normal dispatch, so a
 * downward fling opens the overlay's notification center.
 */
package com.ralrefen.openlauncher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.AppUtils;
import app.settings.AppManager;
import app.settings.EdgeSpacingDecoration;
import app.settings.GridSpacingDecoration;
import app.settings.HomeDataManager;
import app.settings.MessageEvent;
import app.settings.Presets;
import app.settings.SettingsStore;
import listener.AppListener;

/**
 * The home screen: the dock, whose app-drawer button shows and hides the app grid. A swipe down
 * opens the notification center.
 */
public class Home extends AppCompatActivity implements AppListener {
    private RecyclerView grid;
    private GridLayoutManager gridLayout;
    private AppAdapter gridAdapter;
    private AppAdapter dockAdapter;
    private GestureDetector gestureDetector;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only runs while the activity
     * exists.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appManager().onPackageChangedAsync(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SettingsStore settings = SettingsStore.getInstance();

        grid = findViewById(R.id.home_grid);
        // The column count is read here and again on each refresh, so a changed setting takes
        // effect without recreating the activity.
        gridLayout = new GridLayoutManager(this, settings.getDesktopColumns());
        // Grid cells fill their column's width; dock cells are square at the dock icon size.
        gridAdapter = new AppAdapter(ViewGroup.LayoutParams.MATCH_PARENT, settings.getIconSize());
        grid.setLayoutManager(gridLayout);
        grid.addItemDecoration(new GridSpacingDecoration(this));
        grid.setAdapter(gridAdapter);

        RecyclerView dock = findViewById(R.id.home_dock);
        dockAdapter = new AppAdapter(settings.getDockIconSize(), settings.getDockIconSize());
        dock.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dock.addItemDecoration(new EdgeSpacingDecoration(this));
        dock.setAdapter(dockAdapter);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // The fling counts as downward when the distance moved down is greater than the
                // sideways distance either way. E.g. from (100,100) to (130,300) gives 200 > 30.
                // down may be null, so it is checked first.
                boolean swipeDown = down != null && up.getY() - down.getY() > Math.abs(up.getX() - down.getX());
                // If the overlay service isn't running yet, a downward fling is still reported as
                // handled but nothing opens.
                if (swipeDown && OverlayService.overlayService != null) {
                    OverlayService.overlayService.notificationCenter.open();
                }
                return swipeDown;
            }
        });

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry a package: URI, and without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        EventBus.getDefault().register(this);
        // Starting the overlay service creates the notification center that the swipe gesture
        // opens.
        startService(new Intent(this, OverlayService.class));

        // The listener is set before reloadApps, so a callback from this load reaches this
        // activity.
        appManager().setListener(this);
        appManager().reloadApps();
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so AppManager's callbacks no longer reach a destroyed activity.
        appManager().setListener(null);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    private AppManager appManager() {
        // Uses the application context rather than this activity.
        return AppManager.getInstance(getApplicationContext());
    }

    // Dock: HomeDataManager's dock items, null standing for the app-drawer button
    private void refresh() {
        gridLayout.setSpanCount(SettingsStore.getInstance().getDesktopColumns());
        // Passes a copy, because the adapter keeps the list it is given.
        gridAdapter.setApps(new ArrayList<>(appManager().getShowApps()));
        List<App> dockApps = new ArrayList<>();
        for (Item item : HomeDataManager.getInstance().getItems(Presets.Area.Dock)) {
            App app = appManager().findAppByItem(item);
            // Action items are always added with whatever findAppByItem returned, and a null entry
            // becomes the app-drawer button. App items whose app isn't found are skipped, e.g.
            // after an uninstall.
            if (item.type == Item.TYPE_ACTION || app != null) {
                dockApps.add(app);
            }
        }
        dockAdapter.setApps(dockApps);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        refresh();
    }

    @Override
    public void onAppsLoaded(List<App> apps) {
        // refresh touches the adapters, so each AppManager callback posts it to the UI thread.
        runOnUiThread(this::refresh);
    }

    @Override
    public void onAppAdded(App app) {
        runOnUiThread(this::refresh);
    }

    @Override
    public void onAppRemoved(String packageName) {
        runOnUiThread(this::refresh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every touch, but its result is ignored so that taps and scrolls still
        // reach the views.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int cellWidth;
        private final int cellHeight;
        private List<App> apps = new ArrayList<>();

        AppAdapter(int cellWidth, int cellHeight) {
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
        }

        void setApps(List<App> apps) {
            this.apps = apps;
            // Redraws every cell, because the whole list was replaced.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView label = new TextView(parent.getContext());
            // The adapter's width and height fix the size of every cell.
            label.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, cellHeight));
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(2);
            return new RecyclerView.ViewHolder(label) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            App app = apps.get(position);
            TextView label = (TextView) holder.itemView;
            // A null entry is the app-drawer button; clicking it toggles the grid between visible
            // and gone.
            label.setText(app == null ? getString(R.string.app_drawer) : app.getLabel());
            // The colour is read on every bind, so a refresh after a settings change shows the new
            // colour.
            label.setTextColor(SettingsStore.getInstance().getLabelColor());
            label.setOnClickListener(view -> {
                if (app == null) {
                    grid.setVisibility(grid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    AppUtils.launchApp(Home.this, app);
                }
            });
        }
    }
}
