package de.fenvonia.flinkster.api.events;

import de.fenvonia.flinkster.api.hal3.model.Profile;

/**
 * Event carrying the profile of a successful login
 */
public class LoginSuccessEvent {

    private final Profile profile;

    /**
     * Profile may be null; the event stores it as passed.
     */
    public LoginSuccessEvent(Profile profile){
        this.profile = profile;
    }

    public Profile getProfile(){
        return this.profile;
    }
}
