/*
 * Sets up a 9-day by 48-slot boolean grid anchored at a start date, whose day of year becomes the
 * base day; the logger is injected inside the constructor itself.
 */
package de.fenvonia.flinkster.api.hal3.model;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;

import java.util.Calendar;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class OccupancyMatrix {

	@Inject
	@Named("api")
	Logger apiLog;

	/** matrix index:
	 * 9 days, each with 48 slots
	 */
	private boolean[][] matrix = new boolean[9][48];
	private int baseDay;
	private Calendar baseDate;

	public OccupancyMatrix() {
		this(Calendar.getInstance());
	}

	public OccupancyMatrix(Calendar startDate) {
		// Must run before the debug call, which reads apiLog and would otherwise find it null.
		FlinksterAPIApplication.inject(this);
		baseDate = startDate;
		baseDay = baseDate.get(Calendar.DAY_OF_YEAR);
		apiLog.debug("matrix base {} max days {} slots {}", baseDay, 9, 48);
	}

}
