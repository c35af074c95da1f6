package de.fenvonia.flinkster.views;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * A {@code Binder} of dependencies and a {@code MembersInjector} of injectable fields for {@code BookingVehicleAdapter}.
 */
public final class BookingVehicleAdapter$$InjectAdapter extends Binding<BookingVehicleAdapter> {

  /**
   * Resolved in attach and read on every injectMembers call.
   */
  private Binding<FormattingHelper> formattingHelper;

  /**
   * Creates a new {@code BookingVehicleAdapter$$InjectAdapter} instance.
   */
  public BookingVehicleAdapter$$InjectAdapter() {
    // The key prefix "members/" marks this binding as a members injector only; it never constructs
    // instances.
    super(null, "members/de.fenvonia.flinkster.views.BookingVehicleAdapter", false, BookingVehicleAdapter.class);
  }

  /**
   * Links bindings for injectable fields.
   *
   * @param linker service for obtaining bindings passed to {@code @Inject} members.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(final Linker linker) {
    // Requested by key name so the linker can find the provider registered for FormattingHelper.
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", BookingVehicleAdapter.class, getClass().getClassLoader());
  }

  /**
   * Adds all injectable fields in the class hierarchy to {@code injectMembersBindings} and optionally adds all
   * dependency bindings in the class hierarchy to {@code getBindings} or {@code injectMembersBindings}.
   *
   * @param getBindings backing {@code Set} for bindings obtained via {@code Injector#get}.
   * @param injectMembersBindings backing {@code Set} for bindings obtained via {@code Injector#inject}.
   */
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    // The only dependency is a field injection, so it goes into injectMembersBindings and
    // getBindings stays untouched.
    injectMembersBindings.add(formattingHelper);
  }

  /**
   * Injects the bound objects into the injectable fields.
   */
  @Override
  public void injectMembers(final BookingVehicleAdapter object) {
    // Sets the package-private field directly, so the field must stay non-private.
    object.formattingHelper = formattingHelper.get();
  }

}
