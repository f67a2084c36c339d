/*
 * Warning screen with its own layout that inherits the throttled retry and the blocked back
 * button. It also adds a button that opens the dialer.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norrira.cellcomvisualvoicemail.R;

public class NoCellDataWarningActivity extends BaseWarningActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_data_warning);
    }

    public void onCallTUIButtonPressed(final View view) {
        // ACTION_DIAL only fills in the number and does not place the call. A null from readMdn
        // turns into the text "tel:null".
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + appManager.readMdn())));
    }
}
