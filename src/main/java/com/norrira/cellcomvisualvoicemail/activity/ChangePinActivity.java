/*
 * Screen for changing the voicemail PIN. The button handler reads three fields, requires the new
 * PIN and its confirmation to match, and runs the change on a background task whose result is
 * shown as a toast before the screen closes.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.network.TextResult;

public class ChangePinActivity extends BaseActivity {

  /** Displays a toast message before finishing the activity. */
  private void showMessageAndFinish(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    finish();
  }

  private boolean pinsMatch(String pin1, String pin2) {
    // A null or empty new PIN fails: "1234" with "1234" matches, but "" with "" and "1234" with
    // "1235" do not.
    return pin1 != null && pin1.length() > 0 && pin1.equals(pin2);
  }

  private void showErrorAndFinish(int errorMessage) {
    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    finish();
  }

  private class ChangePinTask extends AsyncTask<String, Void, TextResult> {

    @Override
    protected TextResult doInBackground(String... params) {
      // Runs off the main thread; params hold the old PIN and then the new one, in the order given
      // to execute.
      return appManager.changePassword(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(TextResult result) {
      // Skips the toast and finish if the screen is already closing when the result arrives.
      if (!isFinishing()) {
        if (result.isSuccess()) {
          showMessageAndFinish(result.getText());
        } else {
          showErrorAndFinish(R.string.pin_change_error);
        }
      }
    }
  }

  public void onChangePinButtonPressed(View view) {
    String oldPin = ((EditText) findViewById(R.id.oldPinEditText)).getText().toString();
    String newPin = ((EditText) findViewById(R.id.newPinEditText)).getText().toString();
    String newPinConfirmation =
        ((EditText) findViewById(R.id.confirmNewPinEditText)).getText().toString();

    if (pinsMatch(newPin, newPinConfirmation)) {
      ChangePinTask task = new ChangePinTask();
      task.execute(oldPin, newPin);
    } else {
      Toast.makeText(this, R.string.invalid_new_pin, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isSetupComplete) {
      return;
    }

    setContentView(R.layout.activity_change_pin);
    setupNavigationDrawer(false);

    if (!appManager.isReady()) {
      // When the manager is not ready, the old PIN field is hidden but still read, and its text is
      // passed as the old PIN.
      findViewById(R.id.oldPinEditText).setVisibility(View.GONE);
    }
  }
}
