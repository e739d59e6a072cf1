/*
 * Installs six launchable packages, runs Home through its full Robolectric lifecycle and waits on
 * the dock adapter. It then reads the AppManager and HomeDataManager singletons to print each app
 * and dock slot. The Apps button at dock position 0 is clicked and the main looper idled before
 * the decor view is drawn into a bitmap. NATIVE graphics mode makes that drawing produce real
 * pixels.
 */
package launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

import app.settings.AppManager;
import app.settings.HomeDataManager;
import app.settings.Presets;

/**
 * The README's start, not a test (its name does not end in Test): mvn -q test -Dtest=StartLauncher
 * installs a few launchable apps, opens Home as a user would, prints the app list and the dock,
 * taps the dock's Apps button and saves the screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartLauncher extends LauncherTest {
    @Test
    public void start() throws InterruptedException, IOException {
        install("com.android.dialer", "Phone");
        install("com.android.chrome", "Chrome");
        install("com.android.camera2", "Camera");
        install("com.android.calculator2", "Calculator");
        install("com.example.notes", "Notes");
        install("com.example.maps", "Maps");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView dock = home.findViewById(R.id.home_dock);
        // Polled rather than read once, with a count above one taken as a filled dock.
        waitFor(() -> dock.getAdapter().getItemCount() > 1);

        System.out.println("App list:");
        for (App entry : AppManager.getInstance(app).getApps()) {
            System.out.println("  " + entry.getLabel() + "  (" + entry.getPackageName() + "/" + entry.getClassName() + ")");
        }
        System.out.println("Dock:");
        for (Item item : HomeDataManager.getInstance().getItems(Presets.Area.Dock)) {
            App entry = AppManager.getInstance(app).findAppByItem(item);
            // A dock item that matches no app is printed with the app drawer label.
            System.out.println("  " + item.position + ": " + (entry == null ? app.getString(R.string.app_drawer) : entry.getLabel()));
        }

        dock.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        View screen = home.getWindow().getDecorView();
        // Sized from the decor view as laid out, in 32-bit colour.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality of 100 has no effect, and the relative path is
            // resolved against the working directory.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
