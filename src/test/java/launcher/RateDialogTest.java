/*
 * Drives the settings screen's rate dialog under Robolectric against a FeedbackServer that listens
 * on the port named by the feedback_proxy string. Each step opens the dialog from the Rate row,
 * touches the star row at some x, presses the positive button and then reads whichever dialog is
 * latest. Five stars must start an activity on the store URI. Three stars must open a feedback
 * dialog whose text, star count and app code reach the server. The server and the activity are
 * made anew for each test, and the server's port is freed after it.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import feedback.FeedbackServer;

public class RateDialogTest extends LauncherTest {
    private FeedbackServer server;
    private SettingsActivity settings;

    @Before
    public void openSettings() throws Exception {
        // Takes the text after the first colon of the proxy setting as the port, so a value such
        // as host:8089 binds 8089, the listener that the dialog's posts go through.
        server = new FeedbackServer(Integer.parseInt(app.getString(R.string.feedback_proxy).split(":")[1]));
        // the app's HTTP client trusts the stand-in's certificate, as a device trusts the server's
        System.setProperty("javax.net.ssl.trustStore", FeedbackServer.KEY_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", FeedbackServer.PASSWORD);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void stopServer() throws IOException {
        // Closing frees the port so the next test's constructor can bind it again.
        server.stop();
    }

    // Opens the rate dialog from the Rate row and touches the star row at x
    private AlertDialog rate(float x) {
        settings.findViewById(R.id.settings_rate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only an ACTION_DOWN at y 10 is sent, so which star gets chosen is set by x.
        dialog.findViewById(R.id.dialog_rate_ll_star).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        return dialog;
    }

    private static int star(Dialog dialog, int id) {
        // Gives the resource id that the star's drawable was created from, to compare with the
        // selected and unselected star drawables.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog submit(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work so a dialog opened by the click is shown before
        // getLatestDialog; when none opens, the same dialog comes back.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fiveStarsOpenTheStorePageFewerSendFeedback() throws InterruptedException {
        AlertDialog dialog = rate(240);
        assertEquals(R.drawable.ic_star_selected_48dp, star(dialog, R.id.dialog_rate_star5));
        submit(dialog);
        // Pops the intent that the activity's shadow recorded.
        assertEquals("market://details?id=com.launcher.launcher2022", shadowOf(settings).getNextStartedActivity().getDataString());

        // 3 stars: x = 2 * (48 + 2 * 4) + 48 / 4 = 124 at this density
        dialog = rate(130);
        assertEquals(R.drawable.ic_star_selected_48dp, star(dialog, R.id.dialog_rate_star3));
        assertEquals(R.drawable.ic_star_unselected_48dp, star(dialog, R.id.dialog_rate_star4));
        AlertDialog feedback = submit(dialog);
        ((EditText) feedback.findViewById(R.id.dialog_rate_feedback_et)).setText("More icons");
        submit(feedback);
        assertEquals(app.getString(R.string.dialog_rate_feedback_toast), ShadowToast.getTextOfLatestToast());
        // The post arrives on other threads, so the count is polled instead of read once.
        waitFor(() -> server.getFeedbacks().size() == 1);
        Map<String, String> sent = server.getFeedbacks().get(0);
        assertEquals("3", sent.get("star"));
        assertEquals("More icons", sent.get("message"));
        assertEquals(app.getString(R.string.code_app), sent.get("code"));

        // an empty text sends nothing; Cancel closes
        submit(submit(rate(130)));
        // A poll can't show that nothing arrives, so a fixed wait lets any stray post land before
        // the count is checked.
        Thread.sleep(300);
        assertEquals(1, server.getFeedbacks().size());
        dialog = rate(130);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
