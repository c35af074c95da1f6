/*
 * Shows stations as markers and, for the station tapped last, its zone as a single polygon. A
 * station search sends the visible bounds to the HAL3 client and passes the answer to the base
 * class's handleSearchResults. A marker tap hides any shown zone, remembers the tapped element in
 * zoneElement and draws its zone. When needed, it first fetches the full station and then its KML
 * zone. Both asynchronous answers draw only if zoneElement still refers to the same station and no
 * polygon is shown, so a late answer for an earlier tap draws nothing; a map tap hides the zone.
 */
package de.fenvonia.flinkster.map.flinkster.layer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationsByGeoPosRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationsByGeoPosResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.map.PolygonOptionsBuilder;
import de.fenvonia.flinkster.map.flinkster.element.MapElementFlinksterProposal;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalDefault;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.ICancelable;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.receiver.FullStationReceiver;
import de.fenvonia.flinkster.receiver.ZoneReceiver;
import de.fenvonia.multicity.R;

public class FlinksterMapLayer extends GenericMarkerMapLayer<Station, MapElementFlinksterProposal> {
    /**
     * The zone polygon currently on the map, or null when none is shown; at most one exists
     * because every draw path first checks that it is null or has just hidden it.
     */
    private Polygon stationPolygon;
    /**
     * The element whose zone was tapped last, or null once the zone is hidden; a zone that
     * arrives for another station is not drawn.
     */
    private MapElementFlinksterProposal zoneElement;

    public FlinksterMapLayer(Context context, int id, boolean enabled) {
        super(context, id, enabled);
    }

    @Override
    public void onMapClick(IMapFragment mapFragment, LatLng geoPos) {
        hideZoneIfAny();
    }

    @Override
    public boolean onMarkerClick(final IMapFragment mapFragment, Marker marker) {
        // Markers of other layers are not in elementMap, so the lookup returns null and the tap is
        // ignored here.
        MapElementFlinksterProposal element = elementMap.get(marker.getId());
        if (element != null) {
            // The old zone is hidden and the new element recorded before any request starts, so
            // answers for earlier taps fail the zoneElement check.
            hideZoneIfAny();
            zoneElement = element;
            Station proposal = element.getData();
            // Stations not flagged as full are first reloaded by uid; full ones go straight to the
            // zone step.
            if (proposal.isFullStation()) {
                showZoneForFullStation(mapFragment, proposal);
            } else {
                fetchFullStationAndShowZone(mapFragment, element);
            }
        }
        // Returns false for every marker, this layer's included, so the tap is never reported as
        // consumed.
        return false;
    }

    @Override
    protected String getAnalyticName() {
        return "map-station";
    }

