package de.fenvonia.flinkster.api.hal3;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.persistent.Account;

import javax.inject.Inject;

/**
 * Fills the city store with the server's city list for the given account, if it is still empty.
 */
public class AsyncCitiesListTask extends ParallelTask<Account, Void, Void> {

	@Inject
	protected CityStore cityStore;

	public AsyncCitiesListTask() {
		super();
		FlinksterAPIApplication.inject(this);
	}

	@Override
	protected Void doInBackground(Account... params) {
		// A store that is already filled is not loaded again; only params[0] is used.
		if (cityStore.isEmpty()) {
			cityStore.preloadCityList(params[0]);
		}
		return null;
	}
}
