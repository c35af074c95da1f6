/*
 * Downloads a zone document in the background, turns its coordinates into a polygon and reports
 * that polygon to a listener. doInBackground fetches the text from zoneUrl(). On an I/O failure it
 * stores the exception in the failure field and returns null, and onPostExecute reads that field
 * later. An empty polygon counts as an error, whether the download failed or the document had no
 * coordinates. cancel(Context) clears the listener, and onPostExecute returns early when the
 * listener is null.
 */
package de.fenvonia.flinkster.map.multicity;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.map.generic.ICancelable;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads a zone document (KML) in the background and hands its outline to the listener. The text
 * arrives in onPostExecute, null if the download failed.
 */
public abstract class ZoneAsyncTask extends ParallelTask<Void, Void, String> implements ICancelable {

    public interface OnZoneLoadedListener {
        void onSuccess(ArrayList<FLatLng> kmlPolygon);

        void onError(Exception e);
    }

    private OnZoneLoadedListener listener;
    private Exception failure;

    /**
     * The address of the zone document.
     */
    protected abstract String zoneUrl();

    public void setListener(OnZoneLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // zoneUrl() is called again for the error message and in onPostExecute, so the
            // subclass should return the same address each time.
            HttpURLConnection connection = (HttpURLConnection) new URL(zoneUrl()).openConnection();
            try {
                // Any status other than 200 becomes an IOException and takes the same path as a
                // network error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("zone " + zoneUrl() + ": HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                // Reads the whole body as UTF-8 text; the finally block disconnects whether this
                // returns or throws.
                return IOUtils.toString(in, "UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Kept for onPostExecute, which reports this exception instead of a generic one.
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a listener nothing is parsed, which is also the case after cancel(Context).
        if (listener == null) {
            return;
        }
        ArrayList<FLatLng> polygon = new ArrayList<FLatLng>();
        if (result != null) {
            Iterator<double[]> coordinates = new KMLZone(result).coordinates();
            while (coordinates.hasNext()) {
                double[] point = coordinates.next();
                // The first two entries of each coordinate array become the FLatLng arguments in
                // that order.
                polygon.add(new FLatLng(point[0], point[1]));
            }
        }
        if (polygon.isEmpty()) {
            // Example: a 404 response reports the stored IOException, and a 200 response with no
            // coordinates reports the "has no outline" exception.
            listener.onError(failure != null ? failure : new IOException("zone " + zoneUrl() + " has no outline"));
        } else {
            listener.onSuccess(polygon);
        }
    }

    @Override
    public void cancel(Context context) {
        // The listener is cleared first, so onPostExecute stays silent even if it still runs;
        // cancel(true) also asks to interrupt the download.
        listener = null;
        cancel(true);
    }
}
