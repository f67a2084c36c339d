/*
 * Small view helpers: gray out a drawable, format seconds as m:ss or h:mm:ss, and enable buttons,
 * showing a gray-tinted icon on disabled image buttons.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageButton;

public class UiUtil {
    public static Drawable tintDisabled(Drawable source) {
        if (source == null) {
            return null;
        }

        // mutate gives this drawable its own state, so the gray filter does not tint other
        // drawables loaded from the same resource.
        Drawable d = source.mutate();

        d.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return d;
    }

    public static String formatDuration(int timeInSeconds) {
        int minutes = timeInSeconds / 60;

        StringBuilder sb = new StringBuilder();
        // Hours appear only above 60 minutes: 3600 s gives "60:00", while 3725 s gives 62 minutes,
        // so "1:02:05".
        if (minutes > 60) {
            int hours = minutes / 60;
            minutes = minutes % 60;
            sb.append(hours);
            sb.append(':');
            // Pads minutes to two digits only after an hour part.
            if (minutes < 10) {
                sb.append('0');
            }
        }
        sb.append(minutes);
        sb.append(':');
        int seconds = timeInSeconds % 60;
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);

        return sb.toString();
    }

    public static void setButtonEnabled(Context context, boolean enabled, Button button) {
        button.setEnabled(enabled);
    }

    public static void setImageButtonState(Context context, boolean enabled, ImageButton button,
                                           int resourceId) {
        button.setEnabled(enabled);

        Drawable drawable = CompatUtil.loadDrawable(context.getResources(), resourceId);

        // A disabled button gets a gray-tinted copy of the icon; a missing drawable stays null.
        button.setImageDrawable(enabled ? drawable : tintDisabled(drawable));
    }
}
