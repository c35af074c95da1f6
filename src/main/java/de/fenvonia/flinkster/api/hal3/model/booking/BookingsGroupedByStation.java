/*
 * Groups proposals that share one station and exposes that station's position for them. It keeps
 * the caller's list itself, not a copy, and offers the first proposal, the bookings of all
 * proposals in list order, and a lookup by vehicle.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookingsGroupedByStation implements IWithGeoPos, Serializable {
    private final Station station;
    private final List<BookingProposal> proposals;

    public BookingsGroupedByStation(Station station, List<BookingProposal> proposals) {
        this.station = station;
        this.proposals = proposals;
    }

    public Station getStation() {
        return this.station;
    }

    @Override
    public LatLng getGeoPos() {
        return station.getGeoPos();
    }

    public boolean isEmpty() {
        // A null list counts as empty, so getFirstProposal returns null in that case.
        return (this.proposals == null || this.proposals.isEmpty());
    }

    public BookingProposal getFirstProposal() {
        return isEmpty() ? null : proposals.get(0);
    }

    public ArrayList<Booking> getAllProposals() {
        ArrayList<Booking> allProposals = new ArrayList<>();
        for (BookingProposal p :
                proposals) {
            allProposals.add(p.getBooking());
        }
        return allProposals;
    }

    public BookingProposal findProposal(Vehicle vehicle) {
        BookingProposal result = null;
        for (BookingProposal p : proposals) {
            // Compares requestUID ignoring case and returns the first hit, or null when no
            // proposal has that vehicle.
            if (p.getVehicle().requestUID().equalsIgnoreCase(vehicle.requestUID())) {
                result = p;
                break;
            }
        }
        return result;
    }

}
