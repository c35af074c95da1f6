// Stand-in for Icepick's icepick.Bundler (the library is not served): how a custom type is put
// into and read from a saved-state Bundle.
package icepick;

import android.os.Bundle;

public interface Bundler<T> {

	void put(String key, T value, Bundle bundle);

	T get(String key, Bundle bundle);
}
