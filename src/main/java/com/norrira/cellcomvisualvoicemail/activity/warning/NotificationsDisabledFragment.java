/*
 * Dialog with an ignore button and an enable button, both handled by onClick. Either button first
 * saves the don't-show checkbox into PrefsStore and then dismisses the dialog. Enable also opens
 * the system notification settings for this app, but only when the fragment is attached to an
 * activity. A click from any other view returns without saving or dismissing.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import app.data.PrefsStore;

import com.norrira.cellcomvisualvoicemail.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationsDisabledFragment extends DialogFragment implements View.OnClickListener {
    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_notifications_disabled, container, false);
        Button ignoreButton = view.findViewById(R.id.ignoreButton);
        // The fragment listens to both buttons, and onClick tells them apart by view id.
        ignoreButton.setOnClickListener(this);
        Button enableButton = view.findViewById(R.id.enableButton);
        enableButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(@Nullable View view) {
        // A null view or any other id falls through to the final return, which skips dismiss.
        if (view != null && view.getId() == R.id.ignoreButton) {
            updateDontShowPreference();
        } else if (view != null && view.getId() == R.id.enableButton) {
            // The preference must be saved before dismiss, because updateDontShowPreference reads
            // the checkbox through getView.
            updateDontShowPreference();

            // Both the older app_package/app_uid extras and the provider APP_PACKAGE extra are
            // filled, so the settings screen can find this app on more platform versions.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            Activity activity = getActivity();
            intent.putExtra("app_package", activity != null ? activity.getPackageName() : null);
            ApplicationInfo applicationInfo;
            // Boxes the uid as an Integer, or puts null when there is no activity or
            // ApplicationInfo.
            intent.putExtra("app_uid", (activity != null && (applicationInfo = activity.getApplicationInfo()) != null) ? applicationInfo.uid : null);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity != null ? activity.getPackageName() : null);

            // Without an activity the intent is built but never started, and the dialog is still
            // dismissed below.
            if (activity != null) {
                activity.startActivity(intent);
            }
        } else {
            return;
        }
        dismiss();
    }

    private final void updateDontShowPreference() {
        View currentView = getView();
        Boolean isChecked = null;
        CheckBox checkBox;
        // If the view or the checkbox is missing, isChecked stays null and no preference is
        // written.
        if (currentView != null && (checkBox = currentView.findViewById(R.id.dontShowCheckbox)) != null) {
            isChecked = checkBox.isChecked();
        }

        if (isChecked != null) {
            PrefsStore prefs = new PrefsStore(getActivity());
            // The stored value is the inverse of the box: a checked "don't show" stores false, and
            // an unchecked box stores true.
            prefs.setSalamander(!isChecked);
        }
    }
}
