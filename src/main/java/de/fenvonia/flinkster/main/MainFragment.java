package de.fenvonia.flinkster.main;

import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

/**
 * Base of the main activity's sections. FlinksterBaseFragment's constructor injects the section
 * (which must be in a module's injects list) before its fields are used.
 */
public abstract class MainFragment extends FlinksterBaseFragment {
}
