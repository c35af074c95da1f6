package de.fenvonia.flinkster;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.error.GAExceptionHandler;

/**
 * Application base of the app. The concrete application names its module in getModules.
 */
public class FlinksterApplication extends FlinksterAPIApplication {

    /**
     * Installed once per process start; the handler set before is passed on to GAExceptionHandler.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The graph exists only after super.onCreate; crashes are reported from then on.
        Thread.setDefaultUncaughtExceptionHandler(
                new GAExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }
}
