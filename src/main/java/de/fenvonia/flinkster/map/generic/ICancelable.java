/*
 * Handle a running search returns so it can be stopped.
 */
package de.fenvonia.flinkster.map.generic;

import android.content.Context;

public interface ICancelable {

    public void cancel(Context context);

}
