/*
 * Parses a JSON proposal list from a string with Gson and keeps only proposals whose nested
 * location, booking and vehicle fields are all present. It then stores each one's distance from
 * the search location, sorts them and keeps at most fifty. The Jackson parser entry point throws,
 * so callers must use parseResult(String) instead; the inherited final parse would fail.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Location;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityVehicle;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Value;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetMulticityProposalsResponse extends HAL3ResponseObject {

	private List<MulticityRawProposal> proposals;
	private final LatLng searchLocation;
	
	public GetMulticityProposalsResponse(LatLng searchLocation) {
		super();
		this.searchLocation = searchLocation;
	}

	public List<MulticityRawProposal> getBookProposals() {
		return this.proposals;
	}
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		throw new UnsupportedOperationException("dont use this method");
	}

	/**
	 * Each proposal passes three nested checks in turn, here, then parseSecondRow, then
	 * parsethirdRaw, and only the last one appends to proposals.
	 */
	public void parseResult(String json) {
		
		Gson gson = new Gson();
		Type listType = new TypeToken<List<MulticityRawProposal>>() {
		}.getType();
	
		// Relies on Gson building an ArrayList for a List type; a null or empty body gives null,
		// read as no proposals.
		ArrayList<MulticityRawProposal> allProposals = gson.fromJson(json, listType);
		if (allProposals == null) {
			allProposals = new ArrayList<MulticityRawProposal>();
		}
		
		proposals = new ArrayList<MulticityRawProposal>();
		
		for(MulticityRawProposal proposal : allProposals){
			if(proposal.getLocation() != null  && proposal.getValue() != null){
				parseSecondRow(proposal);
			}
		}
		
		filterCars(proposals, getSearchLocation());
		
	}
	
	private void filterCars(List<MulticityRawProposal> cars, LatLng searchLocation) 
	{
		for (MulticityRawProposal car : cars) 
		{
			// SphericalUtil gives the great-circle distance in meters between the search point and
			// the car's position.
			double d = SphericalUtil.computeDistanceBetween(searchLocation, car.getGeoPos());
			car.setDistanceToSearchPoint(d);
		}
		// Sorts by MulticityRawProposal's natural ordering, after every distance has been set.
		Collections.sort(cars) ;
		
		int maxNumCars = 50 ;
		
		// With 73 valid proposals, proposals becomes a view of the first 50 after sorting; with 50
		// or fewer, the full sorted list stays.
		if (cars.size()>maxNumCars)
			 proposals = cars.subList(0, maxNumCars);
		
	}

	private void parseSecondRow(MulticityRawProposal proposal) {
		
		Location location = proposal.getLocation();
		Value value = proposal.getValue();
		
		if(location.getLatitude() != null && location.getLongitude() != null){
			if((value.getBookingInfo() != null) && (value.getMulticityVehicle() != null)){
				parsethirdRaw(proposal);
			}
		}
	}
	
	/**
	 * A proposal is added only when cost, unit and currency, plus license, name, fill level and
	 * uid, are all non-null.
	 */
	private void parsethirdRaw(MulticityRawProposal proposal) {
		
		Booking bookInfo = proposal.getValue().getBookingInfo();
		MulticityVehicle vehicle = proposal.getValue().getMulticityVehicle();

		if (bookInfo.getCost() != null && bookInfo.getUnit() != null
				&& bookInfo.getCurrency() != null) {
			if(vehicle.getLicense() != null && vehicle.getName() != null 
					&& vehicle.getFillLevel() != null &&
					vehicle.getUid() != null){
				proposals.add(proposal);
			}
		}
	}

	public LatLng getSearchLocation() {
		return searchLocation;
	}
}
