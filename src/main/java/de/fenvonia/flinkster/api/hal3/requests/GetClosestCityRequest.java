/*
 * Answers from a CityStore instead of writing a request body. executeRequest fills the store if it
 * is empty, finds the city closest to the stored location and keeps that city. getResponseObject
 * then wraps the kept city in a GetClosestCityResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.responses.GetClosestCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.persistent.Account;

/**
 * Finds the city closest to a given position.
 */
public class GetClosestCityRequest extends StoreRequest {

    private City closestCity;

    private LatLng location;

    private Account account;

    public GetClosestCityRequest() {
    }

    public GetClosestCityRequest(LatLng location, Account account) {
        this.location = location;
        this.account = account;
    }

    @Override
    public boolean executeRequest() {
        // The cast requires the storage to be a CityStore; any other store type throws
        // ClassCastException.
        CityStore cityStore = (CityStore) getStorage();

        // The city list is loaded with the account only when the store is empty, so later calls
        // reuse the loaded list.
        if (cityStore.isEmpty()) {
            cityStore.preloadCityList(account);
        }

        // executeRequest must run before getResponseObject; otherwise the response is built with a
        // null city.
        closestCity = cityStore.closestCity(location);

        return true;
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetClosestCityResponse(closestCity);
    }
}
