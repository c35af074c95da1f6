/*
 * Shows a begin date and time, plus either an end date and time with a duration line and text, or
 * a live countdown in the end-time field. Every constructor inflates view_timeframe into this view
 * and caches its text views. updateBegin hides the end and duration views. updateTimeframe shows
 * all of them, and startCountDown shows only the end-time field. The countDownTimer field is
 * shared: updateTimeframe and startCountDown cancel it before changing the end time, while
 * updateBegin leaves it running.
 */
package de.fenvonia.flinkster.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.Calendar;

public class TimeframeView extends LinearLayout {
	
	TextView textBeginDate;
	TextView textBeginTime;
	
	TextView textEndDate;
	TextView textEndTime;
	
	View lineDuration;
	TextView textDuration;

	/**
	 * Holds the most recent timer from startCountDown so that later calls can cancel it.
	 */
	CountDownTimer countDownTimer;

	public TimeframeView(Context context) {
		super(context);
		inflateLayout(context);
	}
	
	public TimeframeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}
	
	public TimeframeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's contents its children, which is what lets the
		// findViewById calls below find them.
		inflater.inflate(R.layout.view_timeframe, this, true);
		textBeginDate = (TextView) findViewById(R.id.text_begin_date);
		textBeginTime = (TextView) findViewById(R.id.text_begin_time);
		
		textEndDate = (TextView) findViewById(R.id.text_end_date);
		textEndTime = (TextView) findViewById(R.id.text_end_time);
		
		lineDuration = findViewById(R.id.line_duration);
		
		textDuration = (TextView) findViewById(R.id.text_duration);
	}
	
	public void updateBegin(FormattingHelper format, Calendar begin) {
		textBeginDate.setText(format.dateString(begin));
		textBeginTime.setText(format.timeString(begin));
		// GONE removes these views from layout entirely; countDownTimer is not cancelled here.
		textEndDate.setVisibility(GONE);
		textEndTime.setVisibility(GONE);
		lineDuration.setVisibility(GONE);
		textDuration.setVisibility(GONE);			

	}
	
	public void updateTimeframe(FormattingHelper format, Calendar begin, Calendar end) {
		// Cancelling first keeps a running countdown from overwriting the end time set below.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		textEndDate.setVisibility(VISIBLE);
		textEndTime.setVisibility(VISIBLE);
		lineDuration.setVisibility(VISIBLE);
		textDuration.setVisibility(VISIBLE);
		
		textBeginDate.setText(format.dateString(begin));
		textBeginTime.setText(format.timeString(begin));
		textEndDate.setText(format.dateString(end));
		textEndTime.setText(format.timeString(end));
		textDuration.setText(format.durationString(begin, end));
	}
	
	/**
	 * endMillis is the remaining countdown length passed to CountDownTimer, not an absolute time.
	 * Each call stops the timer an earlier call started before it starts a new one.
	 */
	public void startCountDown(FormattingHelper format, long endMillis, long tickMillis) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		textEndTime.setVisibility(VISIBLE);
		// INVISIBLE keeps the space of the hidden views reserved, so the end-time field stays
		// where it was; the begin texts are left unchanged.
		textEndDate.setVisibility(INVISIBLE);
		lineDuration.setVisibility(INVISIBLE);
		textDuration.setVisibility(INVISIBLE);
		
		countDownTimer = new CountDownTimer(endMillis, tickMillis) {
		     public void onTick(long millisUntilFinished) {
		         // Called about every tickMillis with the time left.
		         textEndTime.setText(formatTime(millisUntilFinished));
		     }

		     public void onFinish() {
		         // Shown once the countdown reaches zero.
		         textEndTime.setText(getContext().getString(R.string.booking_expired));
		     }
		  }.start();
	}
	
	private String formatTime(final long millis) {
		String time = "";
		// Zero or negative input gives an empty string.
		if (millis > 0) {
			// Worked example: millis 3725000 is 3725 seconds, giving hours 1, minutes 62 - 60 = 2,
			// seconds 3725 - 3600 - 120 = 5, formatted as "01:02:05".
			final int hours = (int) ((millis / 1000.0F) / 3600.0F);
			final int minutes = (int) ((millis / 1000.0F) / 60.0F) - hours * 60;
			final int seconds = (int) (millis / 1000.0F) - hours * 3600 - minutes * 60;
			time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		}
		return time;
	}

}
