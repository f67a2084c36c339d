/*
 * Helpers for ripple colors: one turns a null ripple color into a transparent list and logs a
 * warning about a transparent default on some API levels, and the other decides from a view's
 * state set whether a ripple should be drawn.
 */
package com.google.android.material.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public class RippleUtils {

  private RippleUtils() {
    // Utility class
  }

  /**
   * True from API 21 on, the first level where the framework provides RippleDrawable.
   */
  public static final boolean USE_FRAMEWORK_RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  /**
   * If a color list has no entry for both states, the lookup below falls back to transparent and
   * no warning is logged.
   */
  private static final int[] ENABLED_PRESSED_STATE_SET =
      new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

  static final String LOG_TAG = RippleUtils.class.getSimpleName();

  /**
   * A non-null list is returned unchanged, and null becomes a transparent list, so callers never
   * get null.
   */
  public static ColorStateList sanitizeRippleDrawableColor(ColorStateList colors) {
    if (colors != null) {
      // On API 22 to 27, warn when the default color is transparent while the enabled and
      // pressed color is not.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 // >=22
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) { // 27
        if (Color.alpha(colors.getDefaultColor()) == 0) {
          int pressedColor = colors.getColorForState(ENABLED_PRESSED_STATE_SET, Color.TRANSPARENT);
          if (Color.alpha(pressedColor) != 0) {
            Log.w(
                LOG_TAG,
                "Use a non-transparent color for the default color as it will "
                    + "be used to finish ripple animations.");
          }
        }
      }
      return colors;
    } else {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
  }

  /** Returns whether the state set is enabled and also focused, pressed or hovered. */
  public static boolean shouldDrawRippleCompat(int[] stateSet) {
    boolean containsActive = false;
    boolean containsEnabled = false;
    // Order and duplicates do not matter: {state_pressed, state_enabled} gives true, but
    // {state_pressed} alone gives false because enabled is missing.
    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        containsEnabled = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        containsActive = true;
      }
    }
    return containsEnabled && containsActive;
  }
}
