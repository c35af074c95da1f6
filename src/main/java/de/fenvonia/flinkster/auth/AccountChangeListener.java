package de.fenvonia.flinkster.auth;

import de.fenvonia.flinkster.api.persistent.Account;

/**
 * Told by AccountManager when another account becomes the current one.
 */
public interface AccountChangeListener {

    /**
     * Called after the switch is stored and outside the manager's lock; the account may be the
     * try-out account.
     */
    void onAccountChange(Account account);
}
