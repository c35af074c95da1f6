/*
 * Turns a data item of type T into an info window view, using the inflater given at construction.
 */
package de.fenvonia.flinkster.map.generic;

import android.view.LayoutInflater;
import android.view.View;

public abstract class InfoWindowBuilder<T> {
    protected final LayoutInflater inflater;

    public InfoWindowBuilder(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public abstract View build(T data);
}
