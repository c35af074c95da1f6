/*
 * Lets the injection graph build and fill a HAL3Client. attach asks the Linker for one binding per
 * injected field. getDependencies reports those bindings as member-injection dependencies. get
 * builds a new client and hands it to injectMembers, which copies each binding's current value
 * into the matching field. attach must run before get or injectMembers, because the binding fields
 * stay null until then.
 */
package de.fenvonia.flinkster.api.hal3;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.calrilio.concierge.clientlib.ConciergeClient;

import java.util.Set;

import org.slf4j.Logger;

/**
 * Injection binding for {@code HAL3Client}; resolves and injects its member fields.
 */
public final class HAL3Client$$InjectAdapter extends Binding<HAL3Client> {
  private Binding<TechnicalUser> technicalUser;
  private Binding<DatabaseManager> databaseManager;
  private Binding<Context> applicationContext;
  private Binding<Logger> apiLog;
  private Binding<Logger> imageLog;
  private Binding<ConciergeClient> conciergeClient;

  public HAL3Client$$InjectAdapter() {
    // Registers both a provide key and a members key for the client. The false flag marks it as
    // not a singleton, so each get call constructs a fresh client.
    super("de.fenvonia.flinkster.api.hal3.HAL3Client", "members/de.fenvonia.flinkster.api.hal3.HAL3Client", false, HAL3Client.class);
  }

  @Override public void attach(Linker linker) {
    technicalUser = (Binding<TechnicalUser>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.TechnicalUser", HAL3Client.class, getClass().getClassLoader());
    databaseManager = (Binding<DatabaseManager>) linker.requestBinding("de.fenvonia.flinkster.api.DatabaseManager", HAL3Client.class, getClass().getClassLoader());
    applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", HAL3Client.class, getClass().getClassLoader());
    // The two Logger keys carry the @Named qualifier. That qualifier is what keeps the api and
    // image loggers apart, although they share one type.
    apiLog = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=api)/org.slf4j.Logger", HAL3Client.class, getClass().getClassLoader());
    imageLog = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=image)/org.slf4j.Logger", HAL3Client.class, getClass().getClassLoader());
    conciergeClient = (Binding<ConciergeClient>) linker.requestBinding("de.calrilio.concierge.clientlib.ConciergeClient", HAL3Client.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are listed as member-injection dependencies, not get dependencies, because the values
    // land in fields rather than constructor arguments.
    injectMembersBindings.add(technicalUser);
    injectMembersBindings.add(databaseManager);
    injectMembersBindings.add(applicationContext);
    injectMembersBindings.add(apiLog);
    injectMembersBindings.add(imageLog);
    injectMembersBindings.add(conciergeClient);
  }

  @Override public HAL3Client get() {
    HAL3Client result = new HAL3Client();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(HAL3Client object) {
    object.technicalUser = technicalUser.get();
    object.databaseManager = databaseManager.get();
    object.applicationContext = applicationContext.get();
    object.apiLog = apiLog.get();
    object.imageLog = imageLog.get();
    object.conciergeClient = conciergeClient.get();
  }
}
