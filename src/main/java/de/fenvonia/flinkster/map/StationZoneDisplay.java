/*
 * Runs up to two asynchronous requests one after the other, first the full station and then its
 * KML zone, each answered through a receiver callback that continues the chain. A failure in
 * either request is swallowed: nothing is drawn and the caller is not told. The outline is drawn
 * with the shared zone stroke colour and the included-area fill colour.
 */
package de.fenvonia.flinkster.map;

import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.receiver.FullStationReceiver;
import de.fenvonia.flinkster.receiver.ZoneReceiver;
import de.fenvonia.multicity.R;

/**
 * Draws the zone of one station on a map, as the station map layer does: a station that is not
 * full is fetched first, a zone not yet known is loaded from the station's KML link. Without a
 * link nothing is drawn.
 */
public class StationZoneDisplay {

    /**
     * The account is only passed to the full-station request; the zone request is sent without it.
     */
    public void display(final GoogleMap map, Station station, final HAL3Client client, Account account) {
        if (station.isFullStation()) {
            showZone(map, station, client);
        } else {
            // The station is fetched by uid, and from then on the response's station is used, not
            // the argument, so a zone loaded later is stored on the fetched object.
            client.getStation(new GetStationRequest(station.getUid()), new FullStationReceiver(
                    new FullStationReceiver.OnFullStationReceivedListener() {
                        @Override
                        public void onSuccess(GetStationResponse response) {
                            showZone(map, response.getStation(), client);
                        }

                        // An error ends the chain without drawing anything.
                        @Override
                        public void onError(HAL3Error error) {
                        }
                    }), account);
        }
    }

    private void showZone(final GoogleMap map, final Station station, HAL3Client client) {
        // A zone already stored on the station is drawn at once, with no request.
        if (station.getZone() != null) {
            drawZone(map, station.getZone());
        } else if (station.kmlLink() != null) {
            client.getStationZone(new KmlRequestObject(station.kmlLink(), station.getUid()),
                    new ZoneReceiver(new ZoneReceiver.OnZoneReceiveListener() {
                        @Override
                        public void onZoneReceived(KmlResponseObject response) {
                            // Stored on the station so that a later display of the same object
                            // skips the KML request.
                            station.setZone(response.kmlZone());
                            drawZone(map, response.kmlZone());
                        }

                        @Override
                        public void onZoneFailed(HAL3Error error) {
                        }
                    }));
        }
    }

    private void drawZone(GoogleMap map, KMLZone zone) {
        // Adds a new polygon on each call, so drawing the same zone twice leaves two overlapping
        // polygons.
        map.addPolygon(new PolygonOptionsBuilder().build(zone,
                ContextCompat.getColor(FlinksterAPIApplication.instance, R.color.area_stroke),
                ContextCompat.getColor(FlinksterAPIApplication.instance, R.color.area_fill_included)));
    }
}
