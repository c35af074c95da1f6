package de.fenvonia.multicity;

import dagger.Provides;

import de.fenvonia.flinkster.FlinksterBaseModule;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.error.GAExceptionHandler;
// parked: import de.fenvonia.flinkster.map.MapLayerManager;

import javax.inject.Singleton;

@dagger.Module(includes = FlinksterBaseModule.class, injects = { MultiCityApplication.class,
// parked: 		MultiCityActivity.class, MulticityLayerManager.class, GAExceptionHandler.class }, overrides = true)
		MultiCityActivity.class, GAExceptionHandler.class }, overrides = true) // parked: stands in for the line above
public class MultiCityModule {

// parked: 	@Provides
// parked: 	@Singleton
// parked: 	public MapLayerManager mapLayerManager() {
// parked: 		return new MulticityLayerManager(FlinksterAPIApplication.instance);
// parked: 	}
}
