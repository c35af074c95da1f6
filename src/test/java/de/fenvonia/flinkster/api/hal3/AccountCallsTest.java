/*
 * Tests the HAL3 client's travel credit, voucher, invoice and damage calls against the test HAL3
 * server, using the client, account, servers, result and errorCode that LoggedInCalls supplies.
 * Each call gets a new Answer, read back with result or errorCode. Credit changes are checked
 * through heldCredit, which reads the amount the server stores rather than what the client
 * reports.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fenvonia.flinkster.api.hal3.credit.PurchaseTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditSubmission;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsResponse;
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListRequest;
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListResponse;
import de.fenvonia.flinkster.api.hal3.damage.model.Damages;
import de.fenvonia.flinkster.api.hal3.model.InvoiceItem;
import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.model.TravelCreditType;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetInvoiceListRequest;
import de.fenvonia.flinkster.api.hal3.requests.RedeemVoucherCodeRequest;
import de.fenvonia.flinkster.api.hal3.responses.CustomerTravelCreditResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetInvoiceListResponse;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTestSupport.Answer;

/** Travel credit, vouchers, invoices and damages. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest extends LoggedInCalls {

	@Test
	public void travelCreditBalanceAndOffersAndAPurchaseThatIsOnlyPaidWhenAllowed() {
		Answer balance = new Answer();
		client.getCustomerTravelCredit(new GetCustomerTravelCreditRequest(), balance, account);
		TravelCreditType credit = ((CustomerTravelCreditResponse) result(balance)).getTravelCredit();
		// The reported balance must equal the amount the server holds.
		assertEquals(Integer.valueOf(heldCredit()), credit.getLeft().getAmount());
		assertEquals("EUR", credit.getLeft().getCurrency());
		assertEquals("2027-12-31", new SimpleDateFormat("yyyy-MM-dd").format(credit.getValidity().getTime()));
		assertFalse(credit.getUnlimitedValidity());

		Answer offers = new Answer();
		client.getTravelCredits(new TravelCreditsRequest(), offers, account);
		// The second offer in the list, worth 5500.
		TravelCreditSubmission offer = ((TravelCreditsResponse) result(offers)).getSubmissionList().get(1);
		assertEquals("5500", offer.getValue().getAmount());

		int before = heldCredit();
		Answer unpaid = new Answer();
		client.purchaseTravelCredit(new PurchaseTravelCreditRequest(offer.getUid()), unpaid, account);
		// Without an accepted payment the purchase fails with 2007 and the balance stays as it
		// was.
		assertEquals(2007, errorCode(unpaid));
		assertEquals(before, heldCredit());

		// Lets only the next payment go through, so the same purchase now succeeds.
		servers.hal3.acceptNextPayment();
		Answer paid = new Answer();
		client.purchaseTravelCredit(new PurchaseTravelCreditRequest(offer.getUid()), paid, account);
		assertTrue(((SimpleResponse) result(paid)).isSuccess());
		// For example a balance of 1000 becomes 6500 after the paid offer.
		assertEquals(before + 5500, heldCredit());
	}

	@Test
	public void aVoucherCodeIsRedeemedOnce() {
		int before = heldCredit();
		Answer redeemed = new Answer();
		client.sendRedeemVoucherCode(new RedeemVoucherCodeRequest("WINTER20"), redeemed, account);
		assertTrue(((SimpleResponse) result(redeemed)).isSuccess());
		// Redeeming WINTER20 adds 2000 to the held credit.
		assertEquals(before + 2000, heldCredit());

		Answer again = new Answer();
		client.sendRedeemVoucherCode(new RedeemVoucherCodeRequest("WINTER20"), again, account);
		// A second redemption of the same code gives 2002; a code the server does not know gives
		// 2000.
		assertEquals(2002, errorCode(again));
		Answer unknown = new Answer();
		client.sendRedeemVoucherCode(new RedeemVoucherCodeRequest("SOMMER99"), unknown, account);
		assertEquals(2000, errorCode(unknown));
	}

	@Test
	public void invoicesAndTheDamagesOfAVehicle() {
		Answer invoices = new Answer();
		client.getInvoiceList(new GetInvoiceListRequest(), invoices, account);
		List<InvoiceItem> invoiceList = ((GetInvoiceListResponse) result(invoices)).getInvoiceList();
		assertEquals(2, invoiceList.size());
		assertEquals(Integer.valueOf(4250), invoiceList.get(0).getAmount().getAmount());
		assertEquals("https://www.flinkster.de/invoices/100200-2026-10.pdf", invoiceList.get(0).getPdfUrl());

		Answer damages = new Answer();
		// Asks for the damages recorded for vehicle 2001.
		client.getDamageList(new GetDamageListRequest("2001"), damages, account);
		Damages ofVehicle = ((GetDamageListResponse) result(damages)).getDamages();
		assertEquals(2, ofVehicle.getDamageList().size());
		assertEquals("Delle in der Fahrertür", ofVehicle.getDamageList().get(1).getDescription());
	}

	@Test
	public void aVehicleWithoutDamageRecordHasNoDamages() {
		// the server's damage list of the Köln C-Zero is empty
		Answer damages = new Answer();
		client.getDamageList(new GetDamageListRequest("3201"), damages, account);
		Damages ofVehicle = ((GetDamageListResponse) result(damages)).getDamages();
		assertTrue(ofVehicle.getDamageList().isEmpty());
	}

	private int heldCredit() {
		// Reads the amount the test server stores for customer 4711.
		return servers.hal3.travelCredit(4711).path("amount").asInt();
	}
}