    @Override
    protected MarkerOptions markerOptions(Station station) {
        MarkerOptions options = new MarkerOptions().position(station.getGeoPos()).title(station.getName());
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_flinkster_loading_0));
        return options;
    }

    @Override
    protected MapElementFlinksterProposal createMapElement(Station entity, Marker marker) {
        return new MapElementFlinksterProposal(entity, marker, getId());
    }

    @Override
    protected MarkerStateFlinksterProposalDefault getEntryMarkerState(MapElementFlinksterProposal mapElement) {
        return new MarkerStateFlinksterProposalDefault(mapElement);
    }

    @Override
    public int getLayerIconRes() {
        return R.drawable.marker_car_matched;
    }

    @Override
    public int getLayerLabelRes() {
        return R.string.layer_flinkster_vehicle_label;
    }

    @Override
    public ICancelable doSearch(ISearchSettings finalSettings) {
        // Stays null when the bounds are unusable, so the caller gets no handle to cancel in that
        // case.
        ICancelable searchTask = null;
        final LatLngBounds bounds = finalSettings.visibleSearchBounds();
        // Without bounds or a southwest corner no request is sent, but reportFinish still ends the
        // search.
        if (bounds == null || bounds.southwest == null) {
            reportFinish();
            Log.e(FlinksterMapLayer.class.getSimpleName(), "search bounds is invalid");
        } else {
            Account account = accountManager.getCurrent();
            CancelableResponseReceiver receiver = createStationSearchReceiver();
            searchTask = receiver;
            // The request carries the current account from the account manager along with the
            // bounds.
            hal3Client.getStationsByGeoPos(new GetStationsByGeoPosRequest(bounds), receiver, account);
        }
        return searchTask;
    }

    private CancelableResponseReceiver createStationSearchReceiver() {
        return new CancelableResponseReceiver() {
            @Override
            public void cancel(Context context) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters before handling so it answers only once, then ends progress for
                // success and failure alike.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                endProgress();
                // A missing flag counts as failure.
                boolean ok = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (ok) {
                    GetStationsByGeoPosResponse response = (GetStationsByGeoPosResponse) intent.getSerializableExtra("RESULT");
                    handleSearchResults(response.getStations());
                } else {
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    reportError(error);
                }

            }
        };
    }

    private void hideZoneIfAny() {
        // remove currently loaded stationPolygon
        zoneElement = null;
        if (stationPolygon != null) {
            stationPolygon.remove();
            stationPolygon = null;
        }
    }

    private void drawStationArea(Context context, IMapFragment mapFragment, KMLZone zone) {
        // The resource ids from areaStrokeColor and includedFillColor are resolved to color values
        // before the polygon is built from the KML zone.
        int strokeColor = context.getResources().getColor(areaStrokeColor());
        int fillColor = context.getResources().getColor(includedFillColor());
        // Overwrites stationPolygon without removing an old one; callers reach this line only when
        // it is null or was just hidden.
        stationPolygon = mapFragment.addPolygon(new PolygonOptionsBuilder()
                .build(zone, strokeColor, fillColor));
    }

    private int areaStrokeColor() {
        return R.color.area_stroke;
    }

    private int includedFillColor() {
        return R.color.area_fill_included;
    }

    private void fetchFullStationAndShowZone(final IMapFragment mapFragment, final MapElementFlinksterProposal element) {
        final Station currentStation = element.getData();
        FullStationReceiver fullStationReceiver = new FullStationReceiver(new FullStationReceiver.OnFullStationReceivedListener() {
            @Override
            public void onSuccess(GetStationResponse getStationResponse) {
                Station fullStation = getStationResponse.getStation();
                // The element's data is replaced with the full station even if another marker was
                // tapped meanwhile, so later taps on this marker see the full station.
                element.setData(fullStation);
                // Worked case: tap A, then tap B before A's answer arrives; zoneElement is now B,
                // so A's answer updates A's data but draws nothing.
                if (element == zoneElement && stationPolygon == null) {
                    showZoneForFullStation(mapFragment, fullStation);
                }
            }

            @Override
            public void onError(HAL3Error error) {

            }
        });

        Account account = accountManager.getCurrent();
        // The station is looked up again by the uid of the proposal held when the fetch started.
        hal3Client.getStation(new GetStationRequest(currentStation.getUid()), fullStationReceiver, account);
    }

    private void showZoneForFullStation(final IMapFragment mapFragment, final Station responseStation) {
        KMLZone kmlZone = responseStation.getZone();
        // The zone is cached on the station; without it the KML is fetched, and with neither a
        // zone nor a KML link nothing is drawn.
        if (kmlZone == null) {

            if (responseStation.kmlLink() != null) {
                KmlRequestObject kmlRequestObject = new KmlRequestObject(responseStation.kmlLink(), responseStation.getUid());

                ZoneReceiver zoneReceiver = new ZoneReceiver(new ZoneReceiver.OnZoneReceiveListener() {

                    @Override
                    public void onZoneReceived(KmlResponseObject kmlResponseObject) {
                        KMLZone zone = kmlResponseObject.kmlZone();
                        // Stored on the station, so later taps on it draw at once without another
                        // KML fetch.
                        responseStation.setZone(zone);
                        // Only while this station is still the one tapped last and its zone is
                        // not drawn yet.
                        if (zoneElement != null && zoneElement.getData() == responseStation
                                && stationPolygon == null) {
                            drawStationArea(context, mapFragment, zone);
                        }
                    }

                    @Override
                    public void onZoneFailed(HAL3Error error) {
                    }
                });
                hal3Client.getStationZone(kmlRequestObject, zoneReceiver);

            }
        } else {
            drawStationArea(context, mapFragment, kmlZone);
        }
    }
}
