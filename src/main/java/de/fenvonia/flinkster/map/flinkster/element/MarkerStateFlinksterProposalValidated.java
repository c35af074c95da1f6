/*
 * Final state of the station marker: built from the proposals answer, it sets the marker icon once
 * and keeps the proposal count for the info window text.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.utils.ResourceUtils;
import de.fenvonia.multicity.R;

import java.util.List;

/**
 * The station's availability is known: matched when it has proposals for the search, otherwise
 * not matched.
 */
public class MarkerStateFlinksterProposalValidated extends MarkerStateFlinksterProposalDefault {

    private final int proposalCount;

    public MarkerStateFlinksterProposalValidated(MapElementFlinksterProposal element,
            List<BookingProposal> proposals) {
        super(element);
        // Only the count is kept; the proposals themselves are not stored.
        this.proposalCount = proposals.size();
        Station station = element.getData();
        // Example: 3 proposals give the station's normal icon and the plural text for 3; 0
        // proposals give the unavailable icon and the not-matched text.
        int icon = proposalCount > 0 ? ResourceUtils.getStationDrawableId(station)
                : ResourceUtils.getUnavailableStationDrawableId(station);
        element.getMarker().setIcon(BitmapDescriptorFactory.fromResource(icon));
    }

    /**
     * Empty so the inherited step to the pending state does not start the check again.
     */
    @Override
    public void enterNextStateIfAny() {
    }

    @Override
    protected String availabilityText() {
        // The count is passed twice: once to choose the plural form and once as its format
        // argument.
        return proposalCount > 0
                ? context.getResources().getQuantityString(R.plurals.map_info_station_matched, proposalCount, proposalCount)
                : context.getString(R.string.map_info_station_not_matched);
    }
}
