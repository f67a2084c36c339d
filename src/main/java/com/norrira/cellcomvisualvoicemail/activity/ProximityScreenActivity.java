/*
 * Dims the screen while the proximity sensor reports something close and proximity mode is on. The
 * listener is registered in onResume and removed in onPause. A near reading is applied through
 * debouncer, while a far reading cancels that pending change and clears near at once. Both the
 * near flag and setProximityEnabled feed applyScreenDim, which reports the result to subclasses
 * through onScreenDimChanged.
 */
package com.norrira.cellcomvisualvoicemail.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.norrira.cellcomvisualvoicemail.util.DelayedRunner;

public abstract class ProximityScreenActivity extends BaseActivity
        implements SensorEventListener {

    private DelayedRunner debouncer;
    private boolean near;
    private boolean proximityEnabled;
    private Sensor proximitySensor;
    private SensorManager sensorManager;

    private void applyScreenDim() {
        // Trigger screen dim
        WindowManager.LayoutParams attrs;
        float pct;
        // The screen dims only when both flags are true: brightness is set to 0.01 of full and the
        // screen is kept on. Otherwise brightness is set to -1, which returns it to the user's
        // setting, and the keep-on flag is cleared.
        if (near && proximityEnabled) {
            attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            pct = 0.01f;
        } else {
            attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            pct = -1.0f;
        }
        attrs.screenBrightness = pct;
        getWindow().setAttributes(attrs);
        onScreenDimChanged(near && proximityEnabled);
    }

    private void setNear(boolean val) {
        // XOR passes only real changes, so repeated identical readings neither rewrite window
        // attributes nor repeat the callback.
        if (near ^ val) {
            near = val;
            applyScreenDim();
        }
    }

    protected abstract void onScreenDimChanged(boolean dim);

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setup, the sensor fields stay null, and onPause and onResume return before
        // touching them.
        if (!isSetupComplete) {
            return;
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        debouncer = new DelayedRunner(500L);
        near = false;
        proximityEnabled = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isSetupComplete) {
            return;
        }
        if (proximitySensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSetupComplete) {
            return;
        }
        if (proximitySensor != null) {
            sensorManager.registerListener(this, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setProximityEnabled(boolean val) {
        if (proximityEnabled ^ val) {
            proximityEnabled = val;
            applyScreenDim();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (appManager.isProximityEnabled()) {
            boolean nearby = false;
            // A reading below the sensor's maximum range counts as near; a missing or empty values
            // array counts as far.
            if (event.values != null && event.values.length > 0) {
                nearby = event.values[0] < proximitySensor.getMaximumRange();
            }
            // Only the far-to-near change goes through debouncer, and its setNear is posted to the
            // UI thread because it changes window attributes.
            if (nearby && !near) {
                debouncer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setNear(true);
                            }
                        });
                    }
                });
            } else if (!nearby) {
                debouncer.cancel();
                setNear(false);
            }
        }
    }
}
