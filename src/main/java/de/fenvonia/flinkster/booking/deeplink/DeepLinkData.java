package de.fenvonia.flinkster.booking.deeplink;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;

import java.util.Calendar;

/**
 * What a deep link asks for; each part is null when the link does not give it.
 */
public class DeepLinkData {

    /**
     * The fields are package-private so DeepLinkParser fills them directly; other code reads them
     * through the getters.
     */
    String commissionPartner;
    Calendar begin;
    Calendar end;
    String rentalObjectId;
    FLatLng location;

    public String getCommissionPartner() {
        return commissionPartner;
    }

    public Calendar getBegin() {
        return begin;
    }

    public Calendar getEnd() {
        return end;
    }

    public String getRentalObjectId() {
        return rentalObjectId;
    }

    public FLatLng getLocation() {
        return location;
    }
}
