/*
 * The info section: it sets the activity title and fills the inflated layout with the
 * application's version string. Its id ties it to the info item in the main activity's navigation.
 */
package de.fenvonia.flinkster.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.multicity.R;

/**
 * The information page: the app, its version and where to learn more.
 */
public class InfoFragment extends MainFragment implements FragmentIdentifier {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set only when the view is created, not when a hidden section is shown again.
        getActivity().setTitle(R.string.nav_info);
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        ((TextView) rootView.findViewById(R.id.text_info_version))
                .setText(FlinksterAPIApplication.instance.versionInfoString());
        return rootView;
    }

    @Override
    public int getFragmentId() {
        // Must equal the navigation id BaseMainActivity uses, since that id forms the section's
        // tag.
        return R.id.nav_item_info;
    }
}
