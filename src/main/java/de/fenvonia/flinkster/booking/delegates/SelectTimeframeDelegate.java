/*
 * Keeps a begin/end time frame editable through four buttons that the view supplies. Clicks open
 * date or time picker dialogs, and each pick writes into the frame's Calendars. Every edit then
 * goes through beginChanged or endChanged, which apply DateUtils adjustments, refresh the button
 * texts and notify the view through onDateUpdated. Getters hand out clones, so callers cannot
 * alter the stored frame.
 */
package de.fenvonia.flinkster.booking.delegates;

import android.app.FragmentManager;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.booking.SelectTimeFrame;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Calendar;

import javax.inject.Inject;

public class SelectTimeframeDelegate
{
	private Button				beginDateButton;
	private Button				beginTimeButton;
	private Button				endDateButton;
	private Button				endTimeButton;
	private FragmentManager		fragmentManager;
	private SelectTimeFrame		timeFrameTool;
	private ITimeframeView		timeFrameView;
	private Pair<Calendar, Calendar>	timeFrame;

	@Inject
	protected FormattingHelper	formattingUtils;

	@Inject
	protected DataManager		dataManager;

	@Inject
	protected GoogleAnalyticManager	googleAnalytic;

	public SelectTimeframeDelegate(FragmentManager fragmentManager, ITimeframeView timeframeView)
	{
		// Must run before setButtons, because setButtonListeners ends with updateDates, which
		// needs formattingUtils.
		FlinksterApplication.inject(this);

		timeFrameTool = new SelectTimeFrame();
		this.fragmentManager = fragmentManager;
		timeFrameView = timeframeView;
		// The setters below mutate these Calendars in place, and the pair is replaced only when an
		// adjustment yields a new value.
		timeFrame = timeFrameView.getInitialTimeframe();
		setButtons();
	}

	public boolean validateDates()
	{
		return timeFrameTool.validateDates(timeFrame.first, timeFrame.second);
	}

	public Calendar getBegin()
	{
		// Cloned so that callers cannot change the stored begin.
		return (Calendar) timeFrame.first.clone();
	}

	public Calendar getEnd()
	{
		return (Calendar) timeFrame.second.clone();
	}

	public Pair<Calendar, Calendar> getTimeframe()
	{
		return new Pair<Calendar, Calendar>(getBegin(), getEnd());
	}

	public void resetTimeframe()
	{
		// Reloads the view's initial frame and shows it without passing it through the begin/end
		// adjustments.
		timeFrame = timeFrameView.getInitialTimeframe();
		updateDates();
	}

	/**
	 * Only disables the buttons; addMinutesBeginTime can still move the begin.
	 */
	public void disableBeginSelection()
	{
		beginDateButton.setEnabled(false);
		beginTimeButton.setEnabled(false);
	}
	
	private void updateDates()
	{
		beginDateButton.setText(formattingUtils.shortDateString(timeFrame.first));
		beginTimeButton.setText(formattingUtils.timeString(timeFrame.first));
		endDateButton.setText(formattingUtils.shortDateString(timeFrame.second));
		endTimeButton.setText(formattingUtils.timeString(timeFrame.second));
		// Also fires during construction, when setButtonListeners shows the initial frame.
		timeFrameView.onDateUpdated();
	}

	private void pickDate(DatePickerDialog.OnDateSetListener datePickerListener,
			Calendar date)
	{
		// Calendar fields go in unchanged, so the month is the zero-based Calendar value.
		DatePickerDialog datePicker = DatePickerDialog.newInstance(
			datePickerListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));

