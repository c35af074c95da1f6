/*
 * Dagger member-injection binding for the POI task. In attach, the linker resolves the bindings
 * for the HTTP client, data manager, context and supertype. getDependencies reports all four so
 * the graph can check and order them. get then builds a task, and injectMembers fills the three
 * fields before passing the ParallelTask members to the supertype binding. attach must run before
 * get or injectMembers, because the binding fields start out null.
 */
package de.fenvonia.flinkster.api.hal3.poi;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.ParallelTask;

import java.util.Set;

/**
 * A binding for members of AsyncPoiRequestTask.
 */
public final class AsyncPoiRequestTask$$InjectAdapter extends Binding<AsyncPoiRequestTask> {
	private Binding<OkHttpClient> httpClient;
	private Binding<DataManager> dataManager;
	private Binding<Context> applicationContext;
	private Binding<ParallelTask> supertype;

	/**
	 * Keys the binding by both the provide key and the members key; false makes it non-singleton,
	 * so each get builds a new task.
	 */
	public AsyncPoiRequestTask$$InjectAdapter() {
		super("de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask", "members/de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask", false, AsyncPoiRequestTask.class);
	}

	@SuppressWarnings("unchecked")
	@Override public void attach(Linker linker) {
		httpClient = (Binding<OkHttpClient>)linker.requestBinding("com.squareup.okhttp.OkHttpClient", AsyncPoiRequestTask.class, getClass().getClassLoader());
		dataManager = (Binding<DataManager>)linker.requestBinding("de.fenvonia.flinkster.api.DataManager", AsyncPoiRequestTask.class, getClass().getClassLoader());
		applicationContext = (Binding<Context>)linker.requestBinding("android.content.Context", AsyncPoiRequestTask.class, getClass().getClassLoader());
		// Requests the superclass members binding so that fields declared in ParallelTask are
		// injected too.
		supertype = (Binding<ParallelTask>)linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.ParallelTask", AsyncPoiRequestTask.class, getClass().getClassLoader(), false, true);
	}

	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(httpClient);
		injectMembersBindings.add(dataManager);
		injectMembersBindings.add(applicationContext);
		injectMembersBindings.add(supertype);
	}

	@Override public AsyncPoiRequestTask get() {
		AsyncPoiRequestTask result = new AsyncPoiRequestTask();
		injectMembers(result);
		return result;
	}

	@Override public void injectMembers(AsyncPoiRequestTask object) {
		object.httpClient = httpClient.get();
		object.dataManager = dataManager.get();
		object.applicationContext = applicationContext.get();
		supertype.injectMembers(object);
	}

}
