/*
 * Wraps a subclass-defined store in an LruCache. get checks the cache first, falls back to
 * retrieveEntry and caches any non-null result, while put updates the cache and then calls
 * storeEntry. The no-arg constructor leaves valueCache null.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;
import android.support.v4.util.LruCache;

@Deprecated
public abstract class JsonStorage<T> {

	protected String storeName;
	protected Context context;

	protected LruCache<String, T> valueCache;

	public JsonStorage() {
		super();
	}

	public JsonStorage(Context context, String storeName, int cacheSize) {
		this.context = context;
		this.storeName = storeName;
		initCache(storeName, cacheSize);
	}

	public T get(String key) {
		T value = valueCache.get(key);
		if (value == null) {
			value = retrieveEntry(key);
		}
		// Refreshes the cache on a hit too, which marks the key as most recently used.
		if (value != null) {
			valueCache.put(key, value);
		}
		return value;
	}

	public void put(String key, T entry) {
		valueCache.put(key, entry);
		storeEntry(key, entry);
	}

	protected void initCache(String storeName, int cacheSize) {
		valueCache = new LruCache<String, T>(cacheSize);
	}

	protected abstract T retrieveEntry(String key);

	protected abstract void storeEntry(String key, T entry);

}
