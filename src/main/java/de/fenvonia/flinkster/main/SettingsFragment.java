/*
 * Shows the settings screen and keeps its views in step with the values held by DataManager.
 * onCreateView inflates the layout and looks up views, fetching the notification, opt-in and
 * usage-data views only when the app or analytics offer them, so they stay null otherwise and
 * every later use checks for null. onActivityCreated then has to run setupDuration, setupFromPrefs
 * and setupCallbacks in that order. Click handlers write changes back through DataManager. A
 * hidden radio group switches between live and test API modes: it saves the choice, logs the
 * account out and opens login.
 */
package de.fenvonia.flinkster.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.constants.PrefKeys;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.utils.OnMultipleFastClicksListener;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Settings screen with local options and the API mode choice.
 */
public class SettingsFragment extends MainFragment implements FragmentIdentifier {


    /**
     * Set by SettingsFragment$$InjectAdapter.injectMembers, and used from onCreateView on, so
     * injection must happen before the view is created.
     */
    @Inject    DataManager dataManager;
    @Inject    GoogleAnalyticManager googleAnalytic;
    @Inject    AppMode appMode;
    @Inject    AccountManager accountManager;
    @Inject    SharedPreferences preferences;

    /**
     * The notification, opt-in and usage-data views stay null when their feature is off.
     */
    private CheckedTextView hitsOnlyCheck;
    private CheckedTextView notificationCheck;
    private CheckedTextView optInCheck;
    private CheckedTextView usageDataCheck;
    private Spinner durationSpinner;
    /**
     * Minute values that run parallel to the spinner's label array; they are multiplied by 60
     * before being passed to DataManager.
     */
    private int[] durationValues;
    private View rootView;
    private ImageView icLauncherIcon;
    private RadioGroup apiChoices;

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        hitsOnlyCheck = (CheckedTextView) rootView.findViewById(R.id.check_hits_only);
        icLauncherIcon = (ImageView) rootView.findViewById(R.id.ic_launcher_icon);
        apiChoices = (RadioGroup) rootView.findViewById(R.id.api_choices);

        // Without notifications these views are never fetched, so setupFromPrefs, setupCallbacks
        // and updateVisibility skip them.
        if (FlinksterAPIApplication.instance.notificationsEnabled()) {
            notificationCheck = (CheckedTextView) rootView.findViewById(R.id.check_notifications);
            optInCheck = (CheckedTextView) rootView.findViewById(R.id.check_push);
            if (optInCheck != null) {
                optInCheck.setEnabled(false);
            }
        }

        View usageDataSection = rootView.findViewById(R.id.check_usage_data_section);
        // When analytics is unavailable the section keeps its layout visibility and usageDataCheck
        // stays null.
        if (googleAnalytic.isGoogleAnalyticAvailable()) {
            // show option
            usageDataSection.setVisibility(View.VISIBLE);
            usageDataCheck = (CheckedTextView) rootView.findViewById(R.id.check_usage_data);
        }

        // Any stored mode choice, made through the radio group, keeps the group visible on later
        // visits.
        if (preferences.getString(PrefKeys.APP_MODE_CHOICE, null) != null) {
            apiChoices.setVisibility(View.VISIBLE);
        }

