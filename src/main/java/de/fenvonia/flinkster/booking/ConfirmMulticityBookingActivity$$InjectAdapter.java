/*
 * Dagger binding that builds ConfirmMulticityBookingActivity and fills its four injected fields,
 * then hands the same instance to the BaseActivity members binding for the fields declared there.
 * attach must run first, because it resolves every field binding through the Linker.
 * getDependencies then reports those bindings so the graph can link them. get and injectMembers
 * only read the bindings that attach stored.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * {@link Binding} for {@link ConfirmMulticityBookingActivity}. Injects its members.
 */
public final class ConfirmMulticityBookingActivity$$InjectAdapter extends Binding<ConfirmMulticityBookingActivity> {
	private Binding<HAL3Client> hal3Client;
	private Binding<BookingStore> bookingStore;
	private Binding<FormattingHelper> formattingHelper;
	private Binding<AccountManager> accountManager;
	/**
	 * Members binding of BaseActivity, so the superclass's own injected fields are filled after
	 * this class's fields.
	 */
	private Binding<BaseActivity> supertype;

	public ConfirmMulticityBookingActivity$$InjectAdapter() {
		// The first key is for providing instances and the "members/" key is for injecting an
		// existing object, such as an activity the system creates; false marks the binding as not
		// a singleton.
		super("de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity",
				"members/de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity", false,
				ConfirmMulticityBookingActivity.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client",
				ConfirmMulticityBookingActivity.class, getClass().getClassLoader());
		bookingStore = (Binding<BookingStore>) linker.requestBinding(
				"de.fenvonia.flinkster.api.hal3.storage.BookingStore", ConfirmMulticityBookingActivity.class, getClass()
						.getClassLoader());
		formattingHelper = (Binding<FormattingHelper>) linker.requestBinding(
				"de.fenvonia.flinkster.utils.FormattingHelper", ConfirmMulticityBookingActivity.class, getClass()
						.getClassLoader());
		accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager",
				ConfirmMulticityBookingActivity.class, getClass().getClassLoader());
		// Only the supertype request passes the two extra flags, because it targets a members-only
		// key rather than a providable type.
		supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity",
				ConfirmMulticityBookingActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All five bindings are members-injection dependencies and none goes into getBindings,
		// since get() builds the activity with its no-argument constructor.
		injectMembersBindings.add(hal3Client);
		injectMembersBindings.add(bookingStore);
		injectMembersBindings.add(formattingHelper);
		injectMembersBindings.add(accountManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ConfirmMulticityBookingActivity get() {
		ConfirmMulticityBookingActivity result = new ConfirmMulticityBookingActivity();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects dependencies into the fields of {@code object}.
	 */
	@Override
	public void injectMembers(ConfirmMulticityBookingActivity object) {
		// Each get() resolves a value from the object graph; the subclass fields are set before
		// the supertype fields.
		object.hal3Client = hal3Client.get();
		object.bookingStore = bookingStore.get();
		object.formattingHelper = formattingHelper.get();
		object.accountManager = accountManager.get();
		supertype.injectMembers(object);
	}

}
