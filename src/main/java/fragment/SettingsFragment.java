/*
 * Builds the settings view and keeps its dark mode switch in step with SettingsStore through the
 * default EventBus. A toggle stores the new value and posts a MessageEvent, and each registered
 * subscriber, this fragment included, then reads the store again. Registration lasts from view
 * creation to view destruction.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.launcher.launcher2022.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.settings.MessageEvent;
import app.settings.RateDialog;
import app.settings.SettingsStore;

/**
 * The settings: a dark mode switch, which tells every subscriber to refresh, and a Rate row.
 */
public class SettingsFragment extends Fragment {
    private SwitchCompat darkMode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        darkMode = view.findViewById(R.id.settings_dark_mode);
        // Set before the listener is attached, so this first sync posts nothing.
        darkMode.setChecked(SettingsStore.getInstance().isDarkTheme());
        darkMode.setOnCheckedChangeListener((button, checked) -> {
            SettingsStore.getInstance().setDarkModeEnabled(checked);
            // Posted after the store write, so subscribers read the new value when they reread the
            // store.
            EventBus.getDefault().post(new MessageEvent());
        });
        view.findViewById(R.id.settings_rate).setOnClickListener(row -> RateDialog.showRateDialog(requireActivity()));
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread. After this switch's own event the value already matches, and
        // setChecked calls the listener only on a change, so nothing is posted again.
        darkMode.setChecked(SettingsStore.getInstance().isDarkTheme());
    }
}
