/*
 * Shows a welcome screen where the continue button works only while the accept box is checked,
 * then moves to the start screen. Nothing is shown or wired when setup is incomplete.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;

public class InitialWelcomeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's enabled state follows the box from here on, after onCreate disables it.
        findViewById(R.id.continueButton).setEnabled(isChecked);
    }

    public void onContinueButtonPressed(View v) {
        CheckBox checkBox = (CheckBox)findViewById(R.id.acceptCheckBox);
        // Pressing continue does nothing unless the box is checked.
        if (!checkBox.isChecked()) {
            return;
        }

        navigateToStartScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setup incomplete, no layout is set and no listener is attached.
        if (!isSetupComplete) return;

        setContentView(R.layout.activity_initial_welcome);

        // Stays disabled until onCheckedChanged reports a checked box.
        findViewById(R.id.continueButton).setEnabled(false);
        ((CheckBox)findViewById(R.id.acceptCheckBox)).setOnCheckedChangeListener(this);
    }
}
