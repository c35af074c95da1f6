/*
 * Compound view that inflates the time_selector layout into itself and exposes its decrement and
 * increment arrow images so a caller can attach handlers to them.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.fenvonia.multicity.R;

public class TimeSelector extends LinearLayout {
    private ImageView leftArrow, rightArrow;

    public TimeSelector(Context context) {
        super(context);
        init();
    }

    public TimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.time_selector, this);
        leftArrow = (ImageView) findViewById(R.id.decrement_arrow);
        rightArrow = (ImageView) findViewById(R.id.increment_arrow);
    }

    /**
     * Despite the method name, the listener receives raw touch events such as press and release,
     * not single clicks.
     */
    public void setLeftArrowClickListener(View.OnTouchListener listener) {
        leftArrow.setOnTouchListener(listener);
    }

    public void setRightArrowClickListener(View.OnTouchListener listener) {
        rightArrow.setOnTouchListener(listener);
    }
}
