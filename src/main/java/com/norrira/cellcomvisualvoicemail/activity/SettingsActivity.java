/*
 * Settings screen built as a list of inflated option rows. Three check boxes write the autoplay,
 * proximity and hidden-warnings flags straight to the voicemail manager. One row opens the system
 * ringtone picker for the notification sound, and another resets voicemail after a confirmation
 * dialog. The picker's answer comes back through onActivityResult, which stores the sound and
 * refreshes that row's subtitle.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.util.NotificationHelper;
import com.norrira.cellcomvisualvoicemail.views.OptionsAdapter;

import java.util.LinkedList;
import java.util.List;

public class SettingsActivity extends BaseActivity {

  /**
   * Kept so onActivityResult can update the subtitle after a sound is picked.
   */
  private TextView ringtoneSummaryView;
  private NotificationHelper notificationHelper;

  private void showResetDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(R.string.reset_voicemail_title));
    builder.setMessage(getResources().getString(R.string.reset_voicemail_message));

    builder.setPositiveButton(
        R.string.yes,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // After the reset, a redirect to the launcher unwinds the back stack through
            // BaseActivity.
            appManager.reset();
            redirectToLauncher();
          }
        });

    builder.setNegativeButton(
        R.string.no,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Do nothing!
          }
        });

    builder.create().show();
  }

  public void openRingtonePicker() {
    // The picker lists notification sounds, offers default and silent entries, and preselects the
    // current sound when one is set.
    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
    intent.putExtra(
        RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    intent.putExtra(
        RingtoneManager.EXTRA_RINGTONE_TITLE,
        getResources().getString(R.string.notification_sounds));
    Uri ringtone = notificationHelper.getNotificationSound();

    if (ringtone != null) {
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtone);
    }

    // Request code 1 is matched in onActivityResult.
    this.startActivityForResult(intent, 1);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    switch (requestCode) {
      case 1:
        // A cancelled picker returns no data, which is passed to the superclass.
        if (data != null) {
          try {
            // The picked URI is null when silent is chosen, and it is stored as it comes.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            notificationHelper.setNotificationSound(uri);
            ringtoneSummaryView.setText(notificationHelper.getNotificationSoundTitle());
          } catch (ClassCastException e) {
            e.printStackTrace();
          }
        } else {
          super.onActivityResult(requestCode, resultCode, data);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without permissions, BaseActivity has started the permissions screen and appManager is not
    // set, so nothing is built.
    if (!isSetupComplete) {
      return;
    }

    setContentView(R.layout.activity_settings);
    // The flag only matters for screens without their own drawer entry; settings wires its entries
    // the same way whatever is passed.
    setupNavigationDrawer(true);

    TextView versionNumberTextView = (TextView) findViewById(R.id.versionNumberTextView);

    try {
      PackageManager packageManager = getPackageManager();
      PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

      String versionName = packInfo.versionName;
      int versionCode = packInfo.versionCode;

      // Shows the label, then the name and the code separated by spaces: version name 2.1 and code
      // 15 give the label followed by " 2.1 15".
      versionNumberTextView.setText(
          getResources().getString(R.string.version_colon)
              + " "
              + versionName
              + " "
              + versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      // If the app's own package is not found, the version line is hidden.
      versionNumberTextView.setVisibility(View.GONE);
    }

    notificationHelper = appManager.getNotificationHelper();
    ListView listView = (ListView) findViewById(R.id.listView);

    // Options list adapter
    LayoutInflater inflater = getLayoutInflater();
    List<View> optionViews = new LinkedList<View>();

    // Rows are added in display order: playback, proximity, hide warnings, notification sound,
    // reset.
    LinearLayout playbackOptionView =
        (LinearLayout)
            inflater.inflate(R.layout.layout_setting_checkable_option, listView, false);
    TextView playbackTextView = (TextView) playbackOptionView.findViewById(R.id.textView);
    playbackTextView.setText(R.string.message_playback);
    CompoundButton playbackCheckBox =
        (CompoundButton) playbackOptionView.findViewById(R.id.checkBox);
    playbackCheckBox.setChecked(appManager.isAutoplay());
    playbackCheckBox.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            CompoundButton checkBox = (CompoundButton) view;
            // The click has already toggled the box, so isChecked gives the new value.
            appManager.setAutoplay(checkBox.isChecked());
          }
        });

    optionViews.add(playbackOptionView);

    LinearLayout proximityOptionView =
        (LinearLayout)
            inflater.inflate(R.layout.layout_setting_checkable_option, listView, false);
    TextView proximityTextView = (TextView) proximityOptionView.findViewById(R.id.textView);
    proximityTextView.setText(R.string.proximity);
    CompoundButton proximityCheckBox =
        (CompoundButton) proximityOptionView.findViewById(R.id.checkBox);
    proximityCheckBox.setChecked(appManager.isProximityEnabled());
    proximityCheckBox.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            CompoundButton checkBox = (CompoundButton) view;
            appManager.setProximityEnabled(checkBox.isChecked());
          }
        });
    optionViews.add(proximityOptionView);

    LinearLayout hideWarningsOptionView =
        (LinearLayout)
            inflater.inflate(R.layout.layout_setting_checkable_option, listView, false);
    TextView hideWarningsTextView = (TextView) hideWarningsOptionView.findViewById(R.id.textView);
    hideWarningsTextView.setText(R.string.block_sabotage);
    CompoundButton hideWarningsCheckBox =
        (CompoundButton) hideWarningsOptionView.findViewById(R.id.checkBox);
    // shouldShowWarnings reads this same flag to skip the power saver warnings on resume.
    hideWarningsCheckBox.setChecked(appManager.areWarningsHidden());
    hideWarningsCheckBox.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            CompoundButton checkBox = (CompoundButton) view;
            appManager.setWarningsHidden(checkBox.isChecked());
          }
        });
    optionViews.add(hideWarningsOptionView);

    LinearLayout ringtoneOptionView =
        (LinearLayout) inflater.inflate(R.layout.layout_setting_subtitle_view, listView, false);
    TextView ringtoneTitleTextView = (TextView) ringtoneOptionView.findViewById(R.id.titleTextView);
    ringtoneTitleTextView.setText(R.string.change_notification_sound);
    ringtoneSummaryView = (TextView) ringtoneOptionView.findViewById(R.id.subtitleTextView);
    // The subtitle shows the current sound's title and is refreshed after a new pick.
    ringtoneSummaryView.setText(notificationHelper.getNotificationSoundTitle());
    ringtoneOptionView.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            openRingtonePicker();
          }
        });
    optionViews.add(ringtoneOptionView);
    LinearLayout resetOptionView =
        (LinearLayout) inflater.inflate(R.layout.layout_setting_subtitle_view, listView, false);
    TextView resetTitleTextView = (TextView) resetOptionView.findViewById(R.id.titleTextView);
    resetTitleTextView.setText(R.string.reset_vvm);
    TextView resetSubtitleTextView = (TextView) resetOptionView.findViewById(R.id.subtitleTextView);
    resetSubtitleTextView.setText(R.string.reset_vvm_description);
    resetOptionView.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            showResetDialog();
          }
        });

    optionViews.add(resetOptionView);
    // The adapter shows the prebuilt views in the order they were added.
    OptionsAdapter optionsAdapter = new OptionsAdapter(optionViews);
    listView.setAdapter(optionsAdapter);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (isSetupComplete) {
      // Only after setup, because otherwise the permissions screen was started instead.
      showPendingDialog();
    }
  }
}