		datePicker.show(fragmentManager, "Datepickerdialog");
	}

	private void setDate(Calendar dateToChange, int year, int month, int day)
	{
		SelectTimeFrame.setDate(dateToChange, year, month, day);
	}

	private void setBeginDate(int year, int month, int day)
	{
		setDate(timeFrame.first, year, month, day);
		beginChanged();
	}

	private void setBeginTime(int hourOfDayStart, int minuteStart)
	{
		setTime(timeFrame.first, hourOfDayStart, minuteStart);
		beginChanged();
	}

	private void setEndDate(int year, int month, int day)
	{
		setDate(timeFrame.second, year, month, day);
		endChanged();
	}

	private void setEndTime(int hourOfDayEnd, int minuteEnd)
	{
		setTime(timeFrame.second, hourOfDayEnd, minuteEnd);
		endChanged();
	}

	private void beginChanged()
	{
		// First fits the begin to the earliest allowed begin and runs again with the adjusted
		// value; once the begin is stable, it fits the end to the begin.
		Calendar begin = DateUtils.adjustEarliestBegin(timeFrame.first);
		if (begin.compareTo(timeFrame.first) != 0)
		{
			timeFrame = new Pair<Calendar, Calendar>(begin, timeFrame.second);
			beginChanged();
		}
		else
		{
			// Only when the end is also unchanged do the buttons refresh; otherwise endChanged
			// rechecks the begin against the new end.
			Calendar end = DateUtils.adjustEndMinimal(timeFrame.first, timeFrame.second);
			if (end.compareTo(timeFrame.second) != 0)
			{
				timeFrame = new Pair<Calendar, Calendar>(timeFrame.first, end);
				endChanged();
			}
			else
			{
				updateDates();
			}
		}
	}

	private void endChanged()
	{
		// An end change can pull the begin along; any new begin goes back through beginChanged so
		// that both rules hold again.
		Calendar begin = DateUtils.adjustBegin(timeFrame.first, timeFrame.second);
		if (begin.compareTo(timeFrame.first) != 0)
		{
			timeFrame = new Pair<Calendar, Calendar>(begin, timeFrame.second);
			beginChanged();
		}
		else
		{
			updateDates();
		}
	}
	
	public void addMinutesBeginTime(int minutes)
	{
		int minute = timeFrame.first.get(Calendar.MINUTE);
		// The sum is not normalized here: 10:50 plus 15 gives setTime(10, 65), and that value goes
		// as is to SelectTimeFrame.setTime.
		setBeginTime(timeFrame.first.get(Calendar.HOUR_OF_DAY), minute + minutes);
	}
	
	public void addMinutesEndTime(int minutes)
	{
		int minute = timeFrame.second.get(Calendar.MINUTE);
		setEndTime(timeFrame.second.get(Calendar.HOUR_OF_DAY), minute + minutes);
	}

	private void pickTime(TimePickerDialog.OnTimeSetListener timeSetListener,
			Calendar time)
	{
		// Opens in 24-hour mode, preset to the given Calendar's hour and minute.
		TimePickerDialog timePicker = TimePickerDialog.newInstance(timeSetListener, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
		timePicker.setThemeDark(false);
		timePicker.show(fragmentManager, "Timepickerdialog");
	}

	private void setTime(Calendar timeToSet, int hourOfDay, int minute)
	{
		SelectTimeFrame.setTime(timeToSet, hourOfDay, minute);
	}

	private void setButtonListeners()
	{
		beginTimeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog starts at the current begin; the seconds argument from the picker is
				// ignored.
				pickTime(new TimePickerDialog.OnTimeSetListener()
				{
					
					@Override
					public void onTimeSet(TimePickerDialog view, int hourOfDay, int minuteOfHour,
							int second)
					{
						setBeginTime(hourOfDay, minuteOfHour);
					}
				}, timeFrame.first);
			}
		});
		endTimeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pickTime(new TimePickerDialog.OnTimeSetListener()
				{

					@Override
					public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay,
							int minute, int second)
					{
						setEndTime(hourOfDay, minute);
					}
				}, timeFrame.second);
			}
		});

		beginDateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickDate(new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog, int year, int month,
							int day)
					{
						setBeginDate(year, month, day);
					}
				}, timeFrame.first);
			}
		});

		endDateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickDate(new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog, int year, int month,
							int day)
					{
						setEndDate(year, month, day);
					}
				}, timeFrame.second);
			}
		});
		// Shows the initial frame on the buttons once the listeners are in place.
		updateDates();
	}

	private void setButtons()
	{
		beginDateButton = timeFrameView.getBeginDateButton();
		beginTimeButton = timeFrameView.getBeginTimeButton();
		endDateButton = timeFrameView.getEndDateButton();
		endTimeButton = timeFrameView.getEndTimeButton();

		setButtonListeners();
	}
}
