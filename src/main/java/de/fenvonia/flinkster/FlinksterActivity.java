/*
 * Adds nothing of its own; all behaviour comes from BaseMainActivity.
 */
package de.fenvonia.flinkster;

import de.fenvonia.flinkster.main.BaseMainActivity;

public class FlinksterActivity extends BaseMainActivity {
}
