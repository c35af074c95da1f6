package de.fenvonia.flinkster.api.constants;

public final class PrefKeys {
    /**
     * Key under which the chosen app mode is stored in preferences.
     */
    public static String APP_MODE_CHOICE = "APP_MODE_CHOICE";


    private PrefKeys(){
        // Don't use the default constructor, it has no meaning
    }
}
