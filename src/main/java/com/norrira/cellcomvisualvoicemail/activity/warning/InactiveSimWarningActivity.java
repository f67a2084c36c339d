/*
 * Warning screen for an inactive SIM state: it fills the shared warning layout with the not_active
 * text and inherits the throttled retry, the ignored back button and the status handling.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrira.cellcomvisualvoicemail.R;

public class InactiveSimWarningActivity extends BaseWarningActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);

        final TextView textView = (TextView) findViewById(R.id.warningTextView);
        textView.setText(R.string.not_active);
    }
}
