/*
 * Dagger module that builds on FlinksterBaseModule and overrides its MapLayerManager binding with
 * a single MulticityLayerManager, created from FlinksterAPIApplication.instance.
 */
package de.fenvonia.multicity;

import dagger.Provides;

import de.fenvonia.flinkster.FlinksterBaseModule;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.error.GAExceptionHandler;
import de.fenvonia.flinkster.map.MapLayerManager;

import javax.inject.Singleton;

@dagger.Module(includes = FlinksterBaseModule.class, injects = { MultiCityApplication.class,
		MultiCityActivity.class, MulticityLayerManager.class, GAExceptionHandler.class }, overrides = true)
public class MultiCityModule {

	@Provides
	@Singleton
	public MapLayerManager mapLayerManager() {
		return new MulticityLayerManager(FlinksterAPIApplication.instance);
	}
}
