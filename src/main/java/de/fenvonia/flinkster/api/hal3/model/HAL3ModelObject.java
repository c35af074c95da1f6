package de.fenvonia.flinkster.api.hal3.model;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;

/**
 * Represents a base class that maps objects from HAL3
 */
public abstract class HAL3ModelObject extends HAL3JSONObject {
}
