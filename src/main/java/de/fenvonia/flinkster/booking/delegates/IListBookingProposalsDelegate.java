package de.fenvonia.flinkster.booking.delegates;

import android.util.Pair;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.persistent.Account;

import java.util.Calendar;

/**
 * Looks for a bookable proposal of one vehicle at a station in a timeframe; the answer goes to an
 * IListBookingProposalsView.
 */
public interface IListBookingProposalsDelegate {

    /**
     * The outcome is not returned. It arrives later through the IListBookingProposalsView the
     * delegate was built with.
     */
    void startSearch(Pair<Calendar, Calendar> timeFrame, Station station, Vehicle vehicle, Account account);
}
