/*
 * Abstract base for warning screens that stay up until an account status check passes. The retry
 * button starts CheckStatusTask, which runs a connection check in the background and then, on the
 * UI thread, calls checkAccountStatus. On success it sets the "told_ya_so" preference to false and
 * finishes the screen. Any other result goes to handleStatusError, which does nothing here. The
 * back button is ignored, so a successful check is the only way this class itself closes the
 * screen. lastRefreshTime is shared between the activity and the task.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.data.PrefsStore;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.util.BooleanLatch;

public abstract class BaseWarningActivity extends BaseActivity {
    /**
     * Time in milliseconds when the last connection check finished. A value of 0 means the next
     * retry always runs a check, because now minus 0 is far above 60000.
     */
    private long lastRefreshTime;

    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting the time on each creation makes the first retry on a new instance run a real
        // check.
        lastRefreshTime = 0;
    }

    /**
     * Left empty so the back button cannot leave the warning.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Each press starts a new task. Repeated presses can run tasks that overlap.
     */
    public void onRetryButtonPressed(View view) {
        new CheckStatusTask().execute((Void) null);
    }

    @Override
    protected void checkAccountStatus() {
        final ConnectionResult connectionResult = appManager.checkStatus();
        if (connectionResult.isSuccess()) {
            new PrefsStore(this).putBoolean("told_ya_so", false);
            finish();
        } else {
            handleStatusError(connectionResult.getError());
        }
    }

    /**
     * Empty on purpose, so a failed check leaves the screen and its text as they are.
     */
    @Override
    public void handleStatusError(final ConnectionResult.ErrorCode error) {
    }

    private class CheckStatusTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Refresh at most once a minute
            if (System.currentTimeMillis() - lastRefreshTime > 60_000L) {
                // await holds this background thread on the latch handed to runConnectionCheck, so
                // the time stamp below is taken only after that wait. For example, a retry 30000
                // ms after the last check gives 30000 > 60000, which is false, so no check runs
                // but onPostExecute still re-reads the status.
                final BooleanLatch latch = new BooleanLatch();
                appManager.runConnectionCheck(latch);
                latch.await();

                lastRefreshTime = System.currentTimeMillis();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // When the activity is already finishing, the task skips both touching its views and
            // checking the status a second time.
            if (!isFinishing()) {
                final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
                progressBar.setVisibility(View.GONE);

                checkAccountStatus();
            }
        }
    }
}
