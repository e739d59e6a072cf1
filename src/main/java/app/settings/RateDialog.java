/*
 * Shows a five-star rating dialog and, for ratings below five, a follow-up feedback form.
 * showRateDialog resets the shared rating, which the star row's touch listener then updates.
 * Submitting five stars opens the store page, and any other rating opens the feedback dialog.
 * Submitting feedback posts the text, device details and the same rating on a background thread.
 * Both dialogs can only be closed through their buttons.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.launcher.launcher2022.R;

import core.AppContextHolder;

import util.DpUtil;
import util.Logger;
import util.ThreadUtil;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RateDialog {
    /**
     * Star width and half the gap between stars, in pixels, read again each time the rating dialog
     * opens. The touch thresholds are built from them.
     */
    private static float starSize;
    private static float starMargin;
    /**
     * Current star count, 0 to 5. It is static so the feedback request sent later reads the value
     * chosen in the rating dialog.
     */
    private static int rating;

    private static void showFeedbackDialog(Activity activity) {
        AlertDialog.Builder builder = DialogUtils.builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rate_feedback, null);
        builder.setView(dialogView);

        AppCompatEditText edtFeedback = dialogView.findViewById(R.id.dialog_rate_feedback_et);

        // Cancel only closes the dialog; nothing is sent.
        builder.setNegativeButton(activity.getString(R.string.dialog_rate_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(activity.getString(R.string.dialog_rate_button_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty text sends nothing and shows no toast. Otherwise the toast appears at
                // once, before the request finishes and whatever its result.
                if (!edtFeedback.getText().toString().isEmpty()) {
                    ThreadUtil.runAsync(()-> sendFeedback(edtFeedback, activity));
                    Toast.makeText(activity, activity.getString(R.string.dialog_rate_feedback_toast), Toast.LENGTH_LONG).show();
                }
            }

            // Posts a multipart form with the manufacturer and model, the SDK level, the typed
            // message, the app code string and the rating, using the shared HTTP client. The call
            // blocks, so it must stay off the main thread.
            private static void sendFeedback(AppCompatEditText edtFeedback, Activity activity) {
                try {
                    MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("phone_name", Build.MANUFACTURER + " - " + Build.MODEL)
                            .addFormDataPart("os_version", "" + Build.VERSION.SDK_INT)
                            .addFormDataPart("message", edtFeedback.getText().toString())
                            .addFormDataPart("code", activity.getString(R.string.code_app))
                            .addFormDataPart("star", "" + rating)
                            .build();
                    Request request = new Request.Builder()
                            .url("https://api.example/android/apps/feedback.php")
                            .post(formBody)
                            .build();
                    Response response = AppContextHolder.getContext().getHttpClient().newCall(request).execute();
                    // The body is read and logged only on success. Any IOException is ignored, so
                    // a failed send leaves no trace.
                    if (response.isSuccessful()) Logger.logInfo("result feedback: " + response.body().string());
                    response.close();
                } catch (IOException ignored) {
                }
            }
        });

        builder.setCancelable(false);
        builder.create().show();
    }

    public static void showRateDialog(Activity activity) {
        try {
            starSize = activity.getResources().getDimension(R.dimen.dialog_rate_ic_star);
            starMargin = activity.getResources().getDimension(R.dimen.dialog_rate_ic_star_margin_half);
            // Reset so that an untouched row counts as 0 stars, which leads to the feedback dialog
            // on submit.
            rating = 0;

            AlertDialog.Builder builder = DialogUtils.builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
            builder.setView(dialogView);

            ImageView star1 = dialogView.findViewById(R.id.dialog_rate_star1);
            ImageView star2 = dialogView.findViewById(R.id.dialog_rate_star2);
            ImageView star3 = dialogView.findViewById(R.id.dialog_rate_star3);
            ImageView star4 = dialogView.findViewById(R.id.dialog_rate_star4);
            ImageView star5 = dialogView.findViewById(R.id.dialog_rate_star5);

            builder.setNeutralButton(activity.getString(R.string.dialog_rate_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setPositiveButton(activity.getString(R.string.dialog_rate_button_submit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a full five-star rating goes to the store page; anything less,
                    // including 0, asks for feedback.
                    if (rating >= 5) {
                        DpUtil.openStorePage(activity, activity.getPackageName());
                    } else {
                        showFeedbackDialog(activity);
                    }
                }
            });

            builder.setCancelable(false);
            builder.create().show();

            LinearLayout llStar = dialogView.findViewById(R.id.dialog_rate_ll_star);
            // Each touch event, whether down, move or up, clears all stars and recomputes the
            // rating from x, so dragging updates the stars live.
            llStar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();

                    star1.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star2.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star3.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star4.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star5.setImageResource(R.drawable.ic_star_unselected_48dp);
                    rating = 0;

                    // Star n lights when x reaches (n−1)·(starSize + 2·starMargin) + starSize/4.
                    // With starSize 48 and starMargin 4, the thresholds are 12, 68, 124, 180 and
                    // 236. So x = 130 gives three stars, and any x below 12 gives none.
                    if (x >= starSize * 4 + starMargin * 2 * 4 + (starSize / 4)) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        star3.setImageResource(R.drawable.ic_star_selected_48dp);
                        star4.setImageResource(R.drawable.ic_star_selected_48dp);
                        star5.setImageResource(R.drawable.ic_star_selected_48dp);
                        rating = 5;
                    } else if (x >= starSize * 3 + starMargin * 2 * 3 + (starSize / 4)) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        star3.setImageResource(R.drawable.ic_star_selected_48dp);
                        star4.setImageResource(R.drawable.ic_star_selected_48dp);
                        rating = 4;
                    } else if (x >= starSize * 2 + starMargin * 2 * 2 + (starSize / 4)) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        star3.setImageResource(R.drawable.ic_star_selected_48dp);
                        rating = 3;
                    } else if (x >= starSize * 1 + starMargin * 2 + (starSize / 4)) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        rating = 2;
                    } else if (x >= (starSize / 4)) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        rating = 1;
                    }

                    // Consuming the event keeps later move and up events coming to this row.
                    return true;
                }
            });
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and otherwise ignored.
            Logger.logError("dialog rate", e);
        }
    }
}
