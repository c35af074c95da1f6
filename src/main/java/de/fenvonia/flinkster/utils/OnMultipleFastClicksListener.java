/*
 * Calls onMultipleFastClick once a run of clicks reaches the configured count. Each click in the
 * run must come within the maximum interval of the previous click on the same view.
 */
package de.fenvonia.flinkster.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class OnMultipleFastClicksListener implements View.OnClickListener {
    private int numberOfClicks;
    private long clickTimeMaxInterval;
    /**
     * Weak keys let views be collected. Click times are kept per view, but clickCounter is shared
     * by all views.
     */
    private Map<View, Long> lastClickMap;
    private int clickCounter;

    protected OnMultipleFastClicksListener(int numberOfClicks, long clickTimeMaxIntervalInMs) {
        this.numberOfClicks = numberOfClicks;
        this.clickTimeMaxInterval = clickTimeMaxIntervalInMs;
        this.lastClickMap = new WeakHashMap<>();
    }

    @Override
    public void onClick(View v) {
        Long lastClickTime = lastClickMap.get(v);
        long currentClickTime = SystemClock.uptimeMillis();
        if (lastClickTime != null && ((currentClickTime - lastClickTime) <= clickTimeMaxInterval)) {
            // With numberOfClicks 3, the first click sets the counter to 1. The second fast click
            // compares 1 and raises it to 2, and the third compares 2 and fires. Later fast clicks
            // keep counting without firing until a slow click resets the run.
            if (clickCounter++ == numberOfClicks - 1) {
                onMultipleFastClick();
            }
        } else {
            clickCounter = 1;
        }
        lastClickMap.put(v, currentClickTime);
    }

    public abstract void onMultipleFastClick();
}
