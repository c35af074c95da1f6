/*
 * Response receiver that also serves as a search's cancel handle.
 */
package de.fenvonia.flinkster.map.generic;

import de.fenvonia.flinkster.api.ResponseReceiver;

public abstract class CancelableResponseReceiver extends ResponseReceiver implements ICancelable {
}
