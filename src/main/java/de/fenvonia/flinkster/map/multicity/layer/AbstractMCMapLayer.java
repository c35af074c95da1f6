/*
 * Base map layer for free Multicity vehicles. doSearch asks the injected proposals loader for
 * every proposal near the search location. It then keeps only those that the subclass accepts
 * through belongsToLayer and passes that list to handleSearchResults. The remaining overrides give
 * the marker options, map element and entry state for one proposal.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.ICancelable;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader;
import de.fenvonia.flinkster.map.multicity.element.InfoWindowBuilderMCProposal;
import de.fenvonia.flinkster.map.multicity.element.MapElementMCProposal;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCProposal;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Free Multicity vehicles around the search location. The layers of this kind share one proposals
 * request (MCProposalsSyncLoader) and each shows the vehicles that belong to it.
 */
public abstract class AbstractMCMapLayer extends GenericMarkerMapLayer<MulticityRawProposal, MapElementMCProposal> {

    /**
     * Shared loader; doSearch hands it the search location and a listener that filters for this
     * layer.
     */
    @Inject
    MCProposalsSyncLoader proposalsLoader;

    public AbstractMCMapLayer(Context context, int layerId, boolean layerEnabled) {
        super(context, layerId, layerEnabled);
    }

    /**
     * Decides for one proposal whether this layer shows it; it is called once for each proposal in
     * every loaded list.
     */
    protected abstract boolean belongsToLayer(MulticityRawProposal raw);

    @Override
    public int getLayerIconRes() {
        return R.drawable.marker_multicity;
    }

    @Override
    protected String getAnalyticName() {
        return "map-freefloat";
    }

    @Override
    public ICancelable doSearch(ISearchSettings settings) {
        // The loader's return value becomes this search's cancel handle.
        return proposalsLoader.load(settings.searchLocation(), new MCProposalsSyncLoader.OnProposalsLoadedListener() {
            @Override
            public void onProposalsLoaded(List<MulticityRawProposal> proposals) {
                // Example: if 5 proposals arrive and 2 pass belongsToLayer, handleSearchResults
                // gets a list of 2; if none pass, it gets an empty list, not an error.
                List<MulticityRawProposal> ours = new ArrayList<MulticityRawProposal>();
                for (MulticityRawProposal proposal : proposals) {
                    if (belongsToLayer(proposal)) {
                        ours.add(proposal);
                    }
                }
                handleSearchResults(ours);
            }

            @Override
            public void onError(HAL3Error error) {
                // Loader errors are passed unchanged to the layer's error reporting.
                reportError(error);
            }
        });
    }

    @Override
    protected MarkerOptions markerOptions(MulticityRawProposal proposal) {
        // The marker sits at the proposal's position, is titled with the vehicle name and uses the
        // marker_multicity icon.
        return new MarkerOptions().position(proposal.getGeoPos())
                .title(proposal.getValue().getMulticityVehicle().getName())
                .icon(BitmapDescriptorFactory.fromResource(getLayerIconRes()));
    }

    @Override
    protected MapElementMCProposal createMapElement(MulticityRawProposal data, Marker marker) {
        // getId() ties the element to this layer's id.
        return new MapElementMCProposal(data, marker, getId());
    }

    @Override
    protected MarkerStateEntry<MapElementMCProposal> getEntryMarkerState(MapElementMCProposal element) {
        // Each element's state gets its own info window builder made from the layer's context.
        return new MarkerStateMCProposal(element, new InfoWindowBuilderMCProposal(LayoutInflater.from(context)));
    }
}
