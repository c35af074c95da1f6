/*
 * Holds one vehicle offer read from JSON: the vehicle with its position, provider, time window and
 * prices. parse walks the proposal object from its start token, parses the nested vehicle from its
 * own start token and reads the prices through CostsAndFees. Proposals are identified by license
 * plate alone, compared ignoring case, so a set holds one entry per plate.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Car2GoProposal extends Proposal implements IWithGeoPos, Serializable {
    private CostsAndFees costsAndFees;
    private Vehicle vehicle;
    private String provider;
    private Calendar begin;
    private Calendar end;

    public CostsAndFees getCostsAndFees() {
        return costsAndFees;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public LatLng getGeoPos() {
        // Position comes only from the vehicle; there is no station fallback as in Booking.
        return getVehicle().getGeoPos();
    }

    @Override
    public void parse(JsonParser parser) throws JsonParseException, IOException {
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();

            if (isField("vehicle", currentName)) {
                this.vehicle = new Vehicle();
                checkStartObject(parser);
                this.vehicle.parseVehicleObject(parser);
            } else if (isField("provider", currentName)) {
                this.provider = readString(parser);
            } else if (isField("begin", currentName)) {
                begin = readDate(parser);
            } else if (isField("end", currentName)) {
                end = readDate(parser);
            } else if (isField("prices", currentName)) {
                this.costsAndFees = new CostsAndFees();
                this.costsAndFees.parse(parser);
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }

    @Override
    public boolean equals(Object other) {
        // Stays false unless this proposal has a vehicle with a plate and the other is a
        // Car2GoProposal with a vehicle; then the plates decide, so B-AB 12 equals b-ab 12.
        boolean result = false;
        if (vehicle != null) {
            String plate = vehicle.getLicensePlate();
            if (plate != null && other instanceof Car2GoProposal) {
                Car2GoProposal oCar2goProposal = (Car2GoProposal) other;
                Vehicle veh = oCar2goProposal.vehicle;
                if (veh != null) {
                    String oPlate = veh.getLicensePlate();
                    result = plate.equalsIgnoreCase(oPlate);
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Lowercases the plate with the root locale so plates equal ignoring case hash alike;
        // without a vehicle the hash is that of an empty plate.
        return new HashCodeBuilder(17, 37)
                .append(vehicle != null ? StringUtils.lowerCase(vehicle.getLicensePlate(), Locale.ROOT) : "")
                .build();
    }

}
