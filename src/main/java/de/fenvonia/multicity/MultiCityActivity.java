/*
 * Main activity that takes all its behavior from BaseMainActivity unchanged.
 */
package de.fenvonia.multicity;

import de.fenvonia.flinkster.main.BaseMainActivity;

public class MultiCityActivity extends BaseMainActivity {

}
