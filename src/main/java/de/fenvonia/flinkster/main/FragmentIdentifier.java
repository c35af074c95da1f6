package de.fenvonia.flinkster.main;

/**
 * A section of the main activity, identified by the id of its navigation item.
 */
public interface FragmentIdentifier {

    /**
     * Must return the navigation item's id, because BaseMainActivity tags and finds the section by
     * it.
     */
    int getFragmentId();
}
