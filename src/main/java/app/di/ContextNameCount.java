package app.di;

import android.content.Context;

/**
 * A context with a name and a count, as ContextNameCountFactory provides it.
 */
public class ContextNameCount {
    public final Context context;
    public final String name;
    public final int count;

    public ContextNameCount(Context context, String name, int count) {
        this.context = context;
        this.name = name;
        this.count = count;
    }
}
