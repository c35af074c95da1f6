/*
 * Splits the text on both separators at once and fills one DeepLinkData field for each known name.
 * begin and end go through DateUtils.fromISO8601. lat and lng are collected first and only become
 * a location when both are present and both parse as numbers.
 */
package de.fenvonia.flinkster.booking.deeplink;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Reads the parameters of a deep link (see README, "Deep link"): name=value pairs separated by "&"
 * in the query and the fragment after "#". Unknown names, and values that do not parse, are left
 * out.
 */
public class DeepLinkParser {

    static final String PARTNER = "partner";
    static final String BEGIN = "begin";
    static final String END = "end";
    static final String RENTAL_OBJECT_ID = "rentalObjectId";
    static final String LAT = "lat";
    static final String LNG = "lng";

    public DeepLinkData parserQuery(String query) {
        DeepLinkData data = new DeepLinkData();
        // A null query gives data with every part null.
        if (query == null) {
            return data;
        }
        String lat = null;
        String lng = null;
        // Splitting on either separator treats the query and the fragment alike; when a name
        // repeats, the last pair wins.
        for (String pair : query.split("[&#]")) {
            int equals = pair.indexOf('=');
            // Skips pairs with no '=', an empty name or an empty value: "begin=" and "=5" are both
            // left out.
            if (equals <= 0 || equals == pair.length() - 1) {
                continue;
            }
            String name = pair.substring(0, equals);
            String value = pair.substring(equals + 1);
            if (PARTNER.equals(name)) {
                data.commissionPartner = value;
            } else if (BEGIN.equals(name)) {
                data.begin = parseTime(value);
            } else if (END.equals(name)) {
                data.end = parseTime(value);
            } else if (RENTAL_OBJECT_ID.equals(name)) {
                data.rentalObjectId = value;
            } else if (LAT.equals(name)) {
                lat = value;
            } else if (LNG.equals(name)) {
                lng = value;
            }
        }
        // A single coordinate is dropped; lat=52.5 with no lng gives no location.
        if (lat != null && lng != null) {
            try {
                data.location = new FLatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            } catch (NumberFormatException e) {
                data.location = null;
            }
        }
        return data;
    }

    private Calendar parseTime(String value) {
        try {
            return DateUtils.fromISO8601(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
