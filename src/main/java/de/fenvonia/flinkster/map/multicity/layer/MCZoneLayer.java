/*
 * Draws the Multicity business area as polygons through GenericZoneMapLayer. It supplies the
 * label, the icon, the stroke and fill colour resources and, from createSearchTask, an
 * MCZoneAsynTask that loads the zones.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;

import de.fenvonia.flinkster.map.generic.GenericZoneMapLayer;
import de.fenvonia.flinkster.map.multicity.MCZoneAsynTask;
import de.fenvonia.flinkster.map.multicity.ZoneAsyncTask;
import de.fenvonia.multicity.R;

public class MCZoneLayer extends GenericZoneMapLayer {

	public MCZoneLayer(Context context, int layerId, boolean layerEnabled) {
		super(context, layerId, layerEnabled);
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_area_label;
	}

	@Override
	public int getLayerIconRes() {
		return R.drawable.marker_multicity_zone;
	}

	@Override
	protected int areaStrokeColor() {
		// This returns a colour resource id, not a resolved colour value.
		return R.color.multicity_polygon_shape;
	}

	@Override
	protected int includedFillColor() {
		return R.color.multicity_polygon_fill;
	}

	@Override
	protected ZoneAsyncTask createSearchTask() {
		// A fresh task instance is returned on every call.
		return new MCZoneAsynTask();
	}

}
