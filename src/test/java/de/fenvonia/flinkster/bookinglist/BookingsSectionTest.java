/*
 * Robolectric tests that drive the app's bookings section through its real screens against the
 * test servers. Each test logs in via LoginActivity and builds MultiCityActivity from the intent
 * that IntentStarter.startBookingList records. It then scrolls, taps and pulls the current and
 * past booking lists, and checks the rows against what the servers hold. All waiting happens
 * through waitFor, which advances the main looper between polls, so server answers and layout
 * passes run while a condition is checked. The helpers map adapter positions to bookings as
 * position minus one, since position 0 of the current list holds no booking.
 */
package de.fenvonia.flinkster.bookinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.BookVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.booking.BookingDetailActivity;
import de.fenvonia.flinkster.booking.ChangeTimeframeActivity;
import de.fenvonia.multicity.MultiCityActivity;
import de.fenvonia.multicity.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServers;
import testsupport.AppTestSupport;

/**
 * The bookings section of the main activity, as IntentStarter.startBookingList opens it, and the
 * screens its rows lead to. Customer 100600 has twelve open bookings (900101 running, the others
 * in eight to fourteen days), 100200 has past ones over two months.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingsSectionTest {

	/**
	 * Candidate uids for customer 100600; openAtServer keeps only those whose server state is
	 * still "open", so the expected set follows the servers rather than this array.
	 */
	private static final String[] OPEN_OF_100600 = {"900101", "900102", "900103", "900104", "900105",
			"900106", "900107", "900108", "900109", "900110", "900111", "900112"};

	/**
	 * Replaced before every test, so each test reads the servers that AppTestSupport hands out at
	 * that moment.
	 */
	private StandInServers servers;

	@Before
	public void startServers() {
		servers = AppTestSupport.servers();
	}

	@Test
	public void moreThanTenOpenBookingsAllShowByScrolling() {
		Activity main = bookingsOf("100600", "winter");

		// Both sides are sets of uids, so order and duplicate sightings while scrolling do not
		// matter; twelve bookings need more than one page, so this passes only if paging loads the
		// rest.
		assertEquals(openAtServer(), shownWhileScrollingToTheEnd(main));
	}

	@Test
	public void afterARefreshScrollingStillLoadsTheNextPage() {
		Activity main = bookingsOf("100600", "winter");
		// A full scroll first loads every page, so the refresh below has to reset the paging state
		// rather than start from an empty list.
		shownWhileScrollingToTheEnd(main);

		pullToRefresh(main);

		assertEquals(openAtServer(), shownWhileScrollingToTheEnd(main));
	}

	@Test
	public void theLastRowIsCompletedWithItsAddressAndTheFullBooking() {
		// all of 100300's bookings fit on the screen, so rows are shown before their data comes
		Activity main = bookingsOf("100300", "sommer");
		final RecyclerView list = list(main);
		// Booking rows sit at positions 1 to getBookingCount(), as booking() maps them, so
		// itemCount minus two is the last booking when exactly one row follows the bookings.
		final int last = list.getAdapter().getItemCount() - 2;

		// the Ford Focus at Hamburg Dammtor; the route needs the full booking's position
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				View row = list.findViewHolderForAdapterPosition(last).itemView;
				return text(row, R.id.booking_address).startsWith("Theodor-Heuss-Platz 1")
						&& row.findViewById(R.id.button_navigation).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void aRefreshShowsABookingMadeMeanwhile() {
		Activity main = bookingsOf("100300", "sommer");
		Set<String> before = shownWhileScrollingToTheEnd(main);

		bookFordFocusInAMonth();
		pullToRefresh(main);

		Set<String> made = shownWhileScrollingToTheEnd(main);
		// What is left are the uids that appeared only after the refresh; exactly one must be new,
		// and its vehicle field at the server must be "2004".
		made.removeAll(before);
		assertEquals(1, made.size());
		assertEquals("2004", servers.hal3.booking(made.iterator().next()).path("vehicle").asText());
	}

	@Test
	public void pastBookingsShowUnderTheirMonthWithItsTotal() throws Exception {
		Activity main = bookingsOf("100200", "geheim");
		final RecyclerView past = (RecyclerView) main.findViewById(R.id.past_list_bookings);

		// the newest month's total shows once the month before has begun to arrive
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Each poll scrolls a further 300 px, so pages of past bookings keep being asked
				// for until the condition holds.
				past.scrollBy(0, 300);
				RecyclerView.ViewHolder first = past.findViewHolderForAdapterPosition(1);
				return first != null && text(first.itemView, R.id.card_past_header_sum_cost).length() > 0;
			}
		});
		// Going back to the top and settling makes the first month card, at position 1, laid out
		// again so its view holder is not null.
		past.scrollToPosition(0);
		settle();
		View card = past.findViewHolderForAdapterPosition(1).itemView;

		Calendar newest = Calendar.getInstance();
		newest.setTimeInMillis(servers.hal3.booking("900003").path("begin").asLong());
		String month = newest.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		assertEquals(month, text(card, R.id.card_past_header_month));
		// pastCostIn gives cents and is divided by 100f before formatting; 2580 cents becomes 25.8
		// and is formatted with R.string.format_amount and "€".
		assertEquals(String.format(main.getString(R.string.format_amount), pastCostIn(newest) / 100f, "€"),
				text(card, R.id.card_past_header_sum_cost));
	}

	@Test
	public void theTryOutAccountSeesTheLoginView() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		login.findViewById(R.id.button_try_out).performClick();
		Activity main = sectionOpenedFrom(login);

		// over the current and the past bookings
		for (int list : new int[] {R.id.list_bookings, R.id.past_list_bookings}) {
			// Two levels up from each list is the view holding that tab, where the login-required
			// button must be shown.
			View tab = (View) main.findViewById(list).getParent().getParent();
			assertTrue(tab.findViewById(R.id.button_login_required).isShown());
		}
	}

	@Test
	public void theBookingDetailOpensFromARow() {
		Activity main = bookingsOf("100600", "winter");
		assertEquals("900102", booking(main, 2).getUid());
		View row = row(main, 2);
		// The first click opens the row's action area; the detail button inside it is clicked
		// afterwards.
		row.performClick();
		row.findViewById(R.id.button_booking_detail).performClick();

		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BookingDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Robolectric does not start activities by itself, so the recorded intent is built into
		// the detail screen here and then settled so its views fill.
		Activity screen = Robolectric.buildActivity(BookingDetailActivity.class, detail).setup().get();
		settle();

		// the marker on the map, the booking tab and the station tab
		assertTrue(shows(screen.findViewById(R.id.layout_map_view), "Berlin Ostbahnhof"));
		assertEquals("B-FL 2003", text(screen.getWindow().getDecorView(), R.id.license_plate));
		// two hours at 12.90 € an hour: the price of the whole timeframe
		assertEquals("25.80 € Zeitpreis", text(screen.getWindow().getDecorView(), R.id.booking_price));
		assertEquals("Koppenstraße 3, 10243 Berlin", text(screen.getWindow().getDecorView(), R.id.station_address));
	}

	@Test
	public void cancelRemovesTheBookingAtTheServerAndFromTheList() {
		final Activity main = bookingsOf("100600", "winter");
		View row = row(main, 3);
		assertEquals("900103", booking(main, 3).getUid());

		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.action_container).getVisibility());
		row.findViewById(R.id.button_cancel_booking).performClick();
		// Runs the main looper so the confirmation dialog is created before it is fetched as the
		// latest dialog.
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// getBookingCount() > 0 rules out the moment while the list reloads and is empty,
				// when 900103 would be missing without having been removed.
				return "canceled".equals(servers.hal3.booking("900103").path("state").asText())
						&& adapter(main).getBookingCount() > 0 && !uids(main).contains("900103");
			}
		});
	}

	@Test
	public void changeTimeMovesTheEndAtTheServerAndInTheList() {
		final Activity main = bookingsOf("100600", "winter");
		assertEquals("900101", booking(main, 1).getUid());
		final Calendar end = Calendar.getInstance();
		end.setTimeInMillis(servers.hal3.booking("900101").path("end").asLong());

		// The change-time button is clicked without first opening the row, unlike cancel and
		// detail.
		row(main, 1).findViewById(R.id.button_change_time).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent change = shadowOf(main).getNextStartedActivity();
		final ChangeTimeframeActivity screen = Robolectric.buildActivity(ChangeTimeframeActivity.class, change)
				.setup().get();

		// 900101 has begun: only its end can move
		assertFalse(screen.findViewById(R.id.button_begin_time).isEnabled());
		screen.findViewById(R.id.button_end_time).performClick();
		idle();
		TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("Timepickerdialog");
		View pickerView = picker.getDialog().getWindow().getDecorView();
		((RadialPickerLayout) pickerView.findViewById(R.id.mdtp_time_picker))
				.setTime(new Timepoint(end.get(Calendar.HOUR_OF_DAY), 30));
		pickerView.findViewById(R.id.mdtp_ok).performClick();
		// menu_ok on the timeframe screen sends the change; the screen finishing marks that the
		// request has returned.
		shadowOf(screen).clickMenuItem(R.id.menu_ok);

		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return screen.isFinishing();
			}
		});
		assertEquals(end.getTimeInMillis() + 30 * 60000L, servers.hal3.booking("900101").path("end").asLong());
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The row is re-read on each poll because the list reloads and rebinds its views;
				// the end text must show the hour of the old end followed by ":30".
				return adapter(main).getBookingCount() > 0 && text(row(main, 1), R.id.text_end_time)
						.equals(new SimpleDateFormat("HH", Locale.getDefault()).format(end.getTime()) + ":30");
			}
		});
	}

	@Test
	public void theFeedbackMarkOfAnOpenBookingOutlastsARefreshRightAfterLoading() throws Exception {
		// background work queued from here on waits, as on a busy device
		CountDownLatch busy = new CountDownLatch(1);
		final CountDownLatch cleaned = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in queue order, so this blocking task holds back
		// every AsyncTask the list queues after it.
		AsyncTask.SERIAL_EXECUTOR.execute(awaiting(busy));
		final Activity main;
		try {
			main = bookingsOf("100300", "sommer");
			String uid = booking(main, 1).getUid();
			SharedPreferences asked = RuntimeEnvironment.getApplication().getSharedPreferences(
					main.getString(R.string.pref_customer_feedback), Context.MODE_PRIVATE);
			// Marks the first open booking as already asked for feedback; commit writes it before
			// the refresh starts.
			asked.edit().putBoolean(uid, true).commit();

			// the list is refreshed before the clean-up after its loading has run
			((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
					main.findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
			busy.countDown();
			// Queued after everything else, this task runs only once all earlier queued work has
			// finished, so its latch tells when the clean-up has run.
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					cleaned.countDown();
				}
			});
			assertTrue(cleaned.await(30, TimeUnit.SECONDS));
			// The mark of a still-open booking must survive both the clean-up and the refresh that
			// came before it.
			assertTrue(asked.contains(uid));
		} finally {
			// Releases the blocked executor even when an assertion fails, otherwise later
			// AsyncTasks would wait up to the 30 s timeout of awaiting.
			busy.countDown();
		}
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return adapter(main).getBookingCount() > 0;
			}
		});
	}

	@Test
	public void anotherCustomerWithoutPastBookingsSeesNoneAfterTheSwitch() {
		Activity main = bookingsOf("100200", "geheim");
		final RecyclerView past = (RecyclerView) main.findViewById(R.id.past_list_bookings);
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// More than one item means month cards arrived beyond the first position.
				return past.getAdapter().getItemCount() > 1;
			}
		});

		// 100600 logs in while the section stays open; none of her bookings are over
		logIn("100600", "winter");

		// The "no data" view belongs to the past tab, two levels above the list.
		final View none = ((View) past.getParent().getParent()).findViewById(R.id.nodata_view);
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		// After the switch the past list keeps only its single non-card item.
		assertEquals(1, past.getAdapter().getItemCount());
	}

	@Test
	public void theLastMonthShowsItsTotalOnceAllPastBookingsHaveCome() throws Exception {
		Activity main = bookingsOf("100200", "geheim");
		final RecyclerView past = (RecyclerView) main.findViewById(R.id.past_list_bookings);
		final PastMonthCardsAdapter adapter = (PastMonthCardsAdapter) past.getAdapter();

		// scrolling on until the page after the last one has come empty
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Each poll scrolls on, which makes the adapter ask for the next page of past
				// bookings.
				past.scrollBy(0, 300);
				JsonNode asked = servers.hal3.lastRequest("Api.listBookingsByCustomer");
				// The last request must be for old bookings starting at entry 12 or later, and the
				// adapter must report no further data, so the empty page after the last one has
				// been answered.
				return asked.path("oldBookings").asBoolean() && asked.path("firstEntry").asInt() >= 12
						&& !adapter.hasMoreData();
			}
		});
		Calendar oldest = Calendar.getInstance();
		oldest.setTimeInMillis(servers.hal3.booking("900014").path("begin").asLong());
		final String total = String.format(main.getString(R.string.format_amount), pastCostIn(oldest) / 100f, "€");
		// The last item is the oldest month's card, whose total depends on every past booking
		// having arrived.
		final int last = adapter.getItemCount() - 1;
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Scrolling on every poll keeps the card laid out even if new items move it.
				past.scrollToPosition(last);
				RecyclerView.ViewHolder card = past.findViewHolderForAdapterPosition(last);
				return card != null && total.equals(text(card.itemView, R.id.card_past_header_sum_cost));
			}
		});
	}

	@Test
	public void tryingOutAfterTheBookingsSectionIsGoneLeavesItsTabsBe() {
		LoginActivity login = logIn("100200", "geheim");
		IntentStarter.startBookingList(login);
		ActivityController<MultiCityActivity> section = Robolectric.buildActivity(MultiCityActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		final RecyclerView past = (RecyclerView) section.get().findViewById(R.id.past_list_bookings);
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return past.getAdapter().getItemCount() > 1;
			}
		});
		// Pauses, stops and destroys the section so that its tabs are no longer live when the
		// try-out login happens.
		section.pause().stop().destroy();

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		again.findViewById(R.id.button_try_out).performClick();
		idle();
		// The try-out login must still finish normally with the earlier section gone.
		assertTrue(again.isFinishing());
	}

	/** Logs in through the login screen and opens the bookings section as the app does. */
	private static Activity bookingsOf(String customerNr, String password) {
		final Activity main = sectionOpenedFrom(logIn(customerNr, password));
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Returns only once the first page of current bookings is in the adapter, so
				// callers can read rows and bookings at once.
				return adapter(main).getBookingCount() > 0;
			}
		});
		return main;
	}

	/** Logs in through the login screen, which then finishes. */
	private static LoginActivity logIn(String customerNr, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.login_customer_nr)).setText(customerNr);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// The login screen finishing marks a successful login; the finished activity is
				// still usable to start the next screen.
				return login.isFinishing();
			}
		});
		return login;
	}

	/** Runs a task on the background executor that waits until the latch is counted down. */
	private static Runnable awaiting(final CountDownLatch latch) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					latch.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the executor thread still sees the
					// interruption after the wait ends early.
					Thread.currentThread().interrupt();
				}
			}
		};
	}

	private static Activity sectionOpenedFrom(Activity activity) {
		IntentStarter.startBookingList(activity);
		// Robolectric records the started intent instead of launching it; the assertion checks it
		// targets MultiCityActivity before building that activity from it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MultiCityActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MultiCityActivity.class, next).setup().get();
		// Lets the new activity's first layout and queued main-thread work run before the caller
		// looks at its views.
		settle();
		return main;
	}

	/** The uids of the rows shown while scrolling down to the end, paging included. */
	private static Set<String> shownWhileScrollingToTheEnd(final Activity main) {
		final RecyclerView list = list(main);
		final Set<String> shown = new HashSet<String>();
		list.scrollToPosition(0);
		settle();
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// a scroll that asks for a page shows the footer's progress bar after the next layout
				settle();
				for (int i = 0; i < list.getChildCount(); i++) {
					int position = list.getChildAdapterPosition(list.getChildAt(i));
					// Only booking rows count, positions 1 to getBookingCount(); position 0 and
					// anything after the bookings are skipped.
					if (position > 0 && position <= adapter(main).getBookingCount()) {
						Booking booking = adapter(main).bookings.get(position - 1);
						// Each visible booking row must show its own vehicle's license plate, so a
						// row bound to the wrong booking fails the test here.
						assertEquals(booking.getVehicle().getLicensePlate(),
								text(list.getChildAt(i), R.id.license_plate));
						shown.add(booking.getUid());
					}
				}
				View loading = list.findViewById(R.id.loadingView);
				// At the bottom with no page loading, scrolling is done; it succeeds only if every
				// booking in the adapter was seen, and otherwise the next poll looks again without
				// scrolling.
				if (!list.canScrollVertically(1) && loading != null && loading.getVisibility() != View.VISIBLE) {
					return shown.size() == adapter(main).getBookingCount();
				}
				// Not yet at the end, or a page is still on its way: scrolls 200 px so new rows
				// are laid out on the next poll.
				list.scrollBy(0, 200);
				return false;
			}
		});
		return shown;
	}

	private Set<String> openAtServer() {
		Set<String> open = new HashSet<String>();
		for (String uid : OPEN_OF_100600) {
			if ("open".equals(servers.hal3.booking(uid).path("state").asText())) {
				open.add(uid);
			}
		}
		return open;
	}

	/** Books the Ford Focus at Hamburg Dammtor in thirty days through the app's backend client. */
	private void bookFordFocusInAMonth() {
		HAL3Client client = new HAL3Client();
		AccountManager accounts = new AccountManager();
		SearchSettings settings = new SearchSettings();
		// The search centre and the radius and result limits go to the proposal request; the
		// booking spans one hour, starting thirty days from now.
		settings.searchLocation(new LatLng(53.5608, 9.9896));
		settings.radius(1000);
		settings.maxResults(10);
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DAY_OF_MONTH, 30);
		settings.setBegin(begin);
		Calendar end = (Calendar) begin.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		settings.setEnd(end);

		AppTestSupport.Answer proposals = new AppTestSupport.Answer();
		client.getBookingProposals(new GetBookingProposalsRequest(settings), proposals, accounts.getCurrent());
		// Answer.await blocks until the client delivers its result intent, whose "RESULT" extra
		// holds the proposals; the first proposal is booked.
		GetBookingProposalsResponse found = (GetBookingProposalsResponse) proposals.await().getSerializableExtra("RESULT");
		PrefillBooking prefill = new PrefillBooking();
		prefill.setMembershipCardUID("2");
		AppTestSupport.Answer booked = new AppTestSupport.Answer();
		client.bookVehicle(new BookVehicleRequest(found.getBookingProposals().get(0), settings, prefill, null),
				booked, accounts.getCurrent());
		// The booking must report success through the "REQUEST_SUCCEEDED" extra, defaulting to
		// false when the extra is absent.
		assertTrue(booked.await().getBooleanExtra("REQUEST_SUCCEEDED", false));
	}

	/** What customer 100200's past bookings in the month of the given day have cost, in cents. */
	private int pastCostIn(Calendar month) throws Exception {
		// Reads the seeded booking list from the file named by the standin.data property, falling
		// back to stubs/servers.
		JsonNode data = new ObjectMapper().readTree(new File(System.getProperty("standin.data", "stubs/servers"),
				"hal3-data.json"));
		int sum = 0;
		for (JsonNode seeded : data.path("bookings")) {
			// Each seeded uid is looked up at the servers, so changes made during the test are
			// included in the sum.
			JsonNode booking = servers.hal3.booking(seeded.path("uid").asText());
			Calendar begin = Calendar.getInstance();
			begin.setTimeInMillis(booking.path("begin").asLong());
			// Counts only bookings whose customer field is 4711, that have already ended, and
			// whose begin has the same month field as the given day; the year is not compared.
			if (booking.path("customer").asInt() == 4711 && booking.path("end").asLong() < System.currentTimeMillis()
					&& begin.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
				// Whole hours by integer division: a 90-minute booking counts as one hour.
				long hours = (booking.path("end").asLong() - booking.path("begin").asLong()) / 3600000L;
				for (JsonNode vehicle : data.path("vehicles")) {
					if (vehicle.path("vehicleUID").equals(booking.path("vehicle"))) {
						// Adds hours times the matching vehicle's hourly amount; two hours at 1290
						// add 2580.
						sum += hours * vehicle.path("hourlyRate").path("amount").asInt();
					}
				}
			}
		}
		return sum;
	}

	/** Pulls the list down far enough to refresh it and waits for the refreshed first page. */
	private static void pullToRefresh(final Activity main) {
		SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
		list(main).scrollToPosition(0);
		settle();
		long time = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		// One down at y 10, moves every 40 px to y 1000, then up: a drag long enough to pass the
		// refresh threshold.
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 40; y <= 1000; y += 40) {
			layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1000, 0));
		assertTrue(layout.isRefreshing());
		// the spinner then moves into place and, at the end of that animation, tells the listener;
		// views are not drawn here, so the animation does not run: the listener is told directly
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
		// The refresh empties the current list right away, before the new first page arrives.
		assertEquals(0, adapter(main).getBookingCount());
		waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				return adapter(main).getBookingCount() > 0;
			}
		});
	}

	private static RecyclerView list(Activity main) {
		return (RecyclerView) main.findViewById(R.id.list_bookings);
	}

	private static CurrentBookingsAdapter adapter(Activity main) {
		return (CurrentBookingsAdapter) list(main).getAdapter();
	}

	private static Booking booking(Activity main, int position) {
		// Adapter position 1 is the first booking, so the list index is position minus one.
		return adapter(main).bookings.get(position - 1);
	}

	private static Set<String> uids(Activity main) {
		Set<String> uids = new HashSet<String>();
		for (Booking booking : adapter(main).bookings) {
			uids.add(booking.getUid());
		}
		return uids;
	}

	private static View row(Activity main, int position) {
		// Scrolling and settling lay the row out; without it findViewHolderForAdapterPosition can
		// return null.
		list(main).scrollToPosition(position);
		settle();
		return list(main).findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		// Depth-first search for a shown TextView whose text starts with the given prefix,
		// checking the view itself before its children.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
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

	/** Runs the main looper, with time passing, so that layout passes and animations run. */
	private static void settle() {
		// Advances the looper clock by 500 ms and runs everything due in that time, including
		// delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void idle() {
		// Runs only tasks already due, without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(final AppTestSupport.Condition condition) {
		AppTestSupport.waitFor(new AppTestSupport.Condition() {
			@Override
			public boolean holds() {
				// Between polls, 20 ms of looper time lets server answers and layout posted to the
				// main thread run, so the condition can change.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return condition.holds();
			}
		});
	}
}
