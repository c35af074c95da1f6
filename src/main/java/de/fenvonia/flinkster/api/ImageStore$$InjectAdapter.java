package de.fenvonia.flinkster.api;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A {@link dagger.internal.Binding} for instances of {@link ImageStore}. This
 * implementation uses field injection only.
 */
public final class ImageStore$$InjectAdapter extends Binding<ImageStore> {
  /**
   * This holds the linked binding for the image logger. It is null until attach() runs.
   */
  private Binding<Logger> imageLog;

  /**
   * Creates a members-injection binding for this class.
   */
  public ImageStore$$InjectAdapter() {
    // The key is null because this adapter only injects fields and never constructs instances. The
    // members key must match the entry in the module's INJECTS.
    super(null, "members/de.fenvonia.flinkster.api.ImageStore", false, ImageStore.class);
  }

  /**
   * Requests the binding for the image logger from the linker.
   *
   * @param linker the linker used to obtain required bindings.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    imageLog = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=image)/org.slf4j.Logger", ImageStore.class, getClass().getClassLoader());
  }

  /**
   * Visits this binding's direct dependencies.
   *
   * @param getBindings the bindings collection this binding should add to
   * @param injectMembersBindings the inject members bindings collection this
   *            binding should add to
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The logger is added as an injection dependency so that the graph links and validates it.
    injectMembersBindings.add(imageLog);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   *
   * @param object an existing instance to be injected
   */
  @Override
  public void injectMembers(ImageStore object) {
    // This fills the field the ImageStore constructor depends on before it calls init().
    object.imageLog = imageLog.get();
  }
}
