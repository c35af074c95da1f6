/*
 * Map layer manager built from the application object; it adds nothing to MapLayerManager.
 */
package de.fenvonia.flinkster;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.map.MapLayerManager;

public class FlinksterLayerManager extends MapLayerManager
{
    public FlinksterLayerManager(FlinksterAPIApplication app) {
        super(app);
    }
}
