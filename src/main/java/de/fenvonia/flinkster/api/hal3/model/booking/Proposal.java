/*
 * Common base for BookingProposal and Car2GoProposal, adding nothing to HAL3ModelObject.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.Serializable;

public class Proposal extends HAL3ModelObject implements Serializable {}
