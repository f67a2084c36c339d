/*
 * Paints a view's background with each value a ValueAnimator produces, so the animator must yield
 * Integer color values or the cast in the update throws.
 */
package animation;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	
    private View view;

	public ColorAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
        view.setBackgroundColor((Integer) animation.getAnimatedValue());
	}
}
