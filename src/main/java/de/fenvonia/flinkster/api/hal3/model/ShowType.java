package de.fenvonia.flinkster.api.hal3.model;

/**
 * The ShowType the vehicle state display should use.
 * 
 */
public enum ShowType {

	/**
	 * Show vehicle only, assuming it is a fixed parking station car.
	 */
	Vehicle,

	/**
	 * Show pool only, hiding the vehicle itself.
	 */
	Pool,

	/**
	 * Shows a specific vehicle at a pool (free floating).
	 */
	PoolVehicle,

	/**
	 * Shows a virtual vehicle at a pool.
	 */
	PoolVirtualVehicle;

}
