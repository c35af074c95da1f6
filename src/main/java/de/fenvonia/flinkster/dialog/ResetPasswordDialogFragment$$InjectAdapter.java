/*
 * Supplies ResetPasswordDialogFragment instances with their injected HAL3Client and with whatever
 * BaseDialogFragment injects. attach must run first, because it resolves both bindings through the
 * Linker and they stay null until then. getDependencies reports both as members-injection
 * dependencies, and get builds a fragment and then fills it through injectMembers.
 */
package de.fenvonia.flinkster.dialog;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

/**
 * Binding for {@link ResetPasswordDialogFragment} created by Dagger.
 * Dagger uses this to inject needed fields for instances of the class.
 */
public final class ResetPasswordDialogFragment$$InjectAdapter extends Binding<ResetPasswordDialogFragment> {
  private Binding<HAL3Client> hal3Client;
  private Binding<BaseDialogFragment> supertype;

  public ResetPasswordDialogFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment", "members/de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment", false, ResetPasswordDialogFragment.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ResetPasswordDialogFragment.class, getClass().getClassLoader());
    // The "members/" key asks for the superclass's field injection rather than for a
    // BaseDialogFragment instance.
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/de.fenvonia.flinkster.dialog.BaseDialogFragment", ResetPasswordDialogFragment.class, getClass().getClassLoader(), false, true);
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(supertype);
  }
  
  @Override
  public ResetPasswordDialogFragment get() {
    ResetPasswordDialogFragment result = new ResetPasswordDialogFragment();
    injectMembers(result);
    return result;
  }
  
  @Override
  public void injectMembers(ResetPasswordDialogFragment object) {
    object.hal3Client = hal3Client.get();
    // The subclass field is set first, and then the superclass binding fills the inherited fields
    // of the same object.
    supertype.injectMembers(object);
  }

}
