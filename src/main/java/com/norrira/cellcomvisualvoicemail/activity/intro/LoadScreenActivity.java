/*
 * Runs a handshake on a background task while progress views are shown. On success it moves to the
 * start screen. Any failure other than network or login hides the progress views and is reported
 * through handleStatusError. A data-SMS receiver is registered in onCreate and unregistered in
 * onDestroy, both only when setup is complete. Back skips the wait and goes to the start screen
 * with false.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult.ErrorCode;
import com.norrira.cellcomvisualvoicemail.sms.SmsReceiver;

public class LoadScreenActivity extends BaseActivity {
    /**
     * Created with the activity but registered only after the setup check in onCreate.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();

    private class StartupCheckTask extends AsyncTask<Void, Void, ConnectionResult> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ConnectionResult doInBackground(Void... params) {
            // Runs off the UI thread; onPostExecute receives the result on the UI thread.
            return appManager.performHandshake();
        }

        @Override
        protected void onPostExecute(ConnectionResult result) {
            // A result that arrives after the activity starts finishing is dropped, so no
            // navigation or dialog follows.
            if (isFinishing()) return;

            if (result.isSuccess()) {
                navigateToStartScreen(true);
            } else {
                ErrorCode code = result.getError();
                // For example, MYCLOUD_ERROR takes this branch and shows the dialog, while
                // NETWORK_ERROR starts a fresh task.
                if (!code.equals(ErrorCode.NETWORK_ERROR) && !code.equals(ErrorCode.LOGIN_ERROR)) {
                    handleStatusError(result.getError());

                    // All three status views are hidden, so only a dialog, if any, is left on
                    // screen.
                    findViewById(R.id.loadScreenStartText).setVisibility(View.GONE);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.loadScreenEndText).setVisibility(View.GONE);
                } else {
                    // Network and login errors are retried
                    startStartupCheck();
                }
            }
        }
    }

    private void startStartupCheck() {
        new StartupCheckTask().execute();
    }

    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    public void handleStatusError(ErrorCode code) {
        // MYCLOUD_ERROR gets a local dialog that cannot be cancelled and whose OK only dismisses
        // it. LOGIN_ERROR is ignored, and every other code goes to BaseActivity.
        if(code.equals(ErrorCode.MYCLOUD_ERROR)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("An error occurred accessing your voicemail. Please contact Customer Care to ensure that your service has been set up correctly.")
                    .setCancelable(false)
                    .setTitle("Network Error")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else if(!code.equals(ErrorCode.LOGIN_ERROR)) {
            super.handleStatusError(code);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; what the false flag means is decided in
        // BaseActivity.
        navigateToStartScreen(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSetupComplete) return;

        setContentView(R.layout.activity_platform_connect);

        // Listens only for the data-SMS received broadcast.
        IntentFilter smsIntent = new IntentFilter(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION);
        registerReceiver(smsReceiver, smsIntent);

        startStartupCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when setup was complete in onCreate
        if (isSetupComplete) {
            unregisterReceiver(smsReceiver);
        }
    }
}
