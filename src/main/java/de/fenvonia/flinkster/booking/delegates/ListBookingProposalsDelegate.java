/*
 * Asks the booking backend for proposals at a station and time frame, then tells a view whether
 * one of them matches the chosen vehicle. startSearch stores the vehicle and drops any pending
 * receiver. It then builds fresh search settings from the station, the time frame and the stored
 * settings, and sends the request through hal3Client with a new one-shot receiver. On the first
 * broadcast the receiver unregisters itself, clears the shared receiver field, and sends the view
 * either a match, "not available", or the error. Subclasses decide the vehicle match through
 * checkVehicleMatch.
 */
package de.fenvonia.flinkster.booking.delegates;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.seltetec.core.logging.TraceLog;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class ListBookingProposalsDelegate implements IListBookingProposalsDelegate
{
	/**
	 * Set by startSearch and read by subclasses in checkVehicleMatch when the reply arrives, so it
	 * always refers to the most recent search.
	 */
	protected Vehicle vehicle;

	private HAL3Client				hal3Client;
	/**
	 * Holds at most one pending receiver and is null when none is pending; startSearch,
	 * cancelAvailabilityCheck and the receiver itself all reset it.
	 */
	private ResponseReceiver		checkAvailabilityReceiver;
	/**
	 * Never sent itself: only its flags and maxResults are copied into each request.
	 */
	private SearchSettings			searchSettings;
	private IListBookingProposalsView	view;

	public ListBookingProposalsDelegate(HAL3Client hal3Client, SearchSettings searchSettings,
			IListBookingProposalsView view)
	{
		this.hal3Client = hal3Client;
		this.searchSettings = searchSettings;
		this.view = view;
	}

	@Override
	public void startSearch(Pair<Calendar, Calendar> timeFrame, Station station, Vehicle vehicle,
			Account account)
	{
		this.vehicle = vehicle;
		// Unregistering the earlier receiver keeps a previous search's reply from reaching the
		// view once a new search has started.
		if (checkAvailabilityReceiver != null)
			LocalBroadcastManager.getInstance(FlinksterApplication.instance)
					.unregisterReceiver(checkAvailabilityReceiver);
		checkAvailabilityReceiver = createAvailabilityReceiver();

		ISearchSettings proposalSettings = new SearchSettings();

		// virtual stations are searched by station id, real stations by location
		if (station.isVirtual())
			proposalSettings.stationUID(Integer.valueOf(station.getUid()));
		else 
			proposalSettings.searchLocation(station.getGeoPos());
		proposalSettings.isOpenEnd(searchSettings.isOpenEnd());
		proposalSettings.isInstantAccess(searchSettings.isInstantAccess());
		proposalSettings.isPrioritizePreferred(searchSettings.isPrioritizePreferred());
		proposalSettings.maxResults(searchSettings.maxResults());
		// The radius is fixed here and does not come from searchSettings.
		proposalSettings.radius(10);

		proposalSettings.setBegin(timeFrame.first);
		proposalSettings.setEnd(timeFrame.second);

		GetBookingProposalsRequest request = new GetBookingProposalsRequest(proposalSettings);

		hal3Client.getBookingProposals(request, checkAvailabilityReceiver, account);
	}

	public void cancelAvailabilityCheck()
	{
		if (checkAvailabilityReceiver != null)
		{
			LocalBroadcastManager.getInstance(FlinksterApplication.instance)
					.unregisterReceiver(checkAvailabilityReceiver);
			checkAvailabilityReceiver = null;
		}
	}

	private ResponseReceiver createAvailabilityReceiver()
	{
		return new ResponseReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// One-shot receiver: clearing the field stops a later cancel or search from
				// unregistering it a second time.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				checkAvailabilityReceiver = null;

				// A missing extra defaults to false and is handled as a failure.
				boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
				if (success)
				{
					GetBookingProposalsResponse response = (GetBookingProposalsResponse) intent
							.getSerializableExtra("RESULT");

					ArrayList<BookingProposal> proposals = response.getBookingProposals();
					// An empty list goes straight to handleNotAvailable without calling
					// checkProposals.
					if (proposals.size() > 0)
					{
						BookingProposal matchingProposal = checkProposals(proposals);
						if (matchingProposal != null)
							view.onMatchedProposalFound(matchingProposal);
						else
						{
							TraceLog.Log("book", "no proposals");
							view.handleNotAvailable();
						}
					}
					else
					{
						view.handleNotAvailable();
					}
				}
				else
				{
					HAL3Error error = (HAL3Error) intent
							.getSerializableExtra("RESULT_ERROR");
					view.handleError(error);
				}
			}
		};
	}

	/**
	 * Package-private hook; the override in ProposalsActivityDelegate widens it to protected.
	 */
	abstract boolean checkVehicleMatch(BookingProposal bp);

	/**
	 * Returns the first proposal, in list order, whose qualities matched and whose vehicle
	 * matches, or null if none does; for example, with [A(quality false, vehicle match), B(true,
	 * true), C(true, true)] it returns B.
	 */
	private BookingProposal checkProposals(ArrayList<BookingProposal> proposals)
	{
		BookingProposal matchingProposal = null;
		if (proposals != null && proposals.size() != 0)
		{
			for (BookingProposal bp : proposals)
			{
				boolean isQualityMatched;
				boolean isSameVehicle;

				isQualityMatched = bp.isQualitiesMatched();
				// Called for every proposal examined, even when its quality check already failed.
				isSameVehicle = checkVehicleMatch(bp);

				if (isQualityMatched && isSameVehicle)
				{
					matchingProposal = bp;
					break;
				}
			}
		}

		return matchingProposal;
	}
}
