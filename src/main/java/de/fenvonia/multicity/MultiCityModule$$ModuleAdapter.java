package de.fenvonia.multicity;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.fenvonia.flinkster.FlinksterBaseModule;
// parked: import de.fenvonia.flinkster.map.MapLayerManager;

public final class MultiCityModule$$ModuleAdapter extends ModuleAdapter<MultiCityModule> {
	public MultiCityModule$$ModuleAdapter() {
		super(MultiCityModule.class, INJECTS, STATIC_INJECTIONS, true /* overrides */,
				INCLUDES, true /* complete */, false /* library */);
	}

// parked: 	public static final class MapLayerManagerProvidesAdapter
// parked: 			extends ProvidesBinding<MapLayerManager> {
// parked: 		private final MultiCityModule module;

// parked: 		public MapLayerManagerProvidesAdapter(MultiCityModule module) {
// parked: 			super("de.fenvonia.flinkster.map.MapLayerManager", true, "de.fenvonia.multicity.MultiCityModule", "mapLayerManager");
// parked: 			this.module = module;
// parked: 			setLibrary(false);
// parked: 		}

// parked: 		@Override
// parked: 		public MapLayerManager get() {
// parked: 			return module.mapLayerManager();
// parked: 		}
// parked: 	}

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
// parked: 		map.contributeProvidesBinding("de.fenvonia.flinkster.map.MapLayerManager", new MapLayerManagerProvidesAdapter(module));
	}
}
