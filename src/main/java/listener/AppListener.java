package listener;

import com.ralrefen.openlauncher.model.App;

import java.util.List;

/**
 * Told of AppManager's loads and package changes, on the thread that made them.
 */
public interface AppListener {
    void onAppsLoaded(List<App> apps);

    void onAppAdded(App app);

    void onAppRemoved(String packageName);
}
