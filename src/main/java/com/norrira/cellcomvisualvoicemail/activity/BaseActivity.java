/*
 * Shared base for the app's screens. On create it checks runtime permissions and then either gets
 * the voicemail manager or starts the permissions screen. On resume it either acts on a pending
 * cross-screen redirect or checks the account status, and then it may show power saver warnings. A
 * redirect passes through the static target field: one screen records it and finishes, and each
 * screen resumed beneath it either finishes in turn or, once it has a navigation drawer, opens the
 * requested screen. Subclasses also use it to wire the drawer, step through the setup screens and
 * map account errors to warning screens.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import app.voicemail.VoicemailManager;
import audio.BluetoothProfileManager;
import app.data.PermissionUtils;
import app.data.PrefsStore;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.greetings.GreetingsActivity;
import com.norrira.cellcomvisualvoicemail.activity.intro.InitialWelcomeActivity;
import com.norrira.cellcomvisualvoicemail.activity.intro.LauncherActivity;
import com.norrira.cellcomvisualvoicemail.activity.intro.LoadScreenActivity;
import com.norrira.cellcomvisualvoicemail.activity.intro.PermissionsActivity;
import com.norrira.cellcomvisualvoicemail.activity.intro.PersonalGreetingActivity;
import com.norrira.cellcomvisualvoicemail.activity.messages.InboxListActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.BlacklistActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.InactiveSimWarningActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.MdnChangedActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.NoCellDataWarningActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.NoMdnWarningActivity;
import com.norrira.cellcomvisualvoicemail.activity.warning.SilentUninstallWarningActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.util.PowerSaverChecker;
import com.norrira.cellcomvisualvoicemail.util.SecurityProviderChecker;

import java.util.HashMap;

/** Base activity with the shared navigation drawer, redirect and account status handling. */
@SuppressLint("NewApi")
public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Pending redirect shared by all instances: 0 none, 1 settings, 2 greetings, 3 launcher.
   * finishWithRedirect sets it, the onResume of whichever screen comes up next consumes it, and
   * onCreate clears it when setup is complete.
   */
  private static int redirectTarget = 0;

  /**
   * Assigned in onCreate only when permissions are granted, so code that can run otherwise fetches
   * it first.
   */
  protected VoicemailManager appManager;

  /**
   * Created only on the inbox, greetings and settings screens and null elsewhere, which
   * setDrawerEnabled checks.
   */
  private ActionBarDrawerToggle drawerToggle;
  private BluetoothProfileManager bluetoothProfiles;

  /**
   * True for the three screens that own a drawer toggle, and it guards every other use of
   * drawerToggle.
   */
  private boolean hasNavigationDrawer;
  /**
   * Subclasses read this after super.onCreate and return early when it is false, because
   * appManager is not set and no layout is built.
   */
  protected boolean isSetupComplete;

  /**
   * Below API 23 permissions are granted at install, so the check passes without looking at the
   * missing list.
   */
  private boolean appHasRequiredPermissions() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || PermissionUtils.getMissingPermissions(this).size() == 0;
  }

  /**
   * Whether the named package exists decides if the silent uninstall warning step is shown during
   * setup; a failed lookup means it is not installed.
   */
  private boolean vvmIsInstalled() {
    PackageManager packageManager = getPackageManager();
    try {
      packageManager.getPackageInfo("com.moviuscorp.cellcomvvm.com", PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  protected void startBluetoothProfiles() {
    // Proxies start only when the manager's isQueenTapeHinted flag is false; otherwise
    // bluetoothProfiles stays null.
    if (!appManager.isQueenTapeHinted()) {
      bluetoothProfiles = new BluetoothProfileManager(this);
      bluetoothProfiles.startProfileProxies();
    }
  }

  /**
   * Returns whether onResume shows the notification, power saving and data saving warnings.
   *
   * @return {@code true} unless the settings toggle hides these warnings.
   */
  protected boolean shouldShowWarnings() {
    return !appManager.areWarningsHidden();
  }

  /**
   * This method takes an {@link ConnectionResult.ErrorCode enumerated error code} and starts an
   * intent to fix the problem.
   *
   * @param error The error code to handle.
   */
  public void handleStatusError(ConnectionResult.ErrorCode error) {
    // A null code starts nothing.
    if (error == null) {
      return;
    }

    Intent intent;
    // Cases that break reach the single startActivity at the end. Cases that return deal with the
    // error in place, through a dialog, a toast or a redirect, and start no screen.
    switch (error) {
      case NO_MDN:
        intent = new Intent(this, NoMdnWarningActivity.class);
        break;
      case INACTIVE_SIM:
      case MYCLOUD_ERROR:
        // This public method can run on a screen whose setup was not complete, where appManager is
        // still null, so it is fetched here.
        if (appManager == null) {
          appManager = VoicemailManager.getInstance(getApplicationContext());
        }

        // The registration state picks which of the two warning screens these error codes open.
        if (appManager.isDeviceRegistered()) {
          intent = new Intent(this, InactiveSimWarningActivity.class);
        } else {
          intent = new Intent(this, NoCellDataWarningActivity.class);
        }
        break;
      case MDN_CHANGED:
        intent = new Intent(this, MdnChangedActivity.class);
        break;
      case BLACKLISTED:
        // Stores a boolean flag under this key before the blacklist screen opens.
        new PrefsStore(this).putBoolean("told_ya_so", true);
        intent = new Intent(this, BlacklistActivity.class);
        break;
      case LOGIN_ERROR:
        if (appManager == null) {
          appManager = VoicemailManager.getInstance(getApplicationContext());
        }
        // The manager is reset before finishWithRedirect(3) unwinds the screens to the launcher.
        appManager.reset();
        redirectToLauncher();
        return;
      case SUSPENDED:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.mailbox_suspended_title));
        builder.setMessage(getResources().getString(R.string.mailbox_suspended_message));
        // The only button just dismisses the dialog.
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Do nothing
          }
        });
        builder.create().show();
        return;
      case NETWORK_ERROR:
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        return;
      // Any other code is ignored.
      default:
        return;
    }
    startActivity(intent);
  }

  /**
   * Starts the next or previous screen in the setup flow to {@code this}. This method will
   * automatically skip the {@link SilentUninstallWarningActivity} screen if the VVM client is not
   * installed.
   *
   * @param forward Set to {@code true} to navigate forwards and to {@code false} to navigate
   *     backwards in the setup flow.
   */
  protected void navigateToStartScreen(boolean forward) {
    // Setup screens are numbered 0 welcome, 1 silent uninstall warning, 2 load screen, 3 personal
    // greeting, 4 inbox. Any other screen counts as 0, so moving forward from it opens index 1.
    int step = 1;
    if (!forward) {
      step = -1;
    }

    int currentStartScreen = 0;
    if (this instanceof SilentUninstallWarningActivity) {
      currentStartScreen = 1;
    } else if (this instanceof LoadScreenActivity) {
      currentStartScreen = 2;
    } else if (this instanceof PersonalGreetingActivity) {
      currentStartScreen = 3;
    }

    Intent intent = null;
    boolean stepsSkipped = false;
    // Index 1 is skipped when the client is not installed. Going back from the load screen gives 2
    // minus 1, which is 1 and is skipped to 0, the welcome screen; going forward from 0 gives 1,
    // which is skipped to 2.
    do {
      stepsSkipped = false;
      currentStartScreen += step;
      if (currentStartScreen == 1 && !vvmIsInstalled()) {
        stepsSkipped = true;
      }
    } while (stepsSkipped);

    switch (currentStartScreen) {
      case 0:
        intent = new Intent(this, InitialWelcomeActivity.class);
        break;
      case 1:
        intent = new Intent(this, SilentUninstallWarningActivity.class);
        break;
      case 2:
        intent = new Intent(this, LoadScreenActivity.class);
        break;
      case 3:
        intent = new Intent(this, PersonalGreetingActivity.class);
        break;
      case 4:
        intent = new Intent(this, InboxListActivity.class);
        break;
      // Going back from index 0 gives minus 1, so nothing is started.
      default:
        return;
    }

    startActivity(intent);
  }

  /**
   * Enables or disables the navigation drawer.
   *
   * @param enabled {@code true} to allow opening and closing by swiping, {@code false} to lock the
   *     drawer into closed mode.
   */
  protected void setDrawerEnabled(boolean enabled) {
    // The layout must contain this drawer id; locking it closed also stops it opening by swipe.
    DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.navigationDrawerLayout);
    if (enabled) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
    // Without a toggle, the action bar's up arrow is shown or hidden instead of the drawer
    // indicator.
    if (drawerToggle != null) {
      // Zero selects the theme's default up indicator, which shows while the drawer indicator is
      // disabled.
      drawerToggle.setHomeAsUpIndicator(0);
      drawerToggle.setDrawerIndicatorEnabled(enabled);
      drawerToggle.syncState();
    } else {
      getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }
  }

  /**
   * Sets up the navigation drawer in the ActionBar. This method decides whether or not the drawer
   * should be added based on {@code this}.
   *
   * @param fromRedirect For screens without their own drawer entry: {@code true} opens the
   *     settings and greetings screens directly, {@code false} finishes with a redirect to them.
   */
  protected void setupNavigationDrawer(boolean fromRedirect) {
    // Only these three screens get a toggle, but the click listeners below are attached on every
    // screen.
    this.hasNavigationDrawer =
        this instanceof InboxListActivity
            || this instanceof GreetingsActivity
            || this instanceof SettingsActivity;

    OnClickListener drawerCloseListener = new DrawerCloseListener();
    View navigationDrawer = findViewById(R.id.navigationDrawer);

    TextView inboxTextView = (TextView) navigationDrawer.findViewById(R.id.inboxTextView);
    TextView greetingsTextView = (TextView) navigationDrawer.findViewById(R.id.greetingsTextView);
    TextView settingsTextView = (TextView) navigationDrawer.findViewById(R.id.settingsTextView);

    OnClickListener listener;
    // The inbox stays beneath settings and greetings because it does not finish when it opens
    // them.
    if (this instanceof InboxListActivity) {
      inboxTextView.setOnClickListener(drawerCloseListener);
      settingsTextView.setOnClickListener(
          new DrawerIntentListener(this, new Intent(this, SettingsActivity.class), false));
      listener = new DrawerIntentListener(this, new Intent(this, GreetingsActivity.class), false);
      greetingsTextView.setOnClickListener(listener);
    } else {
      // CLEAR_TOP with SINGLE_TOP goes back to an existing inbox and closes the screens above it,
      // instead of stacking a new one.
      Intent intent = new Intent(this, InboxListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      listener = new DrawerIntentListener(this, intent, false);
      inboxTextView.setOnClickListener(listener);

      // Settings and greetings finish after opening each other, so at most one of them sits above
      // the inbox.
      if (this instanceof SettingsActivity) {
        settingsTextView.setOnClickListener(drawerCloseListener);
        listener = new DrawerIntentListener(this, new Intent(this, GreetingsActivity.class), true);
        greetingsTextView.setOnClickListener(listener);
      } else if (this instanceof GreetingsActivity) {
        greetingsTextView.setOnClickListener(drawerCloseListener);
        listener =
            new DrawerIntentListener(this, new Intent(this, SettingsActivity.class), true);
        settingsTextView.setOnClickListener(listener);
      } else {
        // Codes 1 and 2 make this screen finish and let the onResume of the screens below unwind
        // to one with a drawer, which then opens settings or greetings.
        if (fromRedirect) {
          settingsTextView.setOnClickListener(
              new DrawerIntentListener(this, new Intent(this, SettingsActivity.class), true));
          listener = new DrawerIntentListener(this, new Intent(this, GreetingsActivity.class), true);
        } else {
          settingsTextView.setOnClickListener(new DrawerRedirectListener(1));
          listener = new DrawerRedirectListener(2);
        }
        greetingsTextView.setOnClickListener(listener);
      }
    }

    // The toggle listens to the drawer so its indicator follows opening and closing; screens
    // without a drawer show the up arrow, which onOptionsItemSelected treats as finish.
    if (hasNavigationDrawer) {
      DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.navigationDrawerLayout);
      drawerToggle =
          new ActionBarDrawerToggle(
              this, drawerLayout, R.string.openDrawer, R.string.closeDrawer);
      drawerLayout.addDrawerListener(drawerToggle);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    } else {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Sets up an activity to be finished, and finishes itself. This method takes a redirection target
   * as a parameter, and applies it only if it is a known target.
   *
   * @param target The redirection target: 1 for settings, 2 for greetings, 3 for the launcher.
   */
  protected void finishWithRedirect(int target) {
    // At the task root no screen below can consume the redirect, so the launcher starts directly
    // and redirectTarget is left as it was.
    if (target == 3 && isTaskRoot()) {
      Intent intent = new Intent(this, LauncherActivity.class);
      startActivity(intent);
    } else if (target != 1 && target != 2 && target != 3) {
      // Unknown targets are ignored.
      return;
    } else {
      redirectTarget = target;
    }
    // Finishing brings up the screen below, whose onResume acts on redirectTarget.
    finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The toggle exists only when hasNavigationDrawer is true.
    if (hasNavigationDrawer) {
      drawerToggle.onConfigurationChanged(newConfig);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When this is false, the permissions screen is started and this screen does not finish here.
    isSetupComplete = appHasRequiredPermissions();
    if (isSetupComplete) {
      appManager = VoicemailManager.getInstance(getApplicationContext());
      // A newly created screen drops any redirect still pending.
      redirectTarget = 0;
    } else {
      Intent intent = new Intent(this, PermissionsActivity.class);
      startActivity(intent);
    }
  }

  @Override
  protected void onDestroy() {
    // Only set when startBluetoothProfiles ran and created it.
    if (bluetoothProfiles != null) {
      bluetoothProfiles.stopProfileProxies();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // With a drawer, the toggle takes the home button to open or close it; without one, home
    // finishes the screen like back.
    if (hasNavigationDrawer && drawerToggle.onOptionsItemSelected(item)) {
      return true;
    } else if (!hasNavigationDrawer && item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (hasNavigationDrawer) {
      // Done after state is restored, so the indicator matches whether the drawer was left open.
      drawerToggle.syncState();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The security provider check runs on every screen except the launcher, even before setup is
    // complete.
    if (!(this instanceof LauncherActivity)) {
      SecurityProviderChecker.checkProvider(this);
    }
    if (!isSetupComplete) {
      return;
    }

    if (appManager == null) {
      appManager = VoicemailManager.getInstance(getApplicationContext());
    }

    // Launcher redirect: every screen except the inbox finishes, so the stack unwinds down to the
    // inbox, which clears the target, starts the launcher and finishes.
    if (redirectTarget == 3) {
      if (!(this instanceof InboxListActivity)) {
        finish();
        return;
      } else {
        redirectTarget = 0;
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
        finish();
      }
    } else if ((redirectTarget == 1 || redirectTarget == 2)) {
      // When the requested screen itself is reached, it consumes the redirect by clearing it below
      // and staying open.
      if (!((redirectTarget == 1 && this instanceof SettingsActivity)
          || (redirectTarget == 2 && this instanceof GreetingsActivity))) {
        // Only a drawer screen opens the target, and any other screen finishes and passes the
        // redirect on. For example, when target 2 reaches the inbox, greetings opens with
        // CLEAR_TOP and the inbox finishes.
        if (hasNavigationDrawer) {
          Intent intent = null;
          switch (redirectTarget) {
            case 1:
              intent = new Intent(this, SettingsActivity.class);
              break;
            case 2:
              intent = new Intent(this, GreetingsActivity.class);
              break;
            default:
              break;
          }
          redirectTarget = 0;
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
          return;
        } else {
          finish();
          return;
        }
      }
      redirectTarget = 0;
    } else {
      // Account status is checked only when no redirect was pending.
      redirectTarget = 0;
      checkAccountStatus();
    }

    // Power saver warnings are shown only while they are not hidden.
    if (shouldShowWarnings()) {
      PowerSaverChecker.showWarnings(this);
    }
  }

  /**
   * A failed status passes its error code to handleStatusError, and success does nothing.
   */
  protected void checkAccountStatus() {
    ConnectionResult statusResult = appManager.checkStatus();
    if (!statusResult.isSuccess()) {
      this.handleStatusError(statusResult.getError());
    }
  }

  protected void showPendingDialog() {
    // Delays are applied with an empty map before the feedback check, and each call gets its own
    // PrefsStore.
    FeedbackScheduler.applyDelays(new PrefsStore(this), new HashMap<>());
    if (FeedbackScheduler.shouldShowFeedback(new PrefsStore(this))) {
      FeedbackDialog dialog = new FeedbackDialog();
      dialog.show(getFragmentManager(), "tag");
    }
  }

  public void redirectToLauncher() {
    finishWithRedirect(3);
  }

  /**
   * Closes all open drawers; the two listeners below extend it and call it first.
   */
  protected class DrawerCloseListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.navigationDrawerLayout);
      drawerLayout.closeDrawers();
    }
  }

  /**
   * After closing the drawer it starts the stored intent through the given context, and when asked
   * it finishes the enclosing activity.
   */
  protected class DrawerIntentListener extends DrawerCloseListener {

    private Context context;
    private Intent intent;
    private boolean finishAfterClick;

    public DrawerIntentListener(Context context, Intent intent, boolean finishAfterClick) {
      this.context = context;
      this.intent = intent;
      this.finishAfterClick = finishAfterClick;
    }

    @Override
    public void onClick(View v) {
      super.onClick(v);
      context.startActivity(intent);
      if (finishAfterClick) {
        finish();
      }
    }
  }

  protected class DrawerRedirectListener extends DrawerCloseListener {

    /**
     * Passed to finishWithRedirect on click; codes other than 1, 2 or 3 only close the drawer.
     */
    int redirectCode = 0;

    public DrawerRedirectListener(int redirectCode) {
      this.redirectCode = redirectCode;
    }

    @Override
    public void onClick(View v) {
      super.onClick(v);
      finishWithRedirect(redirectCode);
    }
  }
}
