/*
 * Process-wide singleton, created lazily, that holds the current commission partner inside a
 * TimeoutHolder. getInstance uses double-checked locking on a volatile field, so threads racing on
 * the first call create only one instance.
 */
package de.fenvonia.flinkster.commission;

import de.fenvonia.flinkster.utils.TimeoutHolder;

public final class CommissionParnerHolder {

    private volatile static CommissionParnerHolder instance;

    private TimeoutHolder<String> commissionPartner;

    public static CommissionParnerHolder getInstance() {
        if (instance == null) {
            synchronized (CommissionParnerHolder.class) {
                if (instance == null) {
                    instance = new CommissionParnerHolder();
                }
            }
        }
        return instance;
    }

    public void setCommissionPartner(TimeoutHolder<String> commissionPartner) {
        this.commissionPartner = commissionPartner;
    }

    public TimeoutHolder<String> getCommissionPartner() {
        return commissionPartner;
    }
}
