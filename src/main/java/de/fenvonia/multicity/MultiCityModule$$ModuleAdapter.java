/*
 * Dagger adapter for MultiCityModule. It declares which classes the module may inject, that it
 * includes FlinksterBaseModule and may override its bindings, and it contributes one binding that
 * supplies MapLayerManager by calling the module's mapLayerManager method.
 */
package de.fenvonia.multicity;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.fenvonia.flinkster.FlinksterBaseModule;
import de.fenvonia.flinkster.map.MapLayerManager;

public final class MultiCityModule$$ModuleAdapter extends ModuleAdapter<MultiCityModule> {
	public MultiCityModule$$ModuleAdapter() {
		super(MultiCityModule.class, INJECTS, STATIC_INJECTIONS, true /* overrides */,
				INCLUDES, true /* complete */, false /* library */);
	}

	public static final class MapLayerManagerProvidesAdapter
			extends ProvidesBinding<MapLayerManager> {
		private final MultiCityModule module;

		public MapLayerManagerProvidesAdapter(MultiCityModule module) {
			// Binding key, singleton flag (matching @Singleton), module class and method name, in
			// that order.
			super("de.fenvonia.flinkster.map.MapLayerManager", true, "de.fenvonia.multicity.MultiCityModule", "mapLayerManager");
			this.module = module;
			setLibrary(false);
		}

		@Override
		public MapLayerManager get() {
			return module.mapLayerManager();
		}
	}

	/**
	 * Member-injection keys; they must match the injects list declared on MultiCityModule.
	 */
	private static final String[] INJECTS = {
			"members/de.fenvonia.multicity.MultiCityApplication",
			"members/de.fenvonia.multicity.MultiCityActivity",
			"members/de.fenvonia.multicity.MulticityLayerManager",
			"members/de.fenvonia.flinkster.error.GAExceptionHandler"
	};

	@Override
	public MultiCityModule newModule() {
		return new MultiCityModule();
	}

	private static final Class<?>[] STATIC_INJECTIONS = {

	};

	private static final Class<?>[] INCLUDES = {
			FlinksterBaseModule.class
	};

	@Override
	public void getBindings(BindingsGroup map, MultiCityModule module) {
		// The only binding contributed; any others come from the included FlinksterBaseModule.
		map.contributeProvidesBinding("de.fenvonia.flinkster.map.MapLayerManager", new MapLayerManagerProvidesAdapter(module));
	}
}
