/*
 * Robolectric tests drive the settings section of a logged-in main screen through the MainScreen
 * helpers, with test servers started before each test. Two tests change switches or the duration
 * spinner, then reopen the settings in a restarted activity to see what was stored, or build a
 * fresh SearchSettings to see the chosen duration as its span. The other two reveal the hidden API
 * choices with ten clicks on the launcher icon and pick the test backend. They then follow the
 * login that choice asks for, either completed against the demo server or abandoned.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTestSupport;

/**
 * The settings section: its switches and the default duration are kept, the duration sets the
 * end of a new search, and the hidden API choice switches to the demo backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSectionTest {

	/** Position of "2 Stunden" in default_duration_labels. */
	private static final int TWO_HOURS = 3;

	/**
	 * Runs before each test so the app has servers to answer its requests; the tests later read
	 * recorded requests through the same call.
	 */
	@Before
	public void startServers() {
		AppTestSupport.servers();
	}

	@Test
	public void settingsSurviveARestart() {
		// In the default mode the version field shows exactly the app's version string, unlike
		// test mode, where it shows the test-mode label.
		View settings = MainScreen.open(MainScreen.loggedIn("100200", "geheim"), R.id.nav_item_setting);
		assertEquals(FlinksterAPIApplication.instance.versionInfoString(),
				MainScreen.text(settings, R.id.text_version));

		// Each click flips one switch; the checks after the restart expect hits-only and usage
		// data checked and notifications unchecked.
		settings.findViewById(R.id.check_hits_only).performClick();
		settings.findViewById(R.id.check_notifications).performClick();
		settings.findViewById(R.id.check_usage_data).performClick();
		((Spinner) settings.findViewById(R.id.spinner_duration)).setSelection(TWO_HOURS);
		// Lets queued main-looper work, such as the spinner's selection callback, run before the
		// screen is inspected.
		MainScreen.idle();
		// notifications off hide the push opt-in
		assertFalse(settings.findViewById(R.id.check_push).isShown());

		// A new activity instance can show these choices only if they were stored, not merely held
		// by the first screen.
		View again = MainScreen.open(MainScreen.restarted(), R.id.nav_item_setting);

		assertTrue(((CheckedTextView) again.findViewById(R.id.check_hits_only)).isChecked());
		assertFalse(((CheckedTextView) again.findViewById(R.id.check_notifications)).isChecked());
		assertTrue(((CheckedTextView) again.findViewById(R.id.check_usage_data)).isChecked());
		assertFalse(again.findViewById(R.id.check_push).isShown());
		assertEquals(TWO_HOURS, ((Spinner) again.findViewById(R.id.spinner_duration)).getSelectedItemPosition());
	}

	@Test
	public void theDurationSettingChangesTheDefaultEndOfANewSearch() {
		View settings = MainScreen.open(MainScreen.loggedIn("100200", "geheim"), R.id.nav_item_setting);

		((Spinner) settings.findViewById(R.id.spinner_duration)).setSelection(TWO_HOURS);
		MainScreen.idle();

		// With the two-hour setting, a new search reset to now spans 120 minutes, which is
		// 7,200,000 ms from begin to end.
		SearchSettings search = new SearchSettings();
		search.resetStartTime();
		assertEquals(120 * 60 * 1000L, search.cloneEnd().getTimeInMillis() - search.cloneBegin().getTimeInMillis());
	}

	@Test
	public void switchingToTestModeSendsLaterRequestsToTheDemoUrl() {
		MultiCityActivity main = MainScreen.loggedIn("100200", "geheim");
		View settings = MainScreen.open(main, R.id.nav_item_setting);
		assertFalse(settings.findViewById(R.id.api_choices).isShown());

		// The API choices stay hidden until the launcher icon has been clicked ten times.
		for (int i = 0; i < 10; i++) {
			settings.findViewById(R.id.ic_launcher_icon).performClick();
		}
		assertTrue(settings.findViewById(R.id.api_choices).isShown());
		settings.findViewById(R.id.api_test).performClick();

		// the choice asks for a login, which goes to the demo backend
		int demoRequests = AppTestSupport.servers().hal3Demo.received.size();
		LoginActivity login = MainScreen.loginOpenedBy(main);
		MainScreen.logIn(login, "100300", "sommer");
		MainScreen.returnLogin(main, login);
		JsonNode demoLogin = AppTestSupport.servers().hal3Demo.lastRequest("Api.login");
		assertTrue(AppTestSupport.servers().hal3Demo.received.size() > demoRequests);
		// The login body carries the membership number under customer.membershipNo.
		assertEquals("100300", demoLogin.path("customer").path("membershipNo").asText());
		// Opening the account section makes the app ask for the travel credit; waiting for that
		// request on the demo server shows that later requests go there too.
		MainScreen.open(main, R.id.nav_item_account);
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return AppTestSupport.servers().hal3Demo.lastRequest("Api.getCustomerTravelCredit") != null;
			}
		});

		// kept: after a restart the app is still in test mode
		View again = MainScreen.open(MainScreen.restarted(), R.id.nav_item_setting);
		assertTrue(again.findViewById(R.id.api_choices).isShown());
		assertTrue(((RadioButton) again.findViewById(R.id.api_test)).isChecked());
		// In test mode the version field holds the test-mode label followed by one space.
		assertEquals(again.getContext().getString(R.string.test_mode) + " ",
				MainScreen.text(again, R.id.text_version));
	}

	@Test
	public void switchingTheModeEndsTheSessionOfTheOldMode() {
		MultiCityActivity main = MainScreen.loggedIn("100200", "geheim");
		View settings = MainScreen.open(main, R.id.nav_item_setting);
		for (int i = 0; i < 10; i++) {
			settings.findViewById(R.id.ic_launcher_icon).performClick();
		}
		settings.findViewById(R.id.api_test).performClick();

		// the user leaves the login it asks for without logging in
		LoginActivity login = MainScreen.loginOpenedBy(main);
		// Backing out of the login and handing its result to the main screen leaves no session in
		// the new mode.
		login.onBackPressed();
		MainScreen.returnLogin(main, login);

		View account = MainScreen.open(main, R.id.nav_item_account);
		// The account section asks for a login and no longer shows the old customer's name, so the
		// old mode's session has ended.
		assertTrue(MainScreen.shows(account, main.getString(R.string.login_required_text)));
		assertFalse(MainScreen.shows(account, "Max Mustermann"));
	}
}
