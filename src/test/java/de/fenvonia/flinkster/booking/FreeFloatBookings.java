package de.fenvonia.flinkster.booking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.main.MapScreen;
import de.fenvonia.multicity.R;

import testsupport.AppTestSupport;
import testsupport.AppTestSupport.Answer;

/** What the free-floating confirmation tests share: the questions, the screen started next, the bookings held. */
final class FreeFloatBookings {

	private FreeFloatBookings() {
	}

	/** Waits for the stand-in's booking questions and answers the mandatory second: "Dienstlich". */
	static void answerTripPurpose(Activity confirm) {
		// The questions arrive asynchronously. The asterisk is part of the label of a mandatory
		// question.
		awaitShown(confirm, "Fahrtzweck *");
		// Row 1 is the second question. Within a row the label comes first and the answer view
		// second, the same layout answerView in StationBookingTest relies on.
		View tripPurpose = ((ViewGroup) confirm.findViewById(R.id.book_info_list)).getChildAt(1);
		((Spinner) ((ViewGroup) tripPurpose).getChildAt(1)).setSelection(2);
	}

	static void awaitShown(final Activity activity, final String text) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return MapScreen.shows(activity.getWindow().getDecorView(), text);
			}
		});
	}

	/** The next screen the activity starts, once it has started one. */
	static Intent awaitStarted(final Activity activity) {
		// A one-element array because the anonymous Condition can only capture final locals;
		// holds() passes the intent out through it.
		final Intent[] started = new Intent[1];
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// This takes the intent off the queue, but the wait ends as soon as one is
				// non-null, so it is never lost.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The current customer's open booking of the vehicle, as the backend lists it, or null. */
	static Booking openBookingOf(String vehicleUid) {
		Answer answer = new Answer();
		new HAL3Client().getBookingList(new GetBookingListRequest(false), answer, new AccountManager().getCurrent());
		GetBookingListResponse list = (GetBookingListResponse) answer.await().getSerializableExtra("RESULT");
		for (Booking booking : list.getOpenBookings()) {
			if (vehicleUid.equals(booking.getVehicle().getVehicleUID())) {
				return booking;
			}
		}
		// Null when no open booking is for that vehicle.
		return null;
	}

	/** Frees the vehicle again for the other tests. */
	static void cancel(Booking booking) {
		Answer answer = new Answer();
		new HAL3Client().cancelBooking(new CancelBookingRequest(booking), answer, new AccountManager().getCurrent());
		// A refused cancel fails the test here, instead of leaving the vehicle booked for the next
		// test.
		assertTrue(answer.await().getBooleanExtra("REQUEST_SUCCEEDED", false));
	}
}
