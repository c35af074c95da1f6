package de.fenvonia.flinkster.map.generic;

import android.view.View;

/**
 * A marker state that an element can be set to. The state an element enters first may move on at
 * once (enterNextStateIfAny); its info window comes from the builder, if it has one.
 */
public abstract class MarkerStateEntry<M extends MapElement> implements IMarkerState {

    protected final M element;
    private final InfoWindowBuilder builder;

    public MarkerStateEntry(M element) {
        this(element, null);
    }

    public MarkerStateEntry(M element, InfoWindowBuilder builder) {
        this.element = element;
        this.builder = builder;
    }

    public void enterNextStateIfAny() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View showWindowInfo() {
        // Unchecked: the builder must take the element's data type, or build throws a
        // ClassCastException. Without a builder there is no window.
        return builder == null ? null : builder.build(element.getData());
    }

    @Override
    public boolean onWindowInfoClick(IMapFragment mapFragment) {
        // By default a click is not handled.
        return false;
    }

    @Override
    public void clear() {
    }
}
