/*
 * Expands or collapses a view inside a LinearLayout by scaling its height with each animated Float
 * fraction, while shifting its top padding so the content slides along with the growing edge.
 */
package animation;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {

	private View target;

	private int fullHeight;

    private int paddingExtra;

	public HeightAnimationListener(View target, int fullHeight, int paddingExtra) {
		this.target = target;
		this.fullHeight = fullHeight;
        this.paddingExtra = paddingExtra;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float animatedFraction = (Float) animation.getAnimatedValue();

		target.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (fullHeight * animatedFraction)));
		// Top padding is (fullHeight + paddingExtra) * f - fullHeight: with fullHeight 200 and
		// paddingExtra 40, f = 0 gives -200 and f = 1 gives 40.
		target.setPadding(
				target.getPaddingLeft(),
				(int) ((fullHeight + paddingExtra) * animatedFraction - fullHeight),
                target.getPaddingRight(),
                target.getPaddingBottom());
	}
}
