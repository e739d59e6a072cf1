/*
 * Shows a header with time, date and a lock icon above a themed media-player panel that mirrors
 * and drives the active media session, which it gets from the static
 * NotificationServiceCustom.myService. inflateLayout must run first: it picks one of two layouts,
 * looks up each view into the fields, wires the listeners and applies dark-mode and icon-pack
 * styling, and the rest of the class reads those fields. updateNotification and postProgressUpdate
 * post work onto the view's message queue. There, updateMediaState rebuilds the panel from the
 * controller's metadata, playback state and volume, and updateProgress refreshes only position and
 * volume. The previous, play/pause and next buttons call the session's transport controls at once
 * and schedule a matching media key event 400 ms later, tagged with one shared token that the next
 * state update cancels.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.settings.AppManager;
import app.AppUtils;
import app.settings.SettingsStore;

import ui.HeightListener;

import java.io.InputStream;

public class NHeader extends FrameLayout {
    /**
     * These view fields are null until inflateLayout looks them up, and the volume bar and volume
     * icons stay null when the inflated layout lacks those ids, which is why their uses are
     * null-checked.
     */
    private TextViewExt timeText, dateText, durationText, positionText, titleText, artistText;
    private SeekBar positionSeekBar, volumeSeekBar;
    private ImageView lockIcon, volumeUpIcon, volumeDownIcon, prevIcon, playPauseIcon, nextIcon, closeIcon, thumbnailIcon;
    private ConstraintLayout contentLayout;
    private ThemeBackground themeBackground;
    private View themePaddingView;
    /**
     * Set by a transport button after it schedules a delayed media key, and cleared by
     * updateMediaState when it cancels those keys.
     */
    private boolean controlPending = false;
    /**
     * Used only for its identity, as the token attached to every delayed media key, so they can be
     * removed as a group without touching other callbacks on the handler.
     */
    private final Object delayedMediaKeys = new Object();
    /**
     * Makes inflateLayout run once; later calls return early, whatever isLock they pass.
     */
    private boolean inflated = false;

    /**
     * Builds no children; the header stays empty until inflateLayout is called.
     */
    public NHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Reads the current laid-out height, so it gives 0 before the first layout pass; a null
     * listener is ignored.
     */
    private void reportHeight(HeightListener listener) {
        if (listener != null) {
            listener.onHeightMeasured(getHeight());
        }
    }

    /**
     * Runs on the UI thread via updateNotification. The content panel ends up either visible and
     * filled from the session, or GONE when showMP is false, when there is no service or
     * controller, or when the session has no metadata. Any exception inside is swallowed, leaving
     * the views as far as they got, but the height report at the end is still posted.
     */
    private void updateMediaState(boolean showMP, HeightListener listener) {
        // getHandler is null while the view is detached; then nothing is cancelled and the flag
        // stays set.
        if (getHandler() != null) {
            if (controlPending) {
                controlPending = false;
                // Cancels only the delayed media keys of the transport buttons, so a state update
                // arriving within 400 ms of a press leaves just the transport-control call.
                getHandler().removeCallbacksAndMessages(delayedMediaKeys);
            }
        }

        try {
            if (showMP) {
                contentLayout.setVisibility(VISIBLE);

                // Only a custom icon pack with an MP background whose top padding is positive
                // resizes the spacer; a padding of 24, for example, sets its height to 24. In all
                // other cases the spacer keeps whatever height it already has.
                if (IconPackManager.get().customIconPack() && IconPackManager.get().themeConfig.notification.getBackground_mp() != null && IconPackManager.get().themeConfig.notification.getBackground_mp().getPaddingTop() > 0) {
                    ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) themePaddingView.getLayoutParams();
                    p.height = IconPackManager.get().themeConfig.notification.getBackground_mp().getPaddingTop();
                    themePaddingView.setLayoutParams(p);
                }
                // Applied whatever the pack state, including when the getter returns null.
                themeBackground.setBg(IconPackManager.get().themeConfig.notification.getBackground_mp());


                if (NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.getMediaController() != null) {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();

                    // The bar mirrors the session's own volume scale: max 15 and current 7, for
                    // example, puts the thumb near the middle. The listener in setListeners acts
                    // only on fromUser changes, so these programmatic updates send no volume back.
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setMax(controller.getPlaybackInfo().getMaxVolume());
                        volumeSeekBar.setProgress(controller.getPlaybackInfo().getCurrentVolume());
                    }

                    // The icon shows the action a tap will take: pause while playing, and play for
                    // any other state or when there is no state.
                    if (controller.getPlaybackState() != null && controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        playPauseIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_pause));
                    } else {
                        playPauseIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_play));
                    }

                    MediaMetadata metadata = controller.getMetadata();
                    // No metadata means no track: the views are reset to placeholders, the panel
                    // is hidden and the service is told to stop its timer.
                    if (metadata == null) {
                        thumbnailIcon.setImageResource(R.drawable.notification_mp_ic_song);
                        titleText.setText(R.string.lock_screen_nmp_no_song);
                        artistText.setText(R.string.lock_screen_nmp_no_singer);
                        positionSeekBar.setMax(0);
                        positionSeekBar.setProgress(0);
                        contentLayout.setVisibility(GONE);

                        if (NotificationServiceCustom.myService != null) {
                            NotificationServiceCustom.myService.stopTimer();
                        }
                    } else {
                        // Artwork is looked for in a fixed order, skipping null or recycled
                        // bitmaps: the ART, ALBUM_ART and DISPLAY_ICON bitmaps, then the matching
                        // URI keys in the same order.
                        Bitmap bmp = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        if (bmp == null || bmp.isRecycled()) {
                            bmp = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        }
                        if (bmp == null || bmp.isRecycled()) {
                            bmp = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                        }
                        if (bmp == null || bmp.isRecycled()) {
                            try {
                                String uri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                                if (TextUtils.isEmpty(uri)) {
                                    uri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                                }
                                if (TextUtils.isEmpty(uri)) {
                                    uri = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
                                }
                                if (!TextUtils.isEmpty(uri)) {
                                    // Decoding happens on the calling thread, and the stream is
                                    // closed after it. Any failure to open or decode leaves bmp
                                    // null, so the default song icon is shown below.
                                    try (InputStream artwork = getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
                                        bmp = BitmapFactory.decodeStream(artwork);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        if (bmp != null && !bmp.isRecycled()) {
                            // Glide rounds the corners to 12 dp and hands the result to
                            // onResourceReady later, so the thumbnail keeps its previous image
                            // until then; onLoadCleared leaves the image untouched.
                            Glide.with(getContext()).load(bmp).apply(RequestOptions.bitmapTransform(new RoundedCorners(util.DpUtil.dpToPx(getContext(), 12)))).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    thumbnailIcon.setImageDrawable(resource);
                                }
                            });
                        } else {
                            thumbnailIcon.setImageResource(R.drawable.notification_mp_ic_song);
                        }

                        // Title falls back from TITLE to DISPLAY_TITLE to an empty string, artist
                        // from ARTIST to ALBUM_ARTIST to empty, and album to empty, so none of the
                        // three is null below.
                        String newTitle = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                        if (newTitle == null)
                            newTitle = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                        if (newTitle == null) newTitle = "";
                        String newSinger = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                        if (newSinger == null) {
                            newSinger = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                        }
                        if (newSinger == null) newSinger = "";
                        String newAlbum = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                        if (newAlbum == null) newAlbum = "";

                        // Joins artist and album with " - " only when both are non-empty: "A" and
                        // "B" give "A - B", "" and "B" give "B", "A" and "" give "A".
                        String newSingerAlbum = newSinger;
                        if (TextUtils.isEmpty(newSingerAlbum)) {
                            newSingerAlbum = newAlbum;
                        } else if (!TextUtils.isEmpty(newAlbum)) {
                            newSingerAlbum += " - " + newAlbum;
                        }

                        // Both texts are rewritten together when either differs, and left alone
                        // when both already match, so repeated updates for the same track make no
                        // setText calls.
                        if (!(newTitle.equals(titleText.getText().toString()) && newSingerAlbum.equals(artistText.getText().toString()))) {
                            titleText.setText(newTitle);
                            artistText.setText(newSingerAlbum);
                        }

                        // The seek bar works in whole seconds. For example, a duration of 215,500
                        // ms gives a max of 215. A missing duration or playback state reads as 0.
                        positionSeekBar.setMax((int) (metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000));
                        // PlaybackState.getPosition returns the position recorded at the session's
                        // last state update and is not advanced to the current time.
                        long position = controller.getPlaybackState() == null ? 0 : controller.getPlaybackState().getPosition();
                        positionSeekBar.setProgress((int) (position / 1000));

                        // Position and duration labels use the same truncated seconds as the bar,
                        // so 62,900 ms shows as second 62.
                        positionText.setText(util.DpUtil.formatTime((int) (position / 1000)));
                        durationText.setText(util.DpUtil.formatTime((int) (metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000)));
                    }
                } else {
                    contentLayout.setVisibility(GONE);
                }
            } else {
                contentLayout.setVisibility(GONE);
            }

        } catch (Exception ignored) {

        }
        // Posted so the listener reads getHeight in a later message instead of right after the
        // visibility changes above, which only alter the height once the view is laid out again.
        post(() -> reportHeight(listener));
    }

    /**
     * Refreshes only volume and position, leaving metadata, icons and visibility alone. It checks
     * nothing for null: a missing service, controller or playback state throws inside the try, and
     * the update is skipped without notice. Seconds are truncated as in updateMediaState.
     */
    private void updateProgress() {
        try {
            MediaController controller = NotificationServiceCustom.myService.getMediaController();

            if (volumeSeekBar != null) {
                volumeSeekBar.setProgress(controller.getPlaybackInfo().getCurrentVolume());
            }

            positionText.setText(util.DpUtil.formatTime((int) (controller.getPlaybackState().getPosition() / 1000)));
            positionSeekBar.setProgress((int) (controller.getPlaybackState().getPosition() / 1000));
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the first call has an effect. isLock true inflates notification_header and false
     * inflates notification_header_ls. The chosen layout must contain every id looked up below
     * except the volume ones, since the others are used without null checks.
     */
    public void inflateLayout(boolean isLock) {
        if (inflated) {
            return;
        }
        inflated = true;
        View headerLayout;
        if (isLock) {
            headerLayout = View.inflate(getContext(), R.layout.notification_header, null);
        } else {
            headerLayout = View.inflate(getContext(), R.layout.notification_header_ls, null);
        }
        // Added at full width and wrapping its content, so the header's height follows the visible
        // parts, including whether the MP panel is GONE.
        addView(headerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timeText = headerLayout.findViewById(R.id.tvTime);
        dateText = headerLayout.findViewById(R.id.tvDate);
        lockIcon = headerLayout.findViewById(R.id.ivLock);

        durationText = headerLayout.findViewById(R.id.tvDuration);
        positionText = headerLayout.findViewById(R.id.tvPosition);
        positionSeekBar = headerLayout.findViewById(R.id.sbPosition);
        volumeSeekBar = headerLayout.findViewById(R.id.sbVolume);
        volumeUpIcon = headerLayout.findViewById(R.id.ivVolumeUp);
        volumeDownIcon = headerLayout.findViewById(R.id.ivVolumeDown);

        prevIcon = headerLayout.findViewById(R.id.ivPrev);
        nextIcon = headerLayout.findViewById(R.id.ivNext);
        playPauseIcon = headerLayout.findViewById(R.id.ivPlayPause);
        titleText = headerLayout.findViewById(R.id.tvLabel);
        artistText = headerLayout.findViewById(R.id.tvArtist);
        closeIcon = headerLayout.findViewById(R.id.ivClose);
        contentLayout = headerLayout.findViewById(R.id.clAll);
        thumbnailIcon = headerLayout.findViewById(R.id.ivThumbnail);

        themePaddingView = headerLayout.findViewById(R.id.themePaddingTop);
        themeBackground = headerLayout.findViewById(R.id.themeBgHeader);

        // Both read the fields assigned above, so they must stay after the lookups.
        setListeners();
        applyDarkTheme();

        // Header colour and typefaces come from the theme config for every theme, not only for
        // custom packs.
        timeText.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());
        dateText.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());

        timeText.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_time_typeface);
        dateText.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_date_typeface);

        // The layout tweaks below cast to LinearLayout params, so the lock icon, time and date
        // must sit in a LinearLayout; any other parent throws ClassCastException here, outside any
        // try.
        if (IconPackManager.get().customIconPack()) {
            LinearLayout.LayoutParams lockLP = (LinearLayout.LayoutParams) lockIcon.getLayoutParams();
            lockLP.gravity = IconPackManager.get().themeConfig.notification.getHeader_lock_gravity();

            LinearLayout.LayoutParams timeLP = (LinearLayout.LayoutParams) timeText.getLayoutParams();
            timeLP.gravity = IconPackManager.get().themeConfig.notification.getHeader_time_gravity();
            // Theme margins are given in dp and converted to pixels for the layout params.
            timeLP.topMargin = util.DpUtil.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.getHeader_time_margin_top());
            timeText.setLayoutParams(timeLP);

            LinearLayout.LayoutParams dateLP = (LinearLayout.LayoutParams) dateText.getLayoutParams();
            dateLP.gravity = IconPackManager.get().themeConfig.notification.getHeader_date_gravity();
            dateLP.topMargin = util.DpUtil.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.getHeader_date_margin_top());
            dateText.setLayoutParams(dateLP);

            durationText.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());
            positionText.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());

            // Layer 0 of the progress drawable is tinted as the track background and layer 1 as
            // the filled progress; SRC_IN keeps each layer's shape and replaces its colour.
            LayerDrawable progressDrawable = (LayerDrawable) positionSeekBar.getProgressDrawable();
            progressDrawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
            progressDrawable.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
            LayerDrawable thumbDrawable = (LayerDrawable) positionSeekBar.getThumb();
            thumbDrawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);

            if (volumeSeekBar != null) {
                LayerDrawable volumeProgressDrawable = (LayerDrawable) volumeSeekBar.getProgressDrawable();
                volumeProgressDrawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
                volumeProgressDrawable.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
                LayerDrawable volumeThumbDrawable = (LayerDrawable) volumeSeekBar.getThumb();
                volumeThumbDrawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);
            }

            // With a custom pack the volume icons are forced fully opaque, overriding any alpha
            // set by the layout.
            if (volumeUpIcon != null) {
                volumeUpIcon.setAlpha(1f);
            }
            if (volumeDownIcon != null) {
                volumeDownIcon.setAlpha(1f);
            }

            // Style 0 tints the existing drawables with one colour; any other style swaps in the
            // pack's own images. Play/pause starts with the pause image here, and updateMediaState
            // replaces it according to the playback state.
            if (IconPackManager.get().themeConfig.notification.mp_icon_style == 0) {
                prevIcon.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                playPauseIcon.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                nextIcon.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                if (volumeDownIcon != null) volumeDownIcon.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                if (volumeUpIcon != null) volumeUpIcon.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());

            } else {
                prevIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_prev));
                playPauseIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_pause));
                nextIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_next));

                if (volumeDownIcon != null) {
                    volumeDownIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_volume_down));
                }
                if (volumeUpIcon != null) {
                    volumeUpIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.notification_mp_ic_volume_up));
                }
            }
        }


        // Set after applyDarkTheme has run, so these settings-store colours are what the title and
        // artist end up with.
        titleText.setTextColor(SettingsStore.getInstance().getNotificationTitleColor());
        artistText.setTextColor(SettingsStore.getInstance().getNotificationMsgColor());

        // Style 0 tints the close icon; otherwise the pack's delete icon replaces it, including
        // the white icon applyDarkTheme may have set.
        if (IconPackManager.get().themeConfig.notification.title_icon_style == 0) {
            closeIcon.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
        } else {
            closeIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.notification_ic_delete));
        }
    }

    /**
     * Acts only in dark mode without a custom icon pack, and reads fields set by inflateLayout, so
     * it can run only after that. It swaps the seek bar drawables for dark variants and keeps the
     * volume bar's existing thumb.
     */
    public void applyDarkTheme() {
        if (SettingsStore.getInstance().isDarkTheme() && !IconPackManager.get().customIconPack()) {
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            artistText.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            closeIcon.setImageResource(R.drawable.ic_baseline_close_24_white);

            durationText.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColorHint));
            positionText.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColorHint));

            prevIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            playPauseIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            nextIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));

            positionSeekBar.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_style_dark, null));
            positionSeekBar.setThumb(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_time_thumb_dark, null));
            if (volumeSeekBar != null) {
                volumeSeekBar.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.mp_seekbar_style_dark, null));
            }
            if (volumeDownIcon != null) {
                volumeDownIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            }
            if (volumeUpIcon != null) {
                volumeUpIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            }
        }
    }

    /**
     * Wires all click and seek handlers; called from inflateLayout, it needs the fields already
     * assigned. Each handler reaches the media session through the static service and guards its
     * work with a try block, so a missing service or controller ends the handler without effect.
     */
    public void setListeners() {
        // Tapping the panel closes the notification center if there is one, then launches the app
        // that owns the media session, found by the controller's package name; failures are
        // logged.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                        OverlayService.overlayService.notificationCenter.close(false);
                    }
                    AppUtils.launchApp(getContext(), AppManager.getInstance(getContext()).findAppByPackage(NotificationServiceCustom.myService.getMediaController().getPackageName()));
                } catch (Exception e) {
                    util.LogUtil.error("cl mp", e);
                }
            }
        });

        // Close hides the MP controller through the service, then asks the player to stop in three
        // ways, each in its own try so that a failure in one does not skip the rest: a transport
        // stop, STOP and CLOSE key-down events to the session, and the same keys through
        // AudioManager.
        closeIcon.setOnClickListener(new OnClickListener() {
            // Restores the service's media callback; a missing service or any exception is
            // ignored.
            private static void reregisterCallback() {
                try {
                    if (NotificationServiceCustom.myService != null) {
                        NotificationServiceCustom.myService.registerCallbackAgain();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    if (NotificationServiceCustom.myService != null) {
                        NotificationServiceCustom.myService.closeMpController();
                    }
                } catch (Exception ignored) {
                    util.LogUtil.log("ivClose nHeader");
                }
                try {

                    NotificationServiceCustom.myService.getMediaController().getTransportControls().stop();
                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));

                } catch (Exception ignored) {
                }
                try {
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                } catch (Exception ignored) {
                }

                // Scheduled on this view, so it runs on the UI thread one second after the tap.
                postDelayed(() -> {
                    reregisterCallback();
                }, 1000);
            }
        });

        prevIcon.setOnClickListener(new OnClickListener() {
            // Reads the service and controller when it runs, 400 ms after the tap, rather than at
            // tap time.
            private static void sendPreviousKey() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }

            @Override
            public void onClick(View view) {
                try {
                    // Skips back at once through the transport controls; the MEDIA_PREVIOUS key
                    // follows 400 ms later under the shared token.
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToPrevious();
                    // Set only after the transport call returned, so a throwing call schedules
                    // nothing. getHandler is null while the view is detached, which throws into
                    // the catch after the transport call has already been made.
                    controlPending = true;
                    getHandler().postDelayed(() -> sendPreviousKey(), delayedMediaKeys, 400);
                } catch (Exception ignored) {
                }
            }
        });


        playPauseIcon.setOnClickListener(new OnClickListener() {
            // Unlike the previous and next keys, these helpers send to the controller captured at
            // tap time.
            private static void playKey(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            }

            private static void pauseKey(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            }

            @Override
            public void onClick(View view) {
                try {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();
                    // Chooses by the state at tap time: playing leads to pause, anything else to
                    // play. A null playback state throws and is logged, so nothing is sent.
                    if (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        controller.getTransportControls().pause();
                        controlPending = true;
                        getHandler().postDelayed(() -> pauseKey(controller), delayedMediaKeys, 400);
                    } else {
                        controller.getTransportControls().play();
                        controlPending = true;
                        getHandler().postDelayed(() -> playKey(controller), delayedMediaKeys, 400);
                    }
                } catch (Exception e) {
                    util.LogUtil.error("play pause notification mp controller", e);
                }
            }
        });

        nextIcon.setOnClickListener(new OnClickListener() {
            private static void sendNextKey() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            }

            @Override
            public void onClick(View view) {
                try {
                    // Same pattern as previous: skipToNext at once, then a MEDIA_NEXT key 400 ms
                    // later under the shared token.
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToNext();
                    controlPending = true;
                    getHandler().postDelayed(() -> sendNextKey(), delayedMediaKeys, 400);
                } catch (Exception ignored) {
                }
            }
        });

        if (volumeSeekBar != null) {
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change the volume; setProgress calls from the update methods
                    // arrive with fromUser false. The session volume is set with no flags, and
                    // with no controller the music stream is set directly from the same bar value.
                    if (fromUser) {
                        try {
                            if (NotificationServiceCustom.myService.getMediaController() != null) {
                                NotificationServiceCustom.myService.getMediaController().setVolumeTo(volumeSeekBar.getProgress(), 0);
                            } else {
                                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSeekBar.getProgress(), 0);
                                }
                            }
                        } catch (Exception e) {
                            util.LogUtil.error("notification adapter mp controlẻ sb volume", e);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        positionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The bar counts seconds, so dragging to 90 seeks to 90,000 ms; progress set
                    // by code is ignored through fromUser.
                    if (fromUser) {
                        if (NotificationServiceCustom.myService.getMediaController() != null) {
                            NotificationServiceCustom.myService.getMediaController().getTransportControls().seekTo(progress * 1000);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Needs inflateLayout first. isLock true shows the unlock image and false the lock image,
     * taken from the theme when header_custom_lock is set and from built-in drawables otherwise.
     */
    public void setLockState(boolean isLock) {
        if (IconPackManager.get().themeConfig.notification.header_custom_lock) {
            if (isLock) {
                lockIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_unlock());
            } else {
                lockIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_lock());
            }
        } else {
            if (isLock) {
                lockIcon.setImageResource(R.drawable.notification_ic_unlock);
            } else {
                lockIcon.setImageResource(R.drawable.notification_ic_lock);
            }
        }
    }

    /**
     * Defers the rebuild to the view's message queue, so it runs on the UI thread whichever thread
     * calls this. With showMP false the panel is hidden, and a non-null listener still gets the
     * height afterwards.
     */
    public void updateNotification(boolean showMP, HeightListener listener) {
        post(() -> updateMediaState(showMP, listener));
    }

    /**
     * Queues updateProgress on the view's message queue, as updateNotification does for the full
     * rebuild.
     */
    public void postProgressUpdate() {
        post(this::updateProgress);
    }

    /**
     * Sets the header texts exactly as given, formatting nothing, and needs inflateLayout to have
     * run.
     */
    public void setTimeAndDate(String time, String date) {
        timeText.setText(time);
        dateText.setText(date);
    }
}
