/*
 * Describes one home screen entry: its kind, an action code, an optional intent, and its area and
 * position. The factories build action items without an intent and app items whose intent
 * explicitly names the app's activity. New items default to the dock at position 0.
 */
package com.ralrefen.openlauncher.model;

import android.content.Intent;

import app.settings.Presets;

/**
 * A home screen entry: an app's launch intent, or an action such as the dock's app-drawer button.
 */
public class Item {
    public static final int TYPE_APP = 0;
    public static final int TYPE_ACTION = 1;

    public int type;
    public int action;
    public Intent intent;
    public Presets.Area area = Presets.Area.Dock;
    public int position;

    public static Item newActionItem(int action) {
        Item item = new Item();
        item.type = TYPE_ACTION;
        item.action = action;
        return item;
    }

    public static Item newAppItemDock(App app) {
        Item item = new Item();
        item.type = TYPE_APP;
        item.intent = toIntent(app);
        return item;
    }

    public static Intent toIntent(App app) {
        // The same App always gives an equal intent and URI string, which HomeDataManager's intent
        // lookups depend on.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app.getPackageName(), app.getClassName());
    }

    public Intent getIntent() {
        return intent;
    }
}
