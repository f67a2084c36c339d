/*
 * Hosts a swappable layout inside a dialog. onCreateView builds an empty FrameLayout and inflates
 * the current layout id into it. Each later setLayoutId call replaces the child and passes the new
 * view to the subclass's onLayoutInflated. An id set before the view exists is only stored, and
 * onCreateView inflates it.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseLayoutDialogFragment extends DialogFragment {

    private FrameLayout container;
    private Integer layoutId;

    public final Integer getLayoutId() {
        return this.layoutId;
    }

    private final void inflateLayout(LayoutInflater inflater) {
        if ((this.container != null) && (this.layoutId != null)) {
            // Clearing first keeps the container at a single child when the layout is swapped, so
            // the old screen never stays underneath the new one.
            this.container.removeAllViews();

            View newView = inflater.inflate(this.layoutId.intValue(), this.container, false);
            this.container.addView(newView);
            this.onLayoutInflated(newView);
        }
    }

    private final void refreshLayout() {
        if (this.getView() != null) {
            Activity activity = this.getActivity();
            LayoutInflater inflater = activity.getLayoutInflater();
            this.inflateLayout(inflater);
        }
    }

    public abstract void onLayoutInflated(View view);

    public final void setLayoutId(Integer value) {
        this.layoutId = value;
        this.refreshLayout();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(inflater.getContext());
        this.inflateLayout(inflater);
        return this.container;
    }

}
