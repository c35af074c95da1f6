package de.fenvonia.flinkster.auth;

import android.content.SharedPreferences;
import android.util.SparseArray;

import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.api.persistent.Account;

import java.util.List;

import javax.inject.Inject;

/**
 * Knows the accounts the DatabaseManager holds and which of them is the current one. The current
 * account's id is kept in the preferences, so it is remembered across starts; the try-out account
 * has no row, so after a try-out session the next start finds no current account.
 */
public class AccountManager {

    @Inject DatabaseManager databaseManager;
    @Inject SharedPreferences preferences;

    /**
     * Keyed by the id addAccountChangeListener hands out; ids start at 1 and are not reused.
     */
    private final SparseArray<AccountChangeListener> listeners = new SparseArray<AccountChangeListener>();
    private int lastListenerId;
    private Account current;

    public AccountManager() {
        FlinksterAPIApplication.inject(this);
    }

    /**
     * The current account, or null before the first login.
     */
    public synchronized Account getCurrent() {
        if (current == null) {
            // 0 when no id was stored. If no account matches, current stays null and the lookup
            // runs again on the next call. If several match, the last one wins.
            long id = preferences.getLong(LegacyPrefKeys.CURRENT_ACCOUNT_ID.name(), 0);
            for (Account account : getAllAccounts()) {
                if (account.getId() == id) {
                    current = account;
                }
            }
        }
        return current;
    }

    public List<Account> getAllAccounts() {
        return databaseManager.getAccounts();
    }

    /**
     * True when there is no current account, or when it cannot log in again without the user:
     * the try-out account, or an account whose key has expired and whose password is not stored.
     */
    public boolean isLoginRequired() {
        Account account = getCurrent();
        return account == null || account.isUserInputRequired();
    }

    /**
     * Makes the freshly logged-in account (or the try-out account) the current one.
     */
    public void login(Account account) {
        switchAccount(account);
    }

    public void switchAccount(Account account) {
        synchronized (this) {
            current = account;
            // The in-memory current is set first, so getCurrent returns the new account before the
            // preference write completes.
            preferences.edit().putLong(LegacyPrefKeys.CURRENT_ACCOUNT_ID.name(), account.getId()).apply();
        }
        // Listeners run after the synchronized block, without holding the manager's lock.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onAccountChange(account);
        }
    }

    /**
     * Removes the current account; the try-out account takes its place until another one is
     * chosen or logged in.
     */
    public void logout() {
        Account account = getCurrent();
        if (account != null) {
            // The row is deleted before the switch, so the try-out account becomes current only
            // after the old account is gone.
            databaseManager.delete(account);
        }
        switchAccount(Account.TRYOUT_ACCOUNT);
    }

    /**
     * Returns the id to remove the listener with.
     */
    public int addAccountChangeListener(AccountChangeListener listener) {
        lastListenerId++;
        listeners.put(lastListenerId, listener);
        return lastListenerId;
    }

    public void removeAccountChangeListener(int id) {
        listeners.remove(id);
    }
}
