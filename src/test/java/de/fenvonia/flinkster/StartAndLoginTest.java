/*
 * Drives the app from its launcher intent through StartupActivity, the LoginActivity it starts for
 * a result, and the MultiCityActivity it opens, against the test servers. Robolectric records
 * started activities without running them, so the helpers link the steps by hand: loginScreen
 * builds the activity the starter last started for a result, logIn types the credentials and waits
 * for the login to finish, and openedMainActivity hands the login's result back to the starter and
 * builds the activity it then starts. A new app start is played by calling Application.onCreate
 * again before the next launch.
 */
package de.fenvonia.flinkster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import de.fenvonia.flinkster.api.events.LoginEvent;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestSupport;

/**
 * Start, login and the main activity, from the launcher activity the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Before
	public void startServers() {
		AppTestSupport.servers();
	}

	@Test
	public void firstStartLogsInAndOpensTheMainActivity() {
		StartupActivity startup = startFromLauncher();
		final LoginActivity login = loginScreen(startup);

		logIn(login, "100200", "geheim");

		assertTrue(openedMainActivity(startup, login) instanceof MultiCityActivity);
		// The account manager the startup activity holds is checked for the account the login
		// stored.
		Account current = startup.accountManager.getCurrent();
		assertEquals("Max Mustermann", current.getCustomerInfo().getDisplayName());
		assertFalse(startup.accountManager.isLoginRequired());
	}

	@Test
	public void tryOutOpensTheMainActivityWithoutAnAccount() {
		StartupActivity startup = startFromLauncher();
		LoginActivity login = loginScreen(startup);

		login.findViewById(R.id.button_try_out).performClick();

		assertTrue(openedMainActivity(startup, login) instanceof MultiCityActivity);
		assertTrue(startup.accountManager.getCurrent().isTryOutAccount());
		// Trying out uses the try-out account and stores no account.
		assertTrue(startup.accountManager.getAllAccounts().isEmpty());
	}

	@Test
	public void leavingTheFirstLoginWithBackEndsTheStart() {
		StartupActivity startup = startFromLauncher();
		LoginActivity login = loginScreen(startup);

		login.onBackPressed();
		// Hands the result that Back left on the login to the startup activity.
		shadowOf(startup).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());

		assertTrue(startup.isFinishing());
		// the newest start is still the login, no main activity
		assertEquals(LoginActivity.class.getName(),
				shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysOnLogin() {
		final LoginActivity login = loginScreen(startFromLauncher());

		type(login, R.id.login_customer_nr, "100200");
		type(login, R.id.login_password, "falsch");
		login.findViewById(R.id.button_login).performClick();

		// Waits until some text view in the login window shows the error_4 text; shows searches
		// the whole view tree.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return shows(login.getWindow().getDecorView(),
						login.getString(R.string.error_4));
			}
		});
		assertFalse(login.isFinishing());
	}

	@Test
	public void secondStartWithTheRememberedAccountGoesStraightToTheMainActivity() {
		StartupActivity first = startFromLauncher();
		LoginActivity login = loginScreen(first);
		// Logs in by card number 9000100300 with no customer number; the second start must find
		// membership number 100300.
		logIn(login, "", "sommer", "9000100300");
		openedMainActivity(first, login);

		// a new start of the app: a fresh object graph over the stored data
		RuntimeEnvironment.getApplication().onCreate();
		StartupActivity second = startFromLauncher();

		// A remembered account means the main activity is started directly, not for a result, and
		// no login is asked for.
		Intent next = shadowOf(second).getNextStartedActivity();
		assertEquals(MultiCityActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(second.isFinishing());
		assertEquals("100300", second.accountManager.getCurrent().getCustomerInfo().getMembershipNo());
	}

	@Test
	public void passwordResetSendsTheRequestAndShowsTheAnswer() {
		LoginActivity login = loginScreen(startFromLauncher());

		login.findViewById(R.id.button_forgot_password).performClick();
		idle();
		// Idling lets the click open the reset dialog before it is looked up.
		final Dialog reset = ShadowDialog.getLatestDialog();
		((EditText) reset.findViewById(R.id.customer_id_text)).setText("100200");
		((EditText) reset.findViewById(R.id.mail_or_phone_nr_text)).setText("nobody@example.org");
		((AlertDialog) reset).getButton(Dialog.BUTTON_POSITIVE).performClick();

		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Ends once another dialog has replaced the reset dialog, which shows the answer.
				return ShadowDialog.getLatestDialog() != reset;
			}
		});
		// no customer has this address: asked by customer number, then by card number
		JsonNode retry = AppTestSupport.servers().hal3.lastRequest("Api.generatePassword");
		// The last generatePassword request the server got carries the typed customer number as
		// cardNumber.
		assertEquals("100200", retry.path("cardNumber").asText());
		assertEquals("nobody@example.org", retry.path("emailAddress").asText());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(login.getString(R.string.response_failure_text), message.getText().toString());
	}

	@Test
	public void loggingOutTheLastAccountLeavesTryOutAndTheNextStartAsksForLogin() {
		StartupActivity startup = startFromLauncher();
		LoginActivity login = loginScreen(startup);
		logIn(login, "100200", "geheim");
		openedMainActivity(startup, login);
		// the main screen has finished loading: a next start has no screens of the one before
		AppTestSupport.settle();
		// Collects every account the manager reports as current after a change.
		final List<Account> told = new ArrayList<Account>();
		startup.accountManager.addAccountChangeListener(new AccountChangeListener() {
			@Override
			public void onAccountChange(Account account) {
				told.add(account);
			}
		});

		startup.accountManager.logout();

		// Logging out the only account makes the try-out account current.
		assertSame(Account.TRYOUT_ACCOUNT, told.get(0));
		assertTrue(startup.accountManager.getAllAccounts().isEmpty());
		RuntimeEnvironment.getApplication().onCreate();
		// loginScreen asserts that the next start again asks for a login.
		loginScreen(startFromLauncher());
	}

	@Test
	public void aLoginTheBackendAsksForOpensTheLoginScreen() {
		StartupActivity startup = startFromLauncher();
		LoginActivity login = loginScreen(startup);
		login.findViewById(R.id.button_try_out).performClick();
		Activity main = openedMainActivity(startup, login);

		// An anonymous LoginEvent subclass on the default bus; idle then delivers it on the main
		// looper.
		EventBus.getDefault().post(new LoginEvent() {
		});
		idle();

		// The main activity answers by starting the login screen for a result.
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
	}

	private static StartupActivity startFromLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The manifest's launcher entry must be StartupActivity.
		assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
	}

	private static LoginActivity loginScreen(Activity starter) {
		IntentForResult next = shadowOf(starter).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
	}

	private static void logIn(LoginActivity login, String customerNr, String password) {
		// An empty card number logs in by customer number.
		logIn(login, customerNr, password, "");
	}

	private static void logIn(final LoginActivity login, String customerNr, String password,
			String cardNr) {
		type(login, R.id.login_customer_nr, customerNr);
		type(login, R.id.login_card_nr, cardNr);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.button_login).performClick();
		// Returns once the login has finished, which it does after the server accepts the
		// credentials.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return login.isFinishing();
			}
		});
	}

	/** Hands the login's result back to the activity that asked and starts what that opens. */
	private static Activity openedMainActivity(Activity starter, LoginActivity login) {
		// receiveResult delivers the login's result code and intent to the starter's
		// onActivityResult.
		shadowOf(starter).receiveResult(login.getIntent(),
				shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(starter.isFinishing());
		Intent next = shadowOf(starter).getNextStartedActivity();
		assertEquals(MultiCityActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MultiCityActivity.class, next).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static boolean shows(View view, String text) {
		// Depth-first: a text view matching exactly, or any child of a view group that does,
		// counts.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void idle() {
		// Runs every task posted to the main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
