package de.fenvonia.flinkster.map.generic;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;

import javax.inject.Inject;

/**
 * Base of the map layers: the on/off state, the search in progress and its cancelable, and the
 * report of a finished or failed search to the listener that runs the searches (MapLayerManager).
 */
public abstract class MapLayer implements IMapLayer {

    /**
     * Told when a search of the layer has ended, with the error if it failed.
     */
    public interface OnLayerSearchListener {
        void onLayerSearchFinished(MapLayer layer, HAL3Error error);
    }

    protected final Context context;

    @Inject
    protected HAL3Client hal3Client;

    @Inject
    protected AccountManager accountManager;

    private final int id;
    private boolean enabled;
    private boolean searchInProgress;
    private ICancelable cancelable;
    private OnLayerSearchListener searchListener;

    /**
     * Finish reports are dropped until setSearchListener is called.
     */
    public MapLayer(Context context, int id, boolean enabled) {
        this.context = context;
        this.id = id;
        this.enabled = enabled;
        FlinksterAPIApplication.inject(this);
    }

    public void setSearchListener(OnLayerSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * A search still pending is cancelled first. doSearch may report its end before it returns.
     */
    @Override
    public void startSearch(ISearchSettings searchSettings) {
        // Cancelling reports nothing to the listener. Only the new search's report ends this
        // layer's part of a round.
        cancelReceiver();
        searchInProgress = true;
        ICancelable started = doSearch(searchSettings);
        // If doSearch already reported its end, its cancelable is dropped, so a later cancel does
        // not touch a finished request.
        if (searchInProgress) {
            cancelable = started;
        }
    }

    protected abstract ICancelable doSearch(ISearchSettings searchSettings);

    @Override
    public boolean isSearchInProgress() {
        return searchInProgress;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void enable(boolean activate) {
        enabled = activate;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void onMapClick(IMapFragment mapFragment, LatLng clickedPos) {
    }

    /**
     * The answer has arrived; the search is no longer pending, but not yet reported finished.
     */
    protected void endProgress() {
        searchInProgress = false;
        cancelable = null;
    }

    protected void reportFinish() {
        report(null);
    }

    protected void reportError(HAL3Error error) {
        report(error);
    }

    private void report(HAL3Error error) {
        // Progress ends before the listener is told, so the listener sees the layer idle and may
        // start it again.
        endProgress();
        if (searchListener != null) {
            searchListener.onLayerSearchFinished(this, error);
        }
    }

    protected void cancelReceiver() {
        if (cancelable != null) {
            cancelable.cancel(context);
            cancelable = null;
        }
        searchInProgress = false;
    }
}
