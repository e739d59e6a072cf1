package app.settings;

/**
 * The desktop page transition effects, by stored index; the first is none.
 */
public class DesktopEffects {
    public static final String[] ENTRIES = {"none", "cube", "flip", "rotate", "zoom"};
}
