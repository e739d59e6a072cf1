/*
 * Adds the preferences object to the static application holder and installs the default EventBus
 * with its generated subscriber index. The install must come before the first
 * EventBus.getDefault() call.
 */
package com.ralrefen.openlauncher;

import org.greenrobot.eventbus.EventBus;

import app.settings.EventBusIndex;
import core.AppContextHolder;
import prefs.PrefsBase;

public class Application extends AppContextHolder {
    public PrefsBase prefs;

    public static Application get() {
        return (Application) AppContextHolder.get();
    }

    public static Application getInstance() {
        return get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PrefsBase(this);
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
    }
}
