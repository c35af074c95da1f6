/*
 * A client user record: a custom auth key and secret given at construction, further auth keys by
 * type, a location id, a locale and free string attributes. toJSONString serializes the whole
 * record, while authorizationJSONString writes only the custom key and secret. fromJson builds a
 * User from server JSON. It treats the object as a full user when it has "authkeys" or
 * "attributes", and otherwise as a flat set of attributes.
 */
package de.calrilio.concierge.clientlib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * Constant names are written as the "type" strings in JSON and read back with valueOf, so
     * renaming one changes what is sent and accepted.
     */
    public enum AuthType {
        custom,
        phone,
        email
    }

    private String conciergeLocationId;

    /**
     * Sent by toJSON until a parsed full user replaces it; parseFromJSON sets it to null when
     * "locale" is absent.
     */
    private String locale = "de";

    private HashMap<AuthType, String> authKeys = new HashMap<>(3);

    private HashMap<String, String> attributes = new HashMap<>(11);

    private String secret;

    /**
     * Used only by fromJson, so a parsed User has no custom key unless its JSON lists one.
     */
    private User() {
        super();
    }

    public User(String authKey, String secret) {
        super();
        this.authKeys.put(AuthType.custom, authKey);
        this.secret = secret;
    }

    /**
     * Returns null for a string that is not valid JSON, else a User even when parsing its
     * fields fails.
     */
    static User fromJson(String jsonString) {

        JSONObject json = null;
        try {
            // Create a JSONObject from the response string
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        User user = null;
        try {
            // Fields set before a JSONException are kept, so a failed parse can return a partly
            // filled User.
            user = new User();
            user.parseUserOrAttributesFromJSON(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }


    String authorizationJSONString() {
        String ret = null;
        try {
            // toString(4) indents nested levels by four spaces.
            ret = authJSON().toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    String toJSONString() {
        String ret = null;
        try {
            ret = toJSON().toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String authKey(AuthType type) {
        // Gives null for a type that was never stored.
        return authKeys.containsKey(type) ? authKeys.get(type) : null;
    }

    public String getSecret() {
        return secret;
    }

    public void setConciergeLocationId(String conciergeLocationId) {
        this.conciergeLocationId = conciergeLocationId;
    }

    private JSONObject authItemJSON(AuthType type) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // putOpt skips null values, so a type mapped to null yields an item holding only
            // "type".
            json.putOpt("value", authKeys.get(type));
            json.putOpt("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only the custom key and secret, each left out when null.
     */
    private JSONObject authJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("authkey", authKey(AuthType.custom));
        json.putOpt("secret", secret);
        return json;
    }

    private JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("authkey", authKey(AuthType.custom));
        json.putOpt("secret", secret);
        json.putOpt("locationId", conciergeLocationId);

        // Item order follows HashMap iteration, not insertion order; the custom key appears here
        // and also as the top-level "authkey".
        JSONArray arrays = new JSONArray();
        Set<AuthType> types = authKeys.keySet();
        for (AuthType type : types) {
            JSONObject itemJSON = authItemJSON(type);
            if (itemJSON != null) {
                arrays.put(itemJSON);
            }
        }
        json.put("authkeys", arrays);

        // Attributes come out as a nested object, which parseFromJSON reads back.
        json.put("attributes", new JSONObject(attributes));

        json.put("locale", locale);

        return json;
    }


    private void parseUserOrAttributesFromJSON(JSONObject json) throws JSONException {
        /* Problem:
           Events des Servers senden User als Attribute oder vollständige User Objekten
           Hier muss die Funktion von allein entscheiden was sie da bekommt

           json enthält ein authentifiziertes User Objekt wenn folgendes gelten sollte:
           * es gibt ein json array mit authKeys
           * es gibt eine payload mit Attributen
         */
        if (!json.has("authkeys") && !json.has("attributes")) {
            //user property found!
            parseAttributeEntries(json);
        } else {
            // Taken when either key is present, so {"attributes":{}} alone counts as a full user
            // and ends with a null secret and locale.
            parseFromJSON(json);
        }
    }

    private void parseAttributeEntries(JSONObject json) throws JSONException {
        // Every key becomes an attribute, and a key already in the map has its value replaced.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.getString(key);
            attributes.put(key, value);
        }
    }

    private void parseFromJSON(JSONObject json) throws JSONException {

        // The null fallback means a missing field overwrites any prior value, such as the default
        // locale "de", with null.
        secret = json.optString("secret", null);

        locale = json.optString("locale", null);

        conciergeLocationId = json.optString("locationId", null);

        if (json.has("authkeys")) {
            JSONArray arrays = json.getJSONArray("authkeys");
            for (int i = 0; i < arrays.length(); i++) {

                JSONObject authJSON = arrays.getJSONObject(i);

                @SuppressWarnings("UnnecessaryLocalVariable")
                String value = (String) authJSON.get("value");
                String type = (String) authJSON.get("type");

                // valueOf needs the exact constant name: "phone" maps to AuthType.phone, any other
                // spelling throws IllegalArgumentException, and a later entry of the same type
                // replaces an earlier one.
                authKeys.put(AuthType.valueOf(type), value);
            }
        }

        if (json.has("attributes")) {
            // Entries are merged into the existing attributes map through the same flat reader
            // used for attribute-only JSON.
            JSONObject attrJSON = json.getJSONObject("attributes");
            parseAttributeEntries(attrJSON);
        }
    }
}
