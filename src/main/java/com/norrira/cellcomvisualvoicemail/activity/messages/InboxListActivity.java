/*
 * Displays the voicemail inbox as a multi-select list and keeps it in step with the voicemail
 * manager held in appManager. Each resume calls onUpdate, which either starts a background sync
 * (RefreshTask) or reloads the stored messages. Every reload passes through setMessages, which
 * refills the single messages list shared with the list adapter, recounts unread items and
 * rebuilds the toolbar title. The adapter reports selection changes through
 * onSelectionCountChanged, which shows or hides the read, unread and delete menu items. Deleting,
 * here or in MessagePagerActivity, marks items for deletion and then runs LoadTask to reload.
 */
package com.norrira.cellcomvisualvoicemail.activity.messages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.voicemail.VoicemailManager;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.MdnChangedActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.MessageListResult;
import com.norrira.cellcomvisualvoicemail.sms.SmsReceiver;
import com.norrira.cellcomvisualvoicemail.views.MessageActionListener;
import com.norrira.cellcomvisualvoicemail.views.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InboxListActivity extends BaseActivity implements MessageActionListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SmsReceiver.Callback {
    /**
     * Created once in setMessages and handed to the adapter; later reloads refill this same list
     * in place rather than replacing it.
     */
    private List<VoicemailItem> messages;
    private MessageListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private Menu optionsMenu;
    /**
     * Recomputed by countUnread after every reload, and shown in the title outside selection mode.
     */
    private int unreadCount;
    /**
     * Last count reported by the adapter; comparing it with adapter.getCount() decides the toolbar
     * check box state and whether a tap selects or deselects all.
     */
    private int selectedCount;

    /**
     * Runs appManager.syncNow off the main thread; onPostExecute runs back on the UI thread.
     */
    private class RefreshTask extends AsyncTask<Void, Integer, MessageListResult> {
        @Override
        protected
        MessageListResult doInBackground(Void... parameter) {
            return appManager.syncNow();
        }

        @Override
        protected void onPostExecute(MessageListResult result) {
            // Views are not touched once the activity is finishing, since the task can outlive it.
            if (!isFinishing()) {
                setMessages(result.getMessages());
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // This second call replaces what the sync result just loaded, so the list ends up
                // showing the manager's stored messages.
                setMessages(appManager.getMessages());
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Reloads through appManager.refreshMessages after deletions, then reports the result's error
     * to the base activity before redrawing.
     */
    private class LoadTask extends AsyncTask<Void, Void, ConnectionResult> {
        @Override
        protected
        ConnectionResult doInBackground(Void... params) {
            return appManager.refreshMessages();
        }

        @Override
        protected
        void onPostExecute(ConnectionResult result) {
            if (!isFinishing()) {
                handleStatusError(result.getError());

                ProgressBar progressBar = findViewById(R.id.progressBar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                setMessages(appManager.getMessages());

                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        protected
        void onPreExecute() {
            // Shows the spinner and redraws the rows before the background work starts, so changes
            // made just before the task began show up at once.
            ProgressBar progressBar = findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks each selected item opened, then reloads from the manager so the unread count and title
     * match.
     */
    private void markSelectedRead() {
        for (VoicemailItem selectedItem : this.messages) {
            if (selectedItem.isSelected()) {
                this.appManager.markOpened(selectedItem);
            }
        }

        // The reload happens after the loop because setMessages clears and refills this.messages,
        // and doing that mid-iteration would throw ConcurrentModificationException.
        this.setMessages(this.appManager.getMessages());

        this.adapter.exitSelectionMode();
    }

    private void markSelectedUnread() {
        for (VoicemailItem selectedItem : this.messages) {
            if (selectedItem.isSelected()) {
                this.appManager.markUnopened(selectedItem);
            }
        }

        this.setMessages(this.appManager.getMessages());

        this.adapter.exitSelectionMode();
    }

    /**
     * Unselects each item before marking it, so it no longer counts as selected once the list
     * reloads; LoadTask then fetches the updated list.
     */
    private void deleteSelected() {
        for (VoicemailItem selectedItem : this.messages) {
            if (selectedItem.isSelected()) {
                selectedItem.setSelected(false);
                this.appManager.markForDeletion(selectedItem);
            }
        }

        this.adapter.exitSelectionMode();

        LoadTask loadTask = new LoadTask();
        loadTask.execute((Void) null);
    }

    /**
     * For example, 5 messages of which 2 are opened give unreadCount 3.
     */
    private void countUnread() {
        unreadCount = 0;
        for (VoicemailItem item : messages) {
            if (!item.isOpened()) {
                unreadCount += 1;
            }
        }
    }

    /**
     * Passes this activity as the listener, so click and selection callbacks return to
     * onMessageClicked and onSelectionCountChanged.
     */
    private void setupAdapter() {
        adapter = new MessageListAdapter(this, messages, this);
        ((ListView) this.findViewById(R.id.listView)).setAdapter(this.adapter);
    }

    /**
     * In selection mode with 2 selected, the title reads the inbox string, then " (2 ", the
     * selected string and ")". Otherwise, with 3 unread of 5, it reads the inbox string then "
     * (3/5)". The check box is shown only in selection mode.
     */
    private void updateTitle() {
        StringBuilder sb = new StringBuilder();
        CheckBox widget = ((CheckBox) this.findViewById(R.id.toolbarCheckBox));

        if(this.adapter.isSelectionMode()) {

            sb.append(this.getResources().getString(R.string.inbox));
            sb.append(" (");
            sb.append(selectedCount);
            sb.append(" ");
            sb.append(this.getResources().getString(R.string.selected));
            sb.append(')');

            widget.setVisibility(View.VISIBLE);
            // Checked only when every row counted by the adapter is selected.
            widget.setChecked(selectedCount == this.adapter.getCount());
        }
        else {
            sb.append(this.getResources().getString(R.string.inbox));
            sb.append(" (");
            sb.append(unreadCount);
            sb.append('/');
            sb.append(messages.size());
            sb.append(')');

            widget.findViewById(R.id.toolbarCheckBox).setVisibility(View.GONE);
        }

        ((TextView) this.findViewById(R.id.toolbarTextView)).setText(sb.toString());
    }

    /**
     * A null list is ignored and the current display is kept. The first non-null list is copied
     * into a new ArrayList, the adapter is built, and the method returns after the title update,
     * before the selection and unread-count steps below.
     */
    private void setMessages(List<VoicemailItem> messages) {
        if (messages != null) {
            // If no previous message list exists, create a new one and
            // initialize the list adapter. Otherwise, copy the messages into
            // the existing list.
            if (this.messages == null) {
                this.messages = new ArrayList<VoicemailItem>(messages);
                this.setupAdapter();

                countUnread();
                updateTitle();
                return;
            }
            else if (this.messages != messages) {
                this.messages.clear();
                this.messages.addAll(messages);
            }

            countUnread();

            // Create a new list adapter if it didn't already exist. Otherwise,
            // notify changed which will update the ListView.
            if (this.adapter == null) {
                this.setupAdapter();
            }
            else {
                this.adapter.notifyDataSetChanged();
            }

            // Reads the selection count again from the adapter because the contents changed, which
            // also refreshes the menu items and the title.
            this.onSelectionCountChanged(this.adapter.countSelected());
            this.updateTitle();

            // update unread messages count
            this.appManager.updateUnreadCount(messages);
        }
    }

    /**
     * Needs optionsMenu to be set; onSelectionCountChanged checks for null, and
     * onCreateOptionsMenu assigns it before calling this.
     */
    private void setMenuItemsVisible(boolean visible) {
        MenuItem menuItem;

        menuItem = this.optionsMenu.findItem(R.id.delete_messages);
        menuItem.setVisible(visible);

        menuItem = this.optionsMenu.findItem(R.id.mark_read);
        menuItem.setVisible(visible);

        menuItem = this.optionsMenu.findItem(R.id.mark_unread);
        menuItem.setVisible(visible);
    }

    /**
     * Nothing is deleted unless the positive button is pressed.
     */
    private void confirmDeleteSelected() {
        if (!this.isFinishing()) {
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getResources().getString(R.string.confirm_delete_selected_title));
            builder.setMessage(this.getResources().getString(R.string.confirm_delete_selected_messages));

            // Deletes the selected messages.
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public
                void onClick(DialogInterface dialog, int which) {
                    deleteSelected();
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

    /**
     * Items already pending deletion do not open. The pager uses the passed index in
     * appManager.getMessages(), so this list must keep the manager's order; an item not found
     * gives -1.
     */
    @Override
    public
    void onMessageClicked(VoicemailItem message) {
        if (!message.isPendingDelete()) {
            Intent intent;
            int index;

            intent = new Intent(this, MessagePagerActivity.class);

            // Get the index of the message which this item is backed by and
            // pass it as an extra.
            index = this.messages.indexOf(message);
            intent.putExtra("com.norrira.cellcomvisualvoicemail.messageindex", index);
            // Request code 0 is the one onActivityResult checks.
            this.startActivityForResult(intent, 0);
        }
    }

    /**
     * Called by the adapter whenever the number of checked rows changes, and by setMessages after
     * a reload.
     */
    @Override
    public
    void onSelectionCountChanged(int count) {

        // Keep track of number of selected items and set visibility state of
        // menu items once the menu exists.
        selectedCount = count;
        if (optionsMenu != null) {
            this.setMenuItemsVisible(count > 0);
        }

        this.updateTitle();
    }

    /**
     * Swipe-to-refresh handler. When no sync is needed it reloads local data and stops the spinner
     * itself, because no task will do it.
     */
    @Override
    public
    void onRefresh() {
        // sync messages only if we need to
        if (appManager.needsSync(true)) {
            RefreshTask refreshTask = new RefreshTask();
            refreshTask.execute();
        } else {
            setMessages(appManager.getMessages());
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Same as onRefresh, but also shows the progress bar; onResume calls it on every resume.
     */
    @Override
    public
    void onUpdate() {
        // sync messages only if we need to
        if (appManager.needsSync(true)) {
            ProgressBar progress;
            progress = (ProgressBar) this.findViewById(R.id.progressBar);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }

            RefreshTask refreshTask = new RefreshTask();
            refreshTask.execute();
        } else {
            setMessages(appManager.getMessages());
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pager sets RESULT_OK when it starts and 2 only after marking its message for
        // deletion, so only a deletion triggers a reload.
        if (requestCode == 0) {
            // The message pager returns 2 after deleting its message
            if (resultCode == 2) {
                LoadTask loadTask;
                loadTask = new LoadTask();
                loadTask.execute((Void) null);
            }
        }
    }

    @Override
    public
    void onBackPressed() {
        // Back first leaves selection mode, and only closes the activity when no selection is
        // active.
        if (this.adapter != null && this.adapter.isSelectionMode()) {
            this.adapter.exitSelectionMode();
            this.updateTitle();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public
    void onClick(View v) {
        if(v != null) {
            switch (v.getId()) {
                case R.id.toolbarCheckBox:
                    // With every row selected, a tap clears the selection; with any fewer, it
                    // selects all.
                    if(this.selectedCount == this.adapter.getCount()) {
                        this.adapter.deselectAll();
                    }
                    else {
                        this.adapter.selectAll();
                    }
                    break;
            }
        }
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without completed setup the layout is never set, and onResume returns early for the same
        // flag.
        if(!isSetupComplete) {
            return;
        }
        setContentView(R.layout.activity_inbox_list);

        this.setTitle("");
        this.setSupportActionBar((Toolbar) findViewById(R.id.actionbarToolbar));

        this.setupNavigationDrawer(false);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.norrira_blue, R.color.norrira_green);
        this.appManager.cancelNotifications();

        ListView listView = (ListView) findViewById(R.id.listView);
        // Lets several rows be checked at once, which the selection mode relies on.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(true);

        // Initially clear the selected message count
        selectedCount = 0;

        // Initialize the check box
        this.findViewById(R.id.toolbarCheckBox).setOnClickListener(this);
    }

    @Override
    public
    boolean onCreateOptionsMenu(Menu menu) {
        // Kept so later selection changes can toggle the menu items.
        optionsMenu = menu;

        MenuInflater inflater;
        inflater = this.getMenuInflater();
        inflater.inflate(R.menu.inbox_list, menu);

        // The menu can be created after a selection already exists, so it starts in the matching
        // state.
        this.setMenuItemsVisible(this.selectedCount > 0);

        return true;
    }

    @Override
    protected
    void onDestroy() {
        super.onDestroy();

        VoicemailManager.clearInstance();
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.mark_read:
                this.markSelectedRead();
                return true;

            case R.id.mark_unread:
                this.markSelectedUnread();
                return true;

            case R.id.delete_messages:
                this.confirmDeleteSelected();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected
    void onPause() {
        super.onPause();
        // Paired with onResume, SMS callbacks reach this activity only while it is in the
        // foreground.
        SmsReceiver.setListener(null);
    }

    @Override
    protected
    void onResume() {
        super.onResume();
        // The warning screen is launched, but the rest of the resume still runs.
        if(isSetupComplete && appManager.checkMdnChanged()) {
            startActivity(new Intent(this, MdnChangedActivity.class));
        }

        if(!isSetupComplete) {
            return;
        }
        SmsReceiver.setListener(this);
        this.appManager.cancelNotifications();
        this.appManager.refreshContacts();
        showPendingDialog();
        // Runs last, after the SMS listener is registered and contacts are refreshed.
        this.onUpdate();
    }
}
