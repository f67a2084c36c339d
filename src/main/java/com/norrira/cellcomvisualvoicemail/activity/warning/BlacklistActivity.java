package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;

/**
 Shown when the account is blacklisted. The only way out is to update the app through Google Play.
 */
public class BlacklistActivity extends BaseActivity {
    /**
     * Returning false keeps the power saver warnings off this screen.
     */
    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);

        final Button button = (Button) findViewById(R.id.retryButton);
        button.setText(R.string.update);

        final TextView textView = (TextView) findViewById(R.id.warningTextView);
        textView.setText(R.string.blacklisted);
    }

    /**
     * Empty override: back does nothing, so this screen cannot be dismissed.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Opens this app's store listing through the market: scheme. If no installed app handles that
     * scheme, the screen stays as it is.
     */
    public void onRetryButtonPressed(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.norrira.cellcomvisualvoicemail"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing opens market: links here; the screen stays.
        }
    }
}
