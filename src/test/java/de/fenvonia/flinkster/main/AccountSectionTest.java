/*
 * Each test logs in through MainScreen, opens the account section from the drawer and compares
 * what it shows with the hal3 server's records. Credit tests read the customer's held credit on
 * the server before an action and compare the difference afterwards. Dialogs are found through
 * ShadowDialog.getLatestDialog and awaited with AppTestSupport.waitFor, because results appear
 * only after server calls finish.
 */
package de.fenvonia.flinkster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestSupport;

/**
 * The account section: customer data, balance and invoices from the server, buying travel
 * credit, redeeming a coupon and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSectionTest {

	/**
	 * Customer uids for hal3.travelCredit; the tests use the first with login 100200 and the
	 * second with login 100300.
	 */
	private static final int MAX = 4711;
	private static final int ERIKA = 4712;

	@Before
	public void startServers() {
		AppTestSupport.servers();
	}

	@Test
	public void showsTheCustomerWithTheBalanceAndInvoicesTheServerHolds() {
		View account = MainScreen.open(MainScreen.loggedIn("100200", "geheim"), R.id.nav_item_account);
		// Waiting for a text from the server's customer data ensures the fields read below are
		// already filled.
		MainScreen.waitUntilShown(account, "31.12.2027");

		assertEquals("Max Mustermann", MainScreen.text(account, R.id.user_name));
		assertEquals("100200", MainScreen.text(account, R.id.customer_number));
		assertEquals(amount(account.getContext(), heldCredit(MAX)), MainScreen.text(account, R.id.customer_balance_left));
		final RecyclerView invoices = (RecyclerView) account.findViewById(R.id.card_bills_content);
		// The invoice list gets its adapter only once the invoices have loaded.
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return invoices.getAdapter() != null;
			}
		});
		assertEquals(2, invoices.getAdapter().getItemCount());
		assertTrue(MainScreen.shows(invoices, "31.10.2026"));
		assertTrue(MainScreen.shows(invoices, amount(account.getContext(), 4250)));
		assertTrue(MainScreen.shows(invoices, "30.11.2026"));
		assertTrue(MainScreen.shows(invoices, amount(account.getContext(), 1890)));
	}

	@Test
	public void buyingTravelCreditFailsUnpaidAndSucceedsWhenThePaymentIsAllowed() {
		View account = MainScreen.open(MainScreen.loggedIn("100300", "sommer"), R.id.nav_item_account);
		Context context = account.getContext();
		// The unlimited validity text marks the customer data as loaded before the credit is read.
		MainScreen.waitUntilShown(account, context.getString(R.string.validity_unlimited));
		int before = heldCredit(ERIKA);

		buyTheSecondOffer(account);
		// The refusal message embeds the server's reason; the held credit must not change.
		String refused = context.getString(R.string.buy_travel_credits_failed, "Payment refused");
		assertEquals(refused, message(awaitDialogShowing(refused)));
		assertEquals(before, heldCredit(ERIKA));

		// The server accepts the next payment, so the same purchase now succeeds.
		AppTestSupport.servers().hal3.acceptNextPayment();
		buyTheSecondOffer(account);
		String bought = context.getString(R.string.buy_travel_credits_success, "Reiseguthaben 50 € mit 5 € Bonus");
		awaitDialogShowing(bought);
		// The second offer adds 5500 cents, 50 € plus the 5 € bonus; the shown balance must
		// follow.
		assertEquals(before + 5500, heldCredit(ERIKA));
		MainScreen.waitUntilShown(account, amount(context, before + 5500));
	}

	@Test
	public void anUnknownCouponIsRefusedInTheDialogAndAValidOneIsRedeemed() {
		View account = MainScreen.open(MainScreen.loggedIn("100300", "sommer"), R.id.nav_item_account);
		Context context = account.getContext();
		MainScreen.waitUntilShown(account, context.getString(R.string.validity_unlimited));
		int before = heldCredit(ERIKA);

		account.findViewById(R.id.button_coupon).performClick();
		MainScreen.idle();
		AlertDialog coupon = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) coupon.findViewById(R.id.voucher_code_text)).setText("GIBTESNICHT");
		coupon.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// An unknown code shows the error inside the coupon dialog, which stays open for another
		// try.
		MainScreen.waitUntilShown(coupon.getWindow().getDecorView(), context.getString(R.string.error_2000));
		assertTrue(coupon.isShowing());

		((EditText) coupon.findViewById(R.id.voucher_code_text)).setText("WILLKOMMEN10");
		coupon.getButton(Dialog.BUTTON_POSITIVE).performClick();
		awaitDialogShowing(context.getString(R.string.redeem_coupon_success));
		// The valid code adds 1000 cents to the held credit.
		assertEquals(before + 1000, heldCredit(ERIKA));
	}

	@Test
	public void logoutOfTheLastAccountReturnsToLogin() {
		MultiCityActivity main = MainScreen.loggedIn("100200", "geheim");
		View account = MainScreen.open(main, R.id.nav_item_account);

		account.findViewById(R.id.button_logout).performClick();
		MainScreen.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		MainScreen.idle();

		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen is started for a result with the account request code, and the section
		// meanwhile shows that a login is needed.
		assertEquals(RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal(), login.requestCode);
		assertTrue(MainScreen.shows(account, main.getString(R.string.login_required_text)));
	}

	/** List → choose the second offer → purchase. */
	private static void buyTheSecondOffer(View account) {
		// The last dialog is remembered so the wait accepts only a new dialog that holds the offer
		// list.
		final Dialog before = ShadowDialog.getLatestDialog();
		account.findViewById(R.id.button_travel_credit).performClick();
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != before && latest != null && latest.findViewById(R.id.radio_group) != null;
			}
		});
		AlertDialog offers = (AlertDialog) ShadowDialog.getLatestDialog();
		RadioGroup choices = (RadioGroup) offers.findViewById(R.id.radio_group);
		// Two offers are expected, and child index 1 is the second one.
		assertEquals(2, choices.getChildCount());
		choices.getChildAt(1).performClick();
		offers.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertFalse(offers.isShowing());
	}

	/**
	 * Polls until the latest dialog is showing and its message equals text exactly, then returns
	 * it.
	 */
	private static Dialog awaitDialogShowing(final String text) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest.isShowing() && text.equals(message(latest));
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the standard AlertDialog message view; null when the dialog has none.
	 */
	private static String message(Dialog dialog) {
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/**
	 * The customer's held travel credit in cents, as the server stores it.
	 */
	private static int heldCredit(int customerUid) {
		return AppTestSupport.servers().hal3.travelCredit(customerUid).path("amount").asInt();
	}

	/**
	 * Formats cents with the app's own formatter, so the expectation matches the display; for
	 * example 4250 becomes the app's rendering of 42,50 €.
	 */
	private static String amount(Context context, int cents) {
		return FormattingHelper.formatAmount(context, cents, "EUR");
	}
}
