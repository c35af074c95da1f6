/*
 * Animates a hidden view open: it measures the height the view wants at its parent's width, sets
 * its height to zero and makes it visible, then raises the layout height each frame for 200 ms. At
 * the end it hands the height back to wrap-content.
 */
package de.fenvonia.flinkster.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View animations of the app's lists.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Shows a hidden view, growing it from nothing to its own height; afterwards it wraps its
     * content again.
     */
    public static void expand(final View view) {
        // Exact parent width with unbounded height gives the view's full content height; a parent
        // not yet laid out has width 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Halfway through with a target of 300 px the height is 150. On the last frame it
                // becomes WRAP_CONTENT, so later content changes still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}
