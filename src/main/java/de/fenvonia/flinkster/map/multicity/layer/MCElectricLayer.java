/*
 * Restricts the Multicity proposal layer to electric vehicles. belongsToLayer is the exact
 * complement of the test in MCThermicLayer.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.multicity.R;

public class MCElectricLayer extends AbstractMCMapLayer {

	public MCElectricLayer(Context context, int layerId, boolean layerEnabled) {
		super(context, layerId, layerEnabled);
	}

	@Override
	protected boolean belongsToLayer(MulticityRawProposal raw) {
		// A proposal belongs here only when its vehicle reports isElectric.
		return raw.getValue().getMulticityVehicle().isElectric();
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_electric_vehicle_label;
	}

}
