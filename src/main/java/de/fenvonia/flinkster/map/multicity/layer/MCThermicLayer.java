/*
 * Restricts the Multicity proposal layer to vehicles that are not electric. Together with
 * MCElectricLayer, every proposal falls into exactly one of the two layers.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.multicity.R;

public class MCThermicLayer extends AbstractMCMapLayer {

	public MCThermicLayer(Context context, int layerId, boolean layerEnabled) {
		super(context, layerId, layerEnabled);
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_thermic_vehicle_label;
	}

	@Override
	protected boolean belongsToLayer(MulticityRawProposal raw) {
		// This negates the electric test, so any vehicle whose isElectric returns false belongs
		// here.
		return !raw.getValue().getMulticityVehicle().isElectric();
	}

}
