/*
 * Holds one booking read from a JSON object, with its vehicle, starting station, company and
 * prices, and derives flags and a map position from them. parse checks the object start and hands
 * off to parseBookingObject, which walks the fields, builds the nested objects and drops into
 * parseBookingKind for the nested kind object. Unknown fields are skipped. Position and several
 * flags look at the vehicle first and the starting station or company second. Equality and hashing
 * use the uid alone.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.CompanyInfo;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Booking extends HAL3ModelObject implements IWithGeoPos, Serializable {

    /**
     * Filled from the kind object, but isOpenEnd derives its answer from noShowCounter instead.
     */
    private boolean openEnd;
    /**
     * Parsing never sets this; only the isFullBooking(boolean) setter changes it, so a freshly
     * parsed booking reports false.
     */
    private boolean isFullBooking;

    private String uid;
    private Calendar begin;
    private Calendar end;
    private Calendar beginTrip;
    private Calendar endTrip;
    private Calendar noShowCounter;
    private boolean ongoing;
    private boolean instantAccess;
    private CostsAndFees costsAndFees;
    private Vehicle vehicle;
    private Station startingPoint;
    private CompanyInfo company;
    /**
     * Starts as Unknown and changes only through setHasLockControl; parsing leaves it alone, as it
     * does requiresPin.
     */
    private LockControl hasLockControl = LockControl.Unknown;
    private boolean requiresPin = true;
    private String addressString;

    public boolean isFullBooking() {
        return isFullBooking;
    }

    public void isFullBooking(boolean isFullBooking) {
        this.isFullBooking = isFullBooking;
    }

    public String getUid() {
        return uid;
    }

    public Calendar begin() {
        return begin;
    }

    public Calendar end() {
        return end;
    }

    public Calendar beginTrip() {
        return beginTrip;
    }

    public Calendar getNoShowCounter() {
        return noShowCounter;
    }

    public CostsAndFees getCostsAndFees() {
        return costsAndFees;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Station getStation() {
        return startingPoint;
    }

    public LockControl getHasLockControl() {
        return hasLockControl;
    }

    public void setHasLockControl(LockControl hasLockControl) {
        this.hasLockControl = hasLockControl;
    }

    public boolean requiresPin() {
        return requiresPin;
    }

    public void requiresPin(boolean value) {
        requiresPin = value;
    }

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    // computed properties
    public boolean isOpenEnd() {
        // Open-ended exactly when the kind object carried a noShowCounter date, whatever its
        // openEnd flag said.
        return (this.noShowCounter != null);
    }

    public boolean isInstantAccess() {
        return instantAccess;
    }

    public boolean isElectric()
    {
        return getVehicle().isElectric();
    }

    public int getChargeLevel()
    {
        return getVehicle().getChargeLevel();
    }

    public boolean isCurrentOrFutureBooking() {
        Calendar now = Calendar.getInstance();
        // Calendar.after is strict, so a booking whose end equals the current instant counts as
        // past.
        return (end().after(now));
    }

    public boolean isCar2Go() {
        boolean isCar2Go = false;
        // The booking's own company wins; the vehicle's company is consulted only when that is
        // absent, and with neither the answer is false.
        if (this.company == null) {
            if (vehicle != null && vehicle.getCompany() != null)
                isCar2Go = vehicle.getCompany().getUid().equalsIgnoreCase("6100");
        } else {
            isCar2Go = this.company.getUid().equalsIgnoreCase("6100");
        }
        return isCar2Go;
    }

    public boolean isFlinkster() {
        // True only when vehicle, company and short name all exist and the name contains the fixed
        // text; contains is case-sensitive, unlike the uid check above.
        return vehicle != null
                && vehicle.getCompany() != null
                && vehicle.getCompany().getShortName() != null
                && vehicle.getCompany().getShortName().contains("Flinkster");
    }

    public boolean isMulticity() {
        // The station's own flag or either fixed plate fragment decides, and the fragments match
        // anywhere in the plate because contains is used, not a prefix test.
        return (startingPoint != null && startingPoint.isMulticity())
               || (vehicle.getLicensePlate() != null && vehicle.getLicensePlate().contains("B-MC"))
               || (vehicle.getLicensePlate() != null && vehicle.getLicensePlate().contains("B-MU"));
    }

    public boolean hasVehiclePosition() {
        return (vehicle != null) && (vehicle.getGeoPos() != null);
    }

    @Override
    public LatLng getGeoPos() {
        // Prefers the vehicle's position over the station's; returns null when neither is known,
        // so callers must handle a missing position.
        if(vehicle != null && vehicle.getGeoPos() != null)
            return vehicle.getGeoPos();
        else if(startingPoint != null && startingPoint.getGeoPos() != null)
            return startingPoint.getGeoPos();
        else
            return null;
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        checkStartObject(parser);
        parseBookingObject(parser);
    }

    public void parseBookingObject(JsonParser parser) throws IOException {
        // Each pass starts on a field name, the branch consumes that field's whole value, and the
        // nextToken at the bottom moves to the next name or the closing brace.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();

            if (isField("uid", currentName)) {
                // Reads the raw value text, so both a JSON false and the string false in any case
                // leave uid null; any other value is kept.
                parser.nextToken();
                String value = parser.getValueAsString();
                if (value.equalsIgnoreCase("false"))
                    uid = null;
                else
                    uid = value;
            } else if (isField("begin", currentName)) {
                begin = readDate(parser);
            } else if (isField("end", currentName)) {
                end = readDate(parser);
            } else if (isField("beginTrip", currentName)) {
                beginTrip = readDate(parser);
            } else if (isField("endTrip", currentName)) {
                endTrip = readDate(parser);
            } else if (isField("price", currentName)) {
                // A fresh object per occurrence, so a repeated key replaces the earlier value
                // instead of merging into it.
                this.costsAndFees = new CostsAndFees();
                this.costsAndFees.parse(parser);
            } else if (isField("vehicle", currentName)) {
                this.vehicle = new Vehicle();
                // parseVehicleObject starts on the object's start token, which checkStartObject
                // provides; the price and company branches instead call their own parse.
                checkStartObject(parser);
                this.vehicle.parseVehicleObject(parser);
            } else if (isField("bookingKind", currentName)) {
                parseBookingKind(parser);
            } else if (isField("company", currentName)) {
                this.company = new CompanyInfo();
                company.parse(parser);
            } else if (isField("startingPoint", currentName)) {
                this.startingPoint = new Station();
                checkStartObject(parser);
                startingPoint.parseStationObject(parser);
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }

    /**
     * Same loop shape as parseBookingObject; flags absent from the kind object stay false and
     * noShowCounter stays null.
     */
    protected void parseBookingKind(JsonParser parser) throws JsonParseException,
            IOException {
        checkStartObject(parser);

        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();

            if (isField("openEnd", currentName)) {
                openEnd = readBoolean(parser);
            } else if (isField("instantAccess", currentName)) {
                instantAccess = readBoolean(parser);
            } else if (isField("ongoing", currentName)) {
                ongoing = readBoolean(parser);
            } else if (isField("noShowCounter", currentName)) {
                noShowCounter = readDate(parser);
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Booking)) {
            return false;
        }
        Booking oBooking = (Booking)other;
        // Two bookings with no uid are equal only if identical.
        return (this.getUid() != null && this.getUid().equalsIgnoreCase(oBooking.getUid()));
    }

    @Override
    public int hashCode() {
        // Hashes the uid in lower case, as equals ignores case.
        return new HashCodeBuilder(17, 37).
                append(StringUtils.lowerCase(getUid(), Locale.ROOT)).
                build();
    }

    /**
     * Three states for hasLockControl, with Unknown as the value until setHasLockControl is
     * called.
     */
    public enum LockControl
    {
        Yes,
        No,
        Unknown
    }
}
