/*
 * Dialog that lists map layers as checkable rows and switches them on and off through
 * MapLayerManager. onCreateView inflates one section layout per key of getLayerConfigs and one row
 * for each layer id inside it; each row shows the layer's current enabled state, label and icon.
 * Tapping a row toggles its check mark and passes the new state, with the parent IMapFragment, to
 * toggleLayer, so changes apply at once. OK and Cancel both just dismiss. onResume widens the
 * dialog to full width and reports the screen.
 */
package de.fenvonia.flinkster.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.map.MapLayerManager;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.multicity.R;

import java.util.Map;

import javax.inject.Inject;

/**
 * A dialog fragment used for selecting layer to display on a map.
 */
public class LayerPickerFragment extends DialogFragment {

	@Inject
	MapLayerManager mapLayerManager;

	@Inject
	GoogleAnalyticManager googleAnalytic;

	/** create instance of the fragment */
	public LayerPickerFragment() {
		FlinksterApplication.inject(this);
	}

	/**
	 * creates new instance of the fragment
	 * 
	 * @return fragment
	 */
	public static LayerPickerFragment newInstance() {
		return new LayerPickerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so the root's XML layout params are not applied; onResume
		// sets the window size instead.
		View rootView = inflater.inflate(R.layout.fragment_map_layers, null, false);

		final ViewGroup layerLayout = (ViewGroup) rootView.findViewById(R.id.layout_layers);

		// Keys are section layout resource ids and values are the layer ids shown in that section;
		// for example, an entry with layer ids [3, 5] gives one section with two rows.
		final Map<Integer, int[]> layerData = mapLayerManager.getLayerConfigs();

		buildDynamicViews(layerLayout, inflater, layerData);

		/*
		 * ok and cancel buttons
		 */
		setupCallbacks(rootView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		final Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		googleAnalytic.sendScreen("map-layer");

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// FEATURE_NO_TITLE has to be requested before the dialog's content is set, and the content
		// is set only after onCreateDialog returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	private void buildDynamicViews(final ViewGroup container, final LayoutInflater inflater, final Map<Integer, int[]> layerData) {
		// The dialog is expected to be shown by a parent fragment that implements IMapFragment;
		// without a parent fragment this is null, and that null is what toggleLayer receives.
		final IMapFragment mapFragment = (IMapFragment) getParentFragment();

		for (final int sectionLayoutId : layerData.keySet()) {

			ViewGroup sectionLayout = (ViewGroup) inflater.inflate(sectionLayoutId, container, true);

			final int[] layerIds = layerData.get(sectionLayoutId);
			for (final int layerId : layerIds) {

				// Each row is inflated with attachToRoot false, so its layout params are resolved
				// against sectionLayout, and it is then added explicitly with addView.
				View checkLayout = inflater.inflate(R.layout.item_map_layer, sectionLayout, false);

				final CheckedTextView checkView = (CheckedTextView) checkLayout.findViewById(R.id.check_text);
				ImageView imageView = (ImageView) checkLayout.findViewById(R.id.check_icon);

				sectionLayout.addView(checkLayout);

				checkView.setChecked(mapLayerManager.layerEnabled(layerId));
				checkView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The check mark is toggled before toggleLayer, so the new checked state,
						// not the old one, is passed on.
						checkView.toggle();
						mapLayerManager.toggleLayer(layerId, checkView.isChecked(), mapFragment);
					}
				});

				int layerText = mapLayerManager.layerLabelRes(layerId);
				// A label or icon resource of zero is skipped, so the row keeps whatever the item
				// layout defines.
				if (layerText != 0) {
					checkView.setText(layerText);
				}

				int layerIcon = mapLayerManager.layerIcon(layerId);
				if (layerIcon != 0) {
					imageView.setImageResource(layerIcon);
				}
			}
		}
	}

	/**
	 * Either button may be absent from the layout. Both only dismiss, because layer changes were
	 * already applied as each row was tapped.
	 */
	private void setupCallbacks(View rootView) {

		Button actionButton = (Button) rootView.findViewById(R.id.button_ok);
		if (actionButton != null) {
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		actionButton = (Button) rootView.findViewById(R.id.button_cancel);
		if (actionButton != null) {
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
