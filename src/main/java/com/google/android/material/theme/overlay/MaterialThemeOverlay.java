package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {

    /**
     * Index 0 holds the platform theme attribute and index 1 the library's; the reads below depend
     * on this order.
     */
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {
            android.R.attr.theme,
            R.attr.theme
    };
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {
            R.attr.materialThemeOverlay
    };

    /**
     * Reads the theme referenced by a theme attribute.
     */
    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attributeSet) {
        TypedArray theme = context.obtainStyledAttributes(attributeSet, ANDROID_THEME_OVERLAY_ATTRS);
        int themeId = theme.getResourceId(0, 0);
        int appThemeId = theme.getResourceId(1, 0);
        theme.recycle();

        // The platform theme wins, and the library theme is used only when the platform one is
        // unset (0).
        return themeId == 0 ? appThemeId : themeId;
    }

    /**
     * Reads the resource ID of {@link R.attr#materialThemeOverlay}.
     */
    private static int obtainMaterialThemeOverlayId(Context context,
                         AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray themeOverlay = context.obtainStyledAttributes(attributeSet,
                MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);

        int themeOverlayId = themeOverlay.getResourceId(0, 0);
        themeOverlay.recycle();
        return themeOverlayId;
    }

    /**
     * Wraps a Context and applies the style defined in {@link R.attr#materialThemeOverlay} and
     * {@link R.attr#theme} onto the Context's Theme, but only if there is not already an identical
     * theme overlay in the Context - we check for this by inspecting if context is a
     * {@link ContextThemeWrapper} and its theme resource ID.
     */
    public static Context wrap(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Check if we've got a materialThemeOverlay to apply
        int materialThemeOverlayId =
                obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);

        // Matching on the overlay ID stops a context that was already wrapped with this overlay
        // from being wrapped a second time.
        boolean overlayAlreadyApplied =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;

        // An ID of 0 means no overlay resolved, so the caller's context is returned unchanged.
        if (materialThemeOverlayId != 0 && !overlayAlreadyApplied) {
            Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);

            // Apply any custom theme overlay attributes
            int themeId = obtainAndroidThemeOverlayId(context, attrs);
            if (themeId != 0) {
                contextThemeWrapper.getTheme().applyStyle(themeId, true);
            }
            return contextThemeWrapper;
        }
        return context;
    }

}
