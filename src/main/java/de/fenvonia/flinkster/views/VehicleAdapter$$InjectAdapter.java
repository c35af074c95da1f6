package de.fenvonia.flinkster.views;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * A {@code Binder} of dependencies and a {@code MembersInjector} of injectable fields for {@code VehicleAdapter}.
 */
public final class VehicleAdapter$$InjectAdapter extends Binding<VehicleAdapter> {

  /**
   * Resolved in attach and read on every injectMembers call.
   */
  private Binding<FormattingHelper> formattingHelper;

  /**
   * Creates a new {@code VehicleAdapter$$InjectAdapter} instance.
   */
  public VehicleAdapter$$InjectAdapter() {
    // The key prefix "members/" marks this as a members-only binding; it never constructs
    // VehicleAdapter.
    super(null, "members/de.fenvonia.flinkster.views.VehicleAdapter", false, VehicleAdapter.class);
  }

  /**
   * Links bindings for injectable fields.
   *
   * @param linker service for obtaining bindings passed to {@code @Inject} members.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(final Linker linker) {
    // Looked up by the FormattingHelper key and loaded with this class's loader.
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", VehicleAdapter.class, getClass().getClassLoader());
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
    // Field injection only, so the binding goes into injectMembersBindings.
    injectMembersBindings.add(formattingHelper);
  }

  /**
   * Injects the bound objects into the injectable fields.
   */
  @Override
  public void injectMembers(final VehicleAdapter object) {
    // Writes the package-private field directly; the field must not become private.
    object.formattingHelper = formattingHelper.get();
  }

}
