package core;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.launcher.launcher2022.R;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

/**
 * The running application, reachable statically, with the full screen size and the app's one
 * HTTP client.
 */
public class AppContextHolder extends Application {
    private static AppContextHolder instance;
    private OkHttpClient httpClient;

    public static AppContextHolder get() {
        return instance;
    }

    public static AppContextHolder getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // The whole display, system bars included
    private DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public int getScreenWidth() {
        return realMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return realMetrics().heightPixels;
    }

    /**
     * Requests go through the HTTP proxy that the feedback_proxy setting names as host:port.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            String[] proxy = getString(R.string.feedback_proxy).split(":");
            httpClient = new OkHttpClient.Builder()
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy[0], Integer.parseInt(proxy[1]))))
                    .build();
        }
        return httpClient;
    }
}
