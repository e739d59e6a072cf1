/*
 * Tests the media card of the notification center that OverlayService builds, against a session
 * that seems to come from another app. The controller's binder is a dynamic proxy, so the controls
 * are checked by searching the log of proxied calls with called rather than through a real player.
 * playTrack sets up a track that is playing before each test and then creates the overlay and
 * notification listener services. The view helpers read the center's widgets by id.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Binder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.NHeader;
import com.ralrefen.openlauncher.widget.NotificationCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.settings.AppManager;
import app.settings.MessageEvent;
import app.settings.SettingsStore;

/**
 * Another app's media session, whose controller's calls to the session are logged; it ends its
 * session when stopped.
 */
public class NotificationCenterTest extends LauncherTest {
    private final MediaSessionManager sessions = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
    /**
     * One entry per proxied call: the method name followed by Arrays.toString of its arguments,
     * such as a seekTo with the calling package and 100000.
     */
    private final List<String> sessionCalls = new ArrayList<>();
    private final MediaController controller = new MediaController(app, new MediaSession.Token(0, (ISessionController) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                // asBinder is answered with a fresh Binder and not logged, so the log holds only
                // the session calls.
                if (method.getName().equals("asBinder")) {
                    return new Binder();
                }
                sessionCalls.add(method.getName() + Arrays.toString(args));
                if (method.getName().equals("stop")) {
                    // Emptying the shadow's controllers makes the session manager report no active
                    // session.
                    shadowOf(sessions).clearControllers();
                }
                // Boolean calls report true; every other call gets the default for its return
                // type, such as null or 0.
                return method.getReturnType() == boolean.class ? (Object) true : ReflectionHelpers.defaultValueForType(method.getReturnType().getName());
            })));
    private NotificationCenter center;

    @Before
    public void playTrack() {
        ShadowMediaController session = shadowOf(controller);
        session.setPackageName("com.example.music");
        // Volume 7 of 15, which the volume bar shows as its progress.
        session.setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setMaxVolume(15).setCurrentVolume(7).build());
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "title")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "artist")
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "album")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 215_000)
                .putBitmap(MediaMetadata.METADATA_KEY_ART, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
                .build());
        // Playing at 75 s, shown as 1:15.
        playing(75_000);
        // Added before the services below are created.
        shadowOf(sessions).addController(controller);
        center = Robolectric.buildService(OverlayService.class).create().get().notificationCenter;
        // onListenerConnected is called by hand, as nothing binds the listener service in this
        // test.
        Robolectric.buildService(NotificationServiceCustom.class).create().get().onListenerConnected();
    }

    private boolean called(String call) {
        // The calls are joined with newlines, so a search can match anywhere within one call's
        // name or arguments.
        return String.join("\n", sessionCalls).contains(call);
    }

    private void playing(long position) {
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, position, 1f).build());
    }

    private <T extends View> T view(int id) {
        return center.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int textColor(int id) {
        return ((TextView) view(id)).getCurrentTextColor();
    }

    private static int resourceOf(ImageView image) {
        // Robolectric's shadow records the resource id a drawable was loaded from, which lets
        // icons be compared by id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openShowsTimeLockAndThePlayingTrack() throws InterruptedException {
        center.open();
        ImageView artwork = view(R.id.ivThumbnail);
        // The artwork arrives after open, so the test waits until the default song icon has been
        // replaced.
        waitFor(() -> artwork.getDrawable() != null && resourceOf(artwork) != R.drawable.notification_mp_ic_song);

        assertNotEquals(null, center.getParent());
        assertEquals(View.VISIBLE, view(R.id.clAll).getVisibility());
        assertEquals("title", text(R.id.tvLabel));
        // Artist and album are joined with " - ".
        assertEquals("artist - album", text(R.id.tvArtist));
        assertEquals("1:15", text(R.id.tvPosition));
        assertEquals("3:35", text(R.id.tvDuration));
        // The position bar counts whole seconds: 215,000 ms gives 215.
        assertEquals(215, ((SeekBar) view(R.id.sbPosition)).getMax());
        assertEquals(7, ((SeekBar) view(R.id.sbVolume)).getProgress());
        // A playing state shows the pause icon.
        assertEquals(R.drawable.notification_mp_ic_pause, resourceOf(view(R.id.ivPlayPause)));
        assertEquals(R.drawable.notification_ic_unlock, resourceOf(view(R.id.ivLock)));
        assertNotEquals("", text(R.id.tvTime));
        // With the keyguard locked, the next open switches to the lock icon.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        center.open();
        assertEquals(R.drawable.notification_ic_lock, resourceOf(view(R.id.ivLock)));

        // while playing, the timer moves the position each second
        playing(80_000);
        // One second of main-looper time fires the timer, which reads the new 80 s position as
        // 1:20.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("1:20", text(R.id.tvPosition));

        // artwork given only as a URI is read and its stream closed
        boolean[] closed = {false};
        Uri art = Uri.parse("content://com.example.music/art/1");
        // The registered stream records its close, so the last check proves the reader closed it.
        shadowOf(app.getContentResolver()).registerInputStream(art, new ByteArrayInputStream(new byte[64]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "second")
                .putString(MediaMetadata.METADATA_KEY_ART_URI, art.toString())
                .build());
        // A null height listener is accepted.
        center.header.updateNotification(true, null);
        ShadowLooper.idleMainLooper();
        assertEquals("second", text(R.id.tvLabel));
        assertTrue(closed[0]);
    }

    @Test
    public void controlsReachTheSessionAndCloseHidesTheCard() {
        center.open();
        ShadowLooper.idleMainLooper();

        view(R.id.ivPrev).performClick();
        // The previous call reaches the session at once, and 400 ms later a media key with the
        // previous keycode follows.
        assertTrue(called("previous"));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(called("keyCode=" + KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        view(R.id.ivPlayPause).performClick();
        // While the track plays, the middle button pauses.
        assertTrue(called("pause"));
        view(R.id.ivNext).performClick();
        assertTrue(called("next"));
        SeekBar position = view(R.id.sbPosition);
        // Progress 100 with fromUser true seeks to 100 × 1000 = 100000 ms.
        shadowOf(position).getOnSeekBarChangeListener().onProgressChanged(position, 100, true);
        assertTrue(called("seekTo[com.launcher.launcher2022, 100000]"));
        SeekBar volume = view(R.id.sbVolume);
        volume.setProgress(3);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        // The volume call ends with the value 3 and flags 0.
        assertTrue(called(", 3, 0]"));

        view(R.id.ivClose).performClick();
        // Close calls stop on the session and also dispatches a stop media key through
        // AudioManager.
        assertTrue(called("stop"));
        assertEquals(KeyEvent.KEYCODE_MEDIA_STOP, shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents().get(0).getKeyCode());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // stop emptied the controllers, so within a second the card is hidden.
        assertEquals(View.GONE, view(R.id.clAll).getVisibility());
    }

    @Test
    public void sessionWithoutMetadataHidesTheCard() {
        shadowOf(controller).setMetadata(null);
        center.open();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view(R.id.clAll).getVisibility());
        // With no metadata the title shows the no-song text.
        assertEquals(app.getString(R.string.lock_screen_nmp_no_song), text(R.id.tvLabel));
    }

    @Test
    public void tapOnTheCardClosesTheCenterAndOpensTheMediaApp() throws InterruptedException {
        install("com.example.music", "Music");
        // The music package is loaded into AppManager before the tap.
        AppManager.getInstance(app).reloadApps();
        waitFor(() -> AppManager.getInstance(app).findAppByPackage("com.example.music") != null);
        center.open();
        ShadowLooper.idleMainLooper();

        view(R.id.clAll).performClick();
        // Tapping the card detaches the center and starts an activity of the session's package.
        assertNull(center.getParent());
        assertEquals("com.example.music", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void darkThemeRestylesTheHeaderBothWays() {
        // The light colours are read before any theme change, to compare against after switching
        // back.
        int lightTitle = textColor(R.id.tvLabel), lightDuration = textColor(R.id.tvDuration);
        center.open();
        SettingsStore.getInstance().setDarkModeEnabled(true);
        EventBus.getDefault().post(new MessageEvent());
        ShadowLooper.idleMainLooper();
        // the unset notification title colour, applied after the dark colours
        assertEquals(Color.WHITE, textColor(R.id.tvLabel));
        // The duration text takes the dark hint colour.
        assertEquals(ContextCompat.getColor(app, R.color.Dark_TextColorHint), textColor(R.id.tvDuration));

        SettingsStore.getInstance().setDarkModeEnabled(false);
        EventBus.getDefault().post(new MessageEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(lightTitle, textColor(R.id.tvLabel));
        assertEquals(lightDuration, textColor(R.id.tvDuration));
        // Switching back keeps the card, title and clock, not only the colours.
        assertEquals(View.VISIBLE, view(R.id.clAll).getVisibility());
        assertEquals("title", text(R.id.tvLabel));
        assertNotEquals("", text(R.id.tvTime));
        center.close(false);
        // close(false) detaches the center.
        assertNull(center.getParent());
    }

    @Test
    public void transportButtonCancelsOnlyItsDelayedKey() {
        center.open();
        ShadowLooper.idleMainLooper();
        int[] heightReports = {0};
        view(R.id.ivNext).performClick();
        // Two updates right after the tap, each with its own height callback.
        center.header.updateNotification(true, height -> heightReports[0]++);
        center.header.updateNotification(true, height -> heightReports[0]++);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Each callback ran exactly once.
        assertEquals(2, heightReports[0]);
        // No media-button key reaches the session within the second after the next tap.
        assertFalse(called("sendMediaButton"));
    }

    @Test
    public void lockScreenLayoutTakesACustomIconPacksStyle() {
        SettingsStore.getInstance().setIconPack("com.example.icons");
        // Turns on the icon pack's custom lock-screen header; resetSingletons clears
        // IconPackManager after the test, so the flag does not carry over.
        IconPackManager.get().themeConfig.notification.header_custom_lock = true;
        NHeader header = new NHeader(app, null);
        // The layout inflated with false has no volume bar, and its position bar's progress layer
        // and previous button carry colour filters from the icon pack style.
        header.inflateLayout(false);
        assertNull(header.findViewById(R.id.sbVolume));
        SeekBar position = header.findViewById(R.id.sbPosition);
        assertNotNull(((LayerDrawable) position.getProgressDrawable()).getDrawable(1).getColorFilter());
        assertNotNull(((ImageView) header.findViewById(R.id.ivPrev)).getColorFilter());
        header.setLockState(false);
        // In this layout setLockState(false) shows the lock drawable.
        assertEquals(R.drawable.notification_ic_lock, resourceOf(header.findViewById(R.id.ivLock)));
    }
}
