/*
 * Runs a three-step feedback prompt in one dialog by swapping layouts: the prequalify screen asks
 * yes or no, yes leads to the rate screen and no leads to the support screen. Every inflation
 * reads the customer care number. When FeedbackScheduler says feedback is due, it also pushes the
 * next display time out by the stored negative delay. onClick acts on the current layout id and
 * the clicked button id: it moves to the next layout, or it launches a dial, email or store intent
 * or writes the disable flag and then closes the dialog.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.data.PrefsStore;

import com.norrira.cellcomvisualvoicemail.R;

public final class FeedbackDialog extends BaseLayoutDialogFragment implements View.OnClickListener {

    /**
     * Used for the dial intent; it is replaced by the stored customer care number only when that
     * number is non-empty.
     */
    private String phoneNumber = "5555550100";


    public FeedbackDialog() {
        // No view exists yet at construction, so this only records the first layout; onCreateView
        // inflates it later.
        setLayoutId(R.layout.layout_feedback_prequalify);
    }

    private final void loadPhoneNumber(PrefsStore prefsStore) {
        String string = prefsStore.getCustomerCareNumber();
        if ((string != null) && (string.length() > 0)) {
            this.phoneNumber = string;
        }
    }


    @Override
    public void onLayoutInflated(View view) {
        Context context = view.getContext();
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        if (applicationContext != null) {
            PrefsStore prefs = new PrefsStore(applicationContext);
            loadPhoneNumber(prefs);
            // When feedback is due, FEEDBACK_DISPLAY_TIMESTAMP becomes now plus the negative
            // delay, so shouldShowFeedback is false again until then. A stored -1 means no
            // negative delay was ever set, and nothing is written.
            if ((FeedbackScheduler.shouldShowFeedback(prefs))) {
                long delay = prefs.getLong("FEEDBACK_NEGATIVE_DELAY", -1L);
                if ((delay != -1L)) {
                    FeedbackScheduler.scheduleDisplay(new PrefsStore(applicationContext), delay);
                }
            }
        }

        Integer layoutId = getLayoutId();
        // The support layout gets its blurb and three buttons, prequalify and rate both use
        // yesButton and noButton, and any other layout gets no listeners.
        if (!((layoutId != null) && (layoutId == R.layout.layout_feedback_support))) {
            Integer layoutId1 = getLayoutId();
            if ((!(layoutId1 != null) || (layoutId1 != R.layout.layout_feedback_prequalify))) {
                Integer layoutId2 = getLayoutId();
                if ((layoutId2 == null) || (layoutId2 != R.layout.layout_feedback_rate))
                    return;
            }
            ((Button) view.findViewById(R.id.yesButton)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.noButton)).setOnClickListener(this);
        } else {
            View blurbView = view.findViewById(R.id.feedbackSupportBlurbTextView);
            ((TextView) blurbView).setText(this.getResources().getString(R.string.feedback_support_blurb));
            ((Button) view.findViewById(R.id.callButton)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.emailButton)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.noThanksButton)).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        Integer layoutId;
        Uri uri;
        Intent intent;
        Intent sendIntent;
        Integer nextLayoutId;
        layoutId = this.getLayoutId();
        // On prequalify, yes schedules the next display with the positive delay and moves to the
        // rate layout, while no moves to support; the dialog stays open either way.
        if ((layoutId != null) && (layoutId == R.layout.layout_feedback_prequalify)) {
            if ((view != null) && (view.getId() == R.id.yesButton)) {
                View dialogView = this.getView();
                Context context = dialogView != null ? dialogView.getContext() : null;
                Context applicationContext = context != null ? context.getApplicationContext() : null;
                PrefsStore prefs = new PrefsStore(applicationContext);
                long delay = prefs.getLong("FEEDBACK_POSITIVE_DELAY", -1L);
                if ((delay != -1L)) {
                    FeedbackScheduler.scheduleDisplay(prefs, delay);
                }
                nextLayoutId = R.layout.layout_feedback_rate;
            } else if ((view == null) || (view.getId() != R.id.noButton)) {
                return;
            } else {
                nextLayoutId = R.layout.layout_feedback_support;
            }

            // setLayoutId re-inflates in place, which calls onLayoutInflated again and wires the
            // new screen's buttons to this same listener.
            this.setLayoutId(Integer.valueOf(nextLayoutId));
        } else {
            layoutId = this.getLayoutId();
            if ((layoutId == null) || (layoutId != R.layout.layout_feedback_rate)) {
                layoutId = this.getLayoutId();
                if ((layoutId == null) || (layoutId != R.layout.layout_feedback_support))
                    return;

                // Call, email and no-thanks all fall through to dismiss below. Only an email click
                // without an application context, or an unknown button, returns with the dialog
                // still open.
                if ((view != null) && (view.getId() == R.id.callButton)) {
                    uri = Uri.parse("tel:" + this.phoneNumber);
                    intent = new Intent(Intent.ACTION_DIAL, uri);
                    this.startActivity(intent);
                } else if ((view != null) && (view.getId() == R.id.emailButton)) {
                    Context viewContext = view.getContext();
                    Context applicationContext = viewContext != null ? viewContext.getApplicationContext() : null;

                    if (applicationContext == null) {
                        return;
                    }

                    uri = Uri.parse("mailto:feedback@support.example");
                    sendIntent = (new Intent(Intent.ACTION_SENDTO, uri));
                    intent = Intent.createChooser(sendIntent, this.getString(R.string.email_a_rep));
                    this.startActivity(intent);
                } else {
                    if ((view == null) || (view.getId() != R.id.noThanksButton)) {
                        return;
                    }

                    View dialogView = this.getView();
                    Context applicationContext = null;
                    if (dialogView != null) {
                        Context viewContext = dialogView.getContext();
                        if (viewContext != null) {
                            applicationContext = viewContext.getApplicationContext();
                        }
                    }
                    PrefsStore prefs = new PrefsStore(applicationContext);
                    // Once this is set, shouldShowFeedback returns false whatever the timestamp,
                    // until resetFeedbackDisplay clears it.
                    prefs.putBoolean("DISABLE_FEEDBACK_DISPLAY", true);
                }
            } else if ((view != null) && (view.getId() == R.id.yesButton)) {
                intent = new Intent(Intent.ACTION_VIEW);
                uri = Uri.parse("https://play.google.com/store/apps/details?id=APP_PACKAGE_ID");
                intent.setData(uri);
                // Restricting the intent to this package sends the store link straight to the
                // store app instead of to any app that can view the URI.
                intent.setPackage("com.android.vending");
                this.startActivity(intent);
            } else if ((view == null) || (view.getId() != R.id.noButton)) {
                return;
            }
            this.dismiss();
        }
    }

}
