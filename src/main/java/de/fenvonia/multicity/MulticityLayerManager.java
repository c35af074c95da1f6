/*
 * MapLayerManager subclass that adds no behavior and only passes the application to the parent
 * constructor.
 */
package de.fenvonia.multicity;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.map.MapLayerManager;

public class MulticityLayerManager extends MapLayerManager {

	public MulticityLayerManager(FlinksterAPIApplication flinksterAPIApplication) {
		super(flinksterAPIApplication);
	}
}
