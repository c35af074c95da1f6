/*
 * Dagger member-injection binding for AccountFragment. It fills the fragment's four injected
 * fields and then delegates to the LoginRequiredFragment binding for inherited fields. attach must
 * run before get or injectMembers, because it is what resolves the field bindings those methods
 * read.
 */
package de.fenvonia.flinkster.main;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class AccountFragment$$InjectAdapter extends Binding<AccountFragment> {
  private Binding<GoogleAnalyticManager> googleAnalytic;
  private Binding<HAL3Client> hal3Client;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<AccountManager> accountManager;

  private Binding<LoginRequiredFragment> supertype;

  public AccountFragment$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, false so no singleton is kept,
    // and the class that requires the binding.
    super("de.fenvonia.flinkster.main.AccountFragment", "members/de.fenvonia.flinkster.main.AccountFragment", false, AccountFragment.class);
  }

  @Override 
  public void attach(Linker linker) {
    googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", AccountFragment.class, getClass().getClassLoader());
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", AccountFragment.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", AccountFragment.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", AccountFragment.class, getClass().getClassLoader());
    // The superclass is requested by its members key, with the two flags meaning it need not have
    // injections of its own and may come from a library.
    supertype = (Binding<LoginRequiredFragment>) linker.requestBinding("members/de.fenvonia.flinkster.main.LoginRequiredFragment", AccountFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(googleAnalytic);
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AccountFragment get() {
    AccountFragment result = new AccountFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountFragment object) {
    object.googleAnalytic = googleAnalytic.get();
    object.hal3Client = hal3Client.get();
    object.formattingHelper = formattingHelper.get();
    object.accountManager = accountManager.get();
    // The supertype runs after this class's own fields, so LoginRequiredFragment's injected fields
    // are filled last.
    supertype.injectMembers(object);
  }

}
