package app.settings;

import android.content.Context;

import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The preset package slots of R.array.preset_packages: 0 is this app, 1, 2, 3 and 10 are the dock
 * candidates, and 11 is left empty for the calculator that the app scan finds.
 */
public class Presets {
    public enum Area { Dock }

    public enum Visibility { Visible, Gone }

    public static List<String> packages = new ArrayList<>();

    public static void load(Context context) {
        packages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.preset_packages)));
    }
}
