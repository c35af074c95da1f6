package de.fenvonia.flinkster.api.hal3.storage;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

/**
 * Injects the members of {@link de.fenvonia.flinkster.api.hal3.storage.CityStore}.
 */
public final class CityStore$$InjectAdapter extends Binding<CityStore> {
  private Binding<HAL3Client> hal3Client;
  private Binding<JsonGeoDBStorage> supertype;

  public CityStore$$InjectAdapter() {
    // A members-only key with no provide key: this binding injects fields into an existing
    // CityStore and does not construct one.
    super(null, "members/de.fenvonia.flinkster.api.hal3.storage.CityStore", false, CityStore.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", CityStore.class, getClass().getClassLoader());
    // The JsonGeoDBStorage members binding is requested so that superclass fields are injected
    // too.
    supertype = (Binding<JsonGeoDBStorage>) linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.storage.JsonGeoDBStorage", CityStore.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies at injection run time.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects dependencies into the fields and methods on {@code object}.
   */
  public void injectMembers(CityStore object) {
    // The CityStore field is set first; then the superclass binding runs on the same object.
    object.hal3Client = hal3Client.get();
    supertype.injectMembers(object);
  }

}