        // choose text for version
        String version = "";
        // The radio buttons are checked here, before setupCallbacks attaches the group's listener
        // in onActivityCreated, so this initial selection does not trigger a mode switch or
        // logout.
        if (appMode.isTestMode()) {
            version += getString(R.string.test_mode) + " ";
            RadioButton button = (RadioButton) rootView.findViewById(R.id.api_test);
            button.setChecked(true);
        } else {
            version = FlinksterAPIApplication.instance.versionInfoString();
            RadioButton button = (RadioButton) rootView.findViewById(R.id.api_live);
            button.setChecked(true);
        }
        TextView versionText = (TextView) rootView.findViewById(R.id.text_version);
        versionText.setText(version);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // setupDuration must come first: setupFromPrefs reads durationValues and durationSpinner,
        // which stay null until it has run.
        setupDuration();
        setupFromPrefs();
        setupCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        googleAnalytic.sendScreen("settings");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // reload settings when shown again
        if (!hidden) {
            // Showing a hidden fragment does not recreate its views, so their values are reloaded
            // from DataManager here.
            setupFromPrefs();
        }
    }

    /**
     * update views with new values
     */
    public void setupFromPrefs() {
        if (hitsOnlyCheck != null) {
            hitsOnlyCheck.setChecked(dataManager.hitsOnly());
        }

        if (notificationCheck != null) {
            notificationCheck.setChecked(dataManager.notifications());
        }

        if (usageDataCheck != null) {
            usageDataCheck.setChecked(dataManager.isUsageDataEnabled());
        }

        updateVisibility();

        // The stored duration is divided by 60 to get a value from durationValues. For example,
        // 3600 becomes 60, and if 60 is at index 2 the spinner selects item 2. Integer division
        // drops any remainder, and a value not found leaves the current selection unchanged.
        int defaultDuration = dataManager.getDuration();
        int valueIndex = this.getIndexOf(defaultDuration / 60, durationValues);
        if (valueIndex != -1) {
            durationSpinner.setSelection(valueIndex);
        }
    }

    @Override
    public int getFragmentId() {
        return R.id.nav_item_setting;
    }

    /**
     * Link buttons to actions
     */
    protected void setupCallbacks() {

        // test button to jump to booking screen
        Button buttonTest = (Button) rootView.findViewById(R.id.button_test);
        if (buttonTest != null) {
            buttonTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentStarter.startBookingList(getActivity());
                }
            });
        }

        if (hitsOnlyCheck != null) {
            hitsOnlyCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckedTextView does not toggle itself when clicked, so each handler
                    // toggles it first and then reads the new state.
                    hitsOnlyCheck.toggle();
                    dataManager.hitsOnly(hitsOnlyCheck.isChecked());
                }
            });
        }

        if (notificationCheck != null) {
            notificationCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationCheck.toggle();
                    boolean notificationsEnabled = notificationCheck.isChecked();
                    dataManager.notifications(notificationsEnabled);

                    // reset opt in when notifications are off
                    if (!notificationsEnabled && optInCheck != null) {
                        optInCheck.setChecked(false);
                    }
                    updateVisibility();
                }
            });
        }

        if (usageDataCheck != null) {
            usageDataCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usageDataCheck.toggle();
                    boolean enabled = usageDataCheck.isChecked();
                    dataManager.enableUsageData(enabled);
                }
            });
        }

        if (optInCheck != null) {
            optInCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optInCheck.toggle();
                }
            });
        }

        // Reveals the API-mode group once OnMultipleFastClicksListener, configured with 10 and
        // 500L, reports a burst of fast taps on the icon.
        icLauncherIcon.setOnClickListener(new OnMultipleFastClicksListener(10, 500L) {
            @Override
            public void onMultipleFastClick() {
                apiChoices.setVisibility(View.VISIBLE);
            }
        });

        apiChoices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than api_live selects test mode.
                if (checkedId == R.id.api_live) {
                    // use standard app mode
                    appMode.setAppMode(AppMode.Mode.STANDARD);
                } else {
                    // use test app mode
                    appMode.setAppMode(AppMode.Mode.TEST_MODE);
                }

                SharedPreferences.Editor editor = preferences.edit();
                // The mode is saved by its enum name under APP_MODE_CHOICE; the check in
                // onCreateView uses that key to show the group again.
                editor.putString(PrefKeys.APP_MODE_CHOICE, appMode.getAppMode().name());
                editor.apply();

                // The session of the old mode is ended before the login screen opens.
                accountManager.logout();

                // log in again
                IntentStarter.startLoginActivityForResult(SettingsFragment.this.getActivity(), RequestCode.LOGIN_REQUEST_FIRST_LAUNCH.ordinal());
            }
        });
    }

    /**
     * set visibility of items depending on the preferences
     */
    private void updateVisibility() {
        if (notificationCheck != null && optInCheck != null) {
            // This view is looked up in the activity rather than rootView, so the fragment's
            // layout must already be attached, as it is from onActivityCreated on.
            TextView pushCheckSub = (TextView) getActivity().findViewById(R.id.check_push_sub);
            if (notificationCheck.isChecked()) {
                optInCheck.setVisibility(View.VISIBLE);
                pushCheckSub.setVisibility(View.VISIBLE);
            } else {
                optInCheck.setVisibility(View.GONE);
                pushCheckSub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * get index in array from given value
     *
     * @param value    value to find
     * @param iteratee array to search in
     * @return index of value in array, -1 if not found
     */
    public int getIndexOf(int value, int[] iteratee) {
        // Linear scan that returns the first matching index; an empty array gives -1.
        for (int i = 0; i < iteratee.length; i++) {
            if (iteratee[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * initialize duration spinner
     */
    private void setupDuration() {
        // Position i of this array pairs with label i of default_duration_labels, so the two
        // resources must keep the same length and order.
        durationValues = getResources().getIntArray(R.array.default_duration_ints);

        // Found through the activity, so this only works once the fragment's view is attached.
        durationSpinner = (Spinner) getActivity().findViewById(R.id.spinner_duration);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.default_duration_labels, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.list_item_check_spinner);

        durationSpinner.setAdapter(adapter);
        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, selecting a label whose value is 30 passes 1800 to setDuration;
                // setupFromPrefs reverses this by dividing by 60.
                dataManager.setDuration(durationValues[position] * 60);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // nothing to do
            }
        });
    }
}
