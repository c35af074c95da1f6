/*
 * Reports whether a mobility location lacks usable coordinates: a null location, a null coordinate
 * list or one shorter than two, or a null first or second entry.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.validation;

import de.fenvonia.flinkster.api.hal3.model.multicity.MobilityLocation;

public class LocationValidator {

    public static boolean isLocationInvalid(MobilityLocation location) {
        return location == null || location.getCoordinates() == null || location.getCoordinates().size() < 2
                || location.getCoordinates().get(0) == null || location.getCoordinates().get(1) == null;
    }
}
