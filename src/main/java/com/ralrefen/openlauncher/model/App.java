/*
 * Holds a launchable activity's label, package and class name, taken from a resolved activity or
 * given directly. Equality and hashing use only the package and class. So the same activity under
 * another label counts as one app in sets, maps and list lookups.
 */
package com.ralrefen.openlauncher.model;

import android.content.pm.ResolveInfo;

import java.util.Objects;

import core.AppContextHolder;

/**
 * A launchable activity. Two apps are equal when package and class are.
 */
public class App {
    private final String label;
    private final String packageName;
    private final String className;

    public App(ResolveInfo info) {
        // The label is loaded through the application's package manager, so AppContextHolder must
        // already be set.
        this(info.loadLabel(AppContextHolder.get().getPackageManager()).toString(), info.activityInfo.packageName, info.activityInfo.name);
    }

    public App(String label, String packageName, String className) {
        this.label = label;
        this.packageName = packageName;
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof App && packageName.equals(((App) other).packageName) && className.equals(((App) other).className);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, className);
    }
}
