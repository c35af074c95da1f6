/*
 * Application subclass that supplies MultiCityModule as the only module for dependency injection.
 */
package de.fenvonia.multicity;

import de.fenvonia.flinkster.FlinksterApplication;

import java.util.Arrays;
import java.util.List;

public class MultiCityApplication extends FlinksterApplication {

	@Override
	protected List<Object> getModules() {
		return Arrays.asList((Object) new MultiCityModule());
	}
}
