package com.norrira.cellcomvisualvoicemail.activity.messages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import audio.AudioPlayer;
import app.data.FileStore;
import app.message.FileVoicemailItem;
import app.message.Storable;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.ProximityScreenActivity;
import com.norrira.cellcomvisualvoicemail.util.CompatUtil;
import com.norrira.cellcomvisualvoicemail.views.AudioPlayerView;
import com.norrira.cellcomvisualvoicemail.views.DownloadProgressUpdater;
import com.norrira.cellcomvisualvoicemail.views.PageAdapter;
import com.norrira.cellcomvisualvoicemail.views.ResourcePool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessagePagerActivity extends ProximityScreenActivity implements
        PageAdapter.PageListener, ViewPager.OnPageChangeListener, AudioPlayer.SpeakerStreamListener,
        AudioPlayerView.PlaybackListener {
    private ResourcePool audioPool;
    private ViewPager pager;
    private PageAdapter pageAdapter;
    private List<VoicemailItem> messages;
    private AudioPlayerView playerView;
    private AudioPlayer player;
    private boolean loadedFlags[];
    private PowerManager.WakeLock wakeLock;
    private boolean pageBound;
    private int currentIndex;

    /**
     * Listener for callback choice dial dialog.
     *
     */
    private class CallBackChoiceListener implements DialogInterface.OnClickListener {
        private VoicemailItem item;
        private String primaryNumber;
        private String fallbackNumber;

        /**
         * Construct a new listener with the message and number(s) to call.
         *
         * @param message
         * Message item used for the callback.
         *
         * @param primary
         * Primary number for the callback.
         *
         * @param fallback
         * Second number for the callback.
         */
        public CallBackChoiceListener(VoicemailItem message, String primary, String fallback) {
            item = message;
            primaryNumber = primary;
            fallbackNumber = fallback;
        }

        /**
         * Dial the given number.
         *
         * @param number
         * Number to call.
         */
        private void dial(String number) {
            // Bail if the activity has (or is) finished
            if (isFinishing()) {
                return;
            }

            item.setCalledBack(true);

            appManager.saveMessage(item);

            refreshReadState(item);

            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(dialIntent);
        }

        /**
         * Dial the number chosen at the given index.
         *
         * @param dialog
         * Dialog that was clicked.
         *
         * @param index
         * Index of the chosen item.
         */
        @Override
        public void onClick(DialogInterface dialog, int index) {
            String number;

            switch (index) {
                case 0:
                    number = this.primaryNumber;
                    break;

                case 1:
                    number = this.fallbackNumber;
                    if (number == null) {
                        return;
                    }
                    break;

                default:
                    return;
            }

            this.dial(number);
        }
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        if(!isSetupComplete) {
            return;
        }
        setContentView(R.layout.activity_message_pager);
        this.audioPool = new ResourcePool();
        this.player = this.audioPool.createPlayer(this);
        this.player.setStateListener(this);

        this.setupNavigationDrawer(true);
        this.pageBound = false;

        // Get the index of the message this pager view was created for, which
        // is passed as a value in the intent's extras.
        this.currentIndex = this.getIntent().getIntExtra(
                "com.norrira.cellcomvisualvoicemail.messageindex", 0);
        this.startBluetoothProfiles();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "com.norrira.cellcomvisualvoicemail.activity.messages.MessagePagerActivity.WakeLock");
    }

    /**
     * Delete the current message.
     *
     * @param view
     * Calling view.
     */
    public
    void onDeleteButtonPressed(View view) {
        this.confirmDelete();
    }

    /**
     * Display confirmation dialog to delete message.
     */
    private void confirmDelete() {
        if (!this.isFinishing()) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getResources().getString(R.string.confirm_delete_title));
            builder.setMessage(this.getResources().getString(R.string.confirm_delete_message));

            // Deletes the current message and returns to the inbox.
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public
                void onClick(DialogInterface dialog, int which) {

                    VoicemailItem item;
                    item = messages.get(pager.getCurrentItem());
                    appManager.markForDeletion(item);

                    // 2 tells the inbox that the message was deleted
                    setResult(2);
                    finish();
                }
            });

            // Dismisses the dialog without further action.
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public
                void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected
    void onDestroy() {
        super.onDestroy();
        if(!isSetupComplete) {
            return;
        }
        this.appManager.clearPlaybackListener();
        this.audioPool.releaseAll();
    }

    @Override
    protected
    void onPause() {
        super.onPause();
        if(!isSetupComplete) {
            return;
        }
        this.player.stop();
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }

    /**
     * Toggle the state of the current message as read/unread.
     *
     * @param view
     * Calling view.
     */
    public
    void onReadButtonPressed(View view) {
        VoicemailItem item = this.messages.get(this.pager.getCurrentItem());

        if (item.isOpened()) {
            this.appManager.markUnopened(item);
        }
        else {
            this.appManager.markOpened(item);
        }

        this.updateReadButton();
    }

    @Override
    protected
    void onResume() {
        super.onResume();
        if (!isSetupComplete) {
            return;
        }
        appManager.cancelNotifications();
        appManager.refreshContacts();

        messages = new LinkedList<VoicemailItem>();

        {
            // The loaded list could have fewer elements than the requested
            // index, if the messages were deleted in the meantime. In this
            // case, just finish this activity and return to the previous.
            List<VoicemailItem> loadedMessages = this.appManager.getMessages();
            if (loadedMessages.size() > this.currentIndex) {
                // Add the selected message to the adapter data.
                messages.add(loadedMessages.get(this.currentIndex));
            } else {
                this.finish();
                return;
            }
        }

        // Create arrays per-message state. Messages which have already been
        // loaded need their last load state saved, so the message can be
        // immediately set up once its view is inflated.
        this.loadedFlags = new boolean[messages.size()];
        for (int i = 0; i < this.loadedFlags.length; ++i) {
            VoicemailItem message = this.messages.get(i);
            this.loadedFlags[i] = (message.getState() == VoicemailItem.LoadState.LOADED);
        }

        // Create the pager which will display the inflated views and set this
        // activity as the callback.
        this.pageAdapter = new PageAdapter(this, this.messages, 0);
        this.pager = (ViewPager) this.findViewById(R.id.viewPager);
        this.pager.setAdapter(this.pageAdapter);
        this.pager.addOnPageChangeListener(this);
    }

    /**
     * Share the currently selected message.
     *
     * @param view
     * Calling view.
     */
    public
    void onShareButtonPressed(View view) {
        VoicemailItem item = this.messages.get(this.pager.getCurrentItem());

        if (item instanceof Storable) {
            Storable storable = (Storable) item;
            // create playable file
            try {
                String filename = storable.getFileName();
                FileStore fileStore = new FileStore(this);

                // create folder for share files
                File folder = new File(this.getFilesDir(), "messages");
                if (!folder.exists()) {
                    boolean create = folder.mkdirs();
                    if (!create) {
                        Toast.makeText(this, R.string.file_system_error, Toast.LENGTH_SHORT).show();
                    }
                }

                String fileExt = appManager.getFileExtension();
                File file = new File(folder, filename + "." + fileExt);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // export file
                fileStore.exportFile(filename, file);

                // share the file
                Uri contentUri = FileProvider.getUriForFile(this,
                        "com.norrira.cellcomvisualvoicemail.fileprovider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(appManager.getMimeType());

                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareToApps(shareIntent, contentUri, "mail");

            }
            catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(this, R.string.file_system_error, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(this, R.string.unsupported_share, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offer the shared content to the apps whose package or activity name
     * contains the given text.
     *
     * @param intent
     * Intent used to find the candidate apps.
     *
     * @param contentUri
     * Uri of the content to share.
     *
     * @param filter
     * Lower case text the app's package or activity name must contain.
     */
    @SuppressLint("DefaultLocale")
    private
    void shareToApps(Intent intent, Uri contentUri, String filter) {
        List<Intent> targets = new ArrayList<Intent>();
        List<ResolveInfo> resolvedApps = this.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolvedApps.isEmpty()) {
            for (ResolveInfo info : resolvedApps) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.setType(appManager.getMimeType());
                ActivityInfo activityInfo = info.activityInfo;
                String name = activityInfo.name;
                String packageName = activityInfo.packageName;
                if (!packageName.toLowerCase().contains(filter)
                        && !name.toLowerCase().contains(filter)) {
                    continue;
                }
                targetIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                targetIntent.setType(appManager.getMimeType());
                targetIntent.setPackage(info.activityInfo.packageName);
                this.getApplicationContext().grantUriPermission(packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                targets.add(targetIntent);
            }

            // No matching app to offer the content to
            if (targets.isEmpty()) {
                return;
            }

            Intent chooser = Intent.createChooser(targets.remove(0),
                    this.getResources().getString(R.string.share));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targets.toArray(new Parcelable[targets.size()]));
            startActivity(chooser);
        }
    }

    /**
     * Send a text message to the currently selected message's sender.
     *
     * @param view
     * Calling view.
     */
    public
    void onTextButtonPressed(View view) {
        VoicemailItem item;
        String number;

        item = this.messages.get(this.pager.getCurrentItem());
        number = item.getFrom();

        // Check if the number is suitable for creating a text. Reject obviously
        // invalid numbers and anonymous numbers.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            Toast.makeText(this, R.string.blocked_unknown_number, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setData(Uri.parse("sms:" + number));
        startActivity(intent);
    }

    /**
     * Attach the player to the first message's audio.
     *
     */
    private
    void setupAudio() {
        FileVoicemailItem message;
        message = (FileVoicemailItem) this.messages.get(0);

        if (this.playerView == null || message == null) {
            return;
        }

        try {
            this.playerView.attachPlayer(this.player, this.appManager.isQueenTapeHinted());
            this.player.setSource(message.readFile(this));

            message.setDuration(this.player.getDurationSeconds());

            if (this.appManager.isAutoplay()) {
                this.playerView.startPlayback();
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set the read button source depending on the message's read state.
     *
     */
    private
    void updateReadButton() {
        VoicemailItem item = this.messages.get(this.pager.getCurrentItem());
        ImageButton imageButton = (ImageButton) this.findViewById(R.id.readImageButton);

        // Drawable resource ids of the read state icons
        Drawable icon;
        int iconId;
        if (item.isOpened()) {
            iconId = R.drawable.ic_open;
            icon = CompatUtil.loadDrawable(this.getResources(), iconId);
        }
        else {
            iconId = R.drawable.ic_unopened;
            icon = CompatUtil.loadDrawable(this.getResources(), iconId);
        }

        imageButton.setImageDrawable(icon);
    }

    /**
     * Call back the currently selected message.
     *
     * @param view
     * Calling view.
     */
    public
    void onCallBackButtonPressed(View view) {
        this.callBack();
    }

    /**
     * Call back the sender of the selected message, letting the user choose
     * the number when there are two usable ones.
     *
     */
    private
    void callBack() {
        VoicemailItem item;
        String primary;
        String fallback;

        item = this.messages.get(this.pager.getCurrentItem());
        primary = item.getFrom();
        fallback = item.getNumber();

        // Use the second number instead if the first candidate is not a
        // global phone number.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(primary) && fallback != null) {
            primary = fallback;
            fallback = null;
        }

        // If the primary number is a global phone number call it back;
        // otherwise the number is blocked.
        if (PhoneNumberUtils.isGlobalPhoneNumber(primary)) {
            Resources resources;
            AlertDialog.Builder builder;
            AlertDialog dialog;
            String[] choices;

            resources = this.getResources();
            // If the fallback number was also a global phone number, show the
            // dialog for choosing which number to call.
            if (PhoneNumberUtils.isGlobalPhoneNumber(fallback)) {
                builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getResources().getString(R.string.confirm_call_back_title));
                choices = new String[3];

                // Display the name of the caller in the dialog.
                choices[0] = resources.getString(R.string.from_number) + " " + item.getDisplayName(this);

                choices[1] = resources.getString(R.string.callback_number) + " " + item.getFormattedNumber();

                choices[2] = resources.getString(R.string.do_not_return);

                CallBackChoiceListener listener = new CallBackChoiceListener(item, primary, fallback);
                builder.setItems(choices, listener);

                dialog = builder.create();
                dialog.show();
            }
            else {
                item.setCalledBack(true);

                appManager.saveMessage(item);

                refreshReadState(item);

                Intent dialIntent;

                dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + primary));
                startActivity(dialIntent);
            }
        }
        else {
            Toast.makeText(this, R.string.blocked_unknown_number, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Update the on-screen buttons for this message's read state.
     *
     * @param message
     * Message item to refresh.
     */
    private
    void refreshReadState(VoicemailItem message) {
        this.updateReadButton();
    }

    /**
     * Bind a newly created or reused view.
     *
     * @param position
     * Page's index.
     *
     * @param view
     * Page view to bind.
     *
     * @param item
     * Message item to bind.
     */
    private
    void bindPage(int position, View view, VoicemailItem item) {
        this.refreshReadState(item);

        if (item instanceof FileVoicemailItem) {
            this.playerView = (AudioPlayerView) view.findViewById(R.id.audioPlayerView);
            this.playerView.setListener(this);
            this.appManager.setPlaybackListener(playerView);
        }

        if (loadedFlags[position]) {
            this.setupAudio();
        } else {
            DownloadProgressUpdater updater;
            updater = this.pageAdapter.createProgressUpdater(item.getTimestamp());
            appManager.downloadMessage(item, updater);
        }
    }

    @Override
    public
    void onPageLoadingChanged(boolean isLoading) {
        /*
         * Intentionally left blank.
         */
    }

    @Override
    public
    void onPageFirstBound(int position, View view, VoicemailItem message) {
        this.pageBound = true;
        this.bindPage(position, view, message);
    }

    @Override
    public
    void onPageBound(int position, View view, VoicemailItem message) {
        if (!this.pageBound) {
            this.pageBound = true;
            this.bindPage(position, view, message);
        }
    }

    @Override
    public
    void onPlaybackPaused() {
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }

        this.setProximityEnabled(false);
    }

    @Override
    public
    void onPlaybackStarted() {
        VoicemailItem item = this.messages.get(this.pager.getCurrentItem());
        if(!item.isOpened()) {
            this.appManager.markOpened(item);
            this.updateReadButton();
        }
        this.wakeLock.acquire();
        this.setProximityEnabled(true);
    }

    @Override
    public
    void onStreamChanged(int streamType) {
        this.setVolumeControlStream(streamType);
    }

    @Override
    public
    void onSpeakerToggled(boolean on) {
    }

    @Override
    public
    void onPageScrolled(int position,
                        float positionOffset,
                        int positionOffsetPixels) {
        /*
         * Intentionally left blank.
         */
    }

    @Override
    public
    void onPageSelected(int position) {
        this.currentIndex = position;
        if (this.pageBound) {
            if (this.playerView != null) {
                this.playerView.release();
            }
            View view = this.pageAdapter.getPageView(position);
            if (view != null) {
                this.bindPage(position, view, this.messages.get(position));
            }
        }
    }

    @Override
    public
    void onPageScrollStateChanged(int state) {
        /*
         * Intentionally left blank.
         */
    }

    @Override
    public
    void markPageLoaded(int position) {
        boolean wasLoaded = this.loadedFlags[position];
        this.loadedFlags[position] = true;
        if (!wasLoaded) {
            this.setupAudio();
        }
    }

    @Override
    protected
    void onScreenDimChanged(boolean dimmed) {
        View layout = this.findViewById(R.id.containerLinearLayout);
        layout.setVisibility(dimmed ? View.GONE : View.VISIBLE);
        this.setDrawerEnabled(!dimmed);
    }

    @Override
    public
    Activity getHostActivity() {
        return this;
    }
}
