/*
 * Dialog that lists vehicle classes as checkable rows, each checked when the injected search
 * settings already contain that class. onCreateView inflates the layout and keeps the list.
 * onActivityCreated runs afterwards and attaches an adapter to that list, and the adapter consults
 * searchSettings each time a row is drawn.
 */
package de.fenvonia.flinkster.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.VehicleClass;
import de.fenvonia.multicity.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class VehicleClassDialogFragment extends DialogFragment {

    /**
     * Package-private so the generated injection adapter can assign it; it must be set before any
     * row is drawn.
     */
    @Inject
    ISearchSettings searchSettings;

    private ListView classListView;

    private ArrayAdapter<VehicleClass> classesAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removing the title is requested here, before the DialogFragment sets the content view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Fragments are re-created through this no-argument constructor, and the injection adapter
     * calls it too.
     */
    public VehicleClassDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_class_list, null, false);
        classListView = (ListView) view.findViewById(R.id.list_classes);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts with an empty list, so rows appear only after items are added to it.
        classesAdapter = new ArrayAdapter<VehicleClass>(
                getActivity(), R.layout.list_item_check_spinner, new ArrayList<VehicleClass>()) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                VehicleClass vehicleClass = classesAdapter.getItem(position);
                // Only a missing row is inflated; a recycled row is reused and fully rewritten
                // below.
                if (convertView == null) {
                    convertView = ((LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.list_item_check_spinner, null, false);
                }

                CheckedTextView text = (CheckedTextView) convertView;
                text.setText(vehicleClass.getName());

                // Membership relies on VehicleClass equality. Both branches set the checked state
                // so that a recycled row never keeps its old mark.
                if (searchSettings.vehicleClasses().contains(vehicleClass)) {
                    text.setChecked(true);
                } else {
                    text.setChecked(false);
                }

                return convertView;
            }
        };
        classListView.setAdapter(classesAdapter);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
