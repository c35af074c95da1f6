/*
 * Binding that fills the injected fields of a HALPostRequest. attach resolves two bindings through
 * the linker: one for AppMode and one for the members of the AsyncRequest superclass.
 * getDependencies reports both bindings so the graph can check them. injectMembers sets appMode
 * and then hands the same object to the superclass binding.
 */
package de.fenvonia.flinkster.api.hal3;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.AppMode;

import java.util.Set;

public final class HALPostRequest$$InjectAdapter extends Binding<HALPostRequest> {
  private Binding<AppMode> appMode;
  private Binding<AsyncRequest> supertype;

  public HALPostRequest$$InjectAdapter() {
    super(null, "members/de.fenvonia.flinkster.api.hal3.HALPostRequest", false, HALPostRequest.class);
  }



  @Override
  public void attach(Linker linker) {

    appMode = (Binding<AppMode>)linker.requestBinding("de.fenvonia.flinkster.api.AppMode", HALPostRequest.class, getClass().getClassLoader());


    supertype = (Binding<AsyncRequest>)linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.AsyncRequest", HALPostRequest.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

    injectMembersBindings.add(appMode);

    injectMembersBindings.add(supertype);

  }

  @Override
  public void injectMembers(HALPostRequest object) {

    object.appMode = appMode.get();

    // The superclass binding fills AsyncRequest's own injected fields on the same instance, after
    // appMode has been set.
    supertype.injectMembers(object);
  }
}
