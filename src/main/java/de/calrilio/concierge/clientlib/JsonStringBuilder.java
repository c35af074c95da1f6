/*
 * Static helpers that build small JSON request bodies as strings; the two User helpers hand off to
 * the User's own serializers.
 */
package de.calrilio.concierge.clientlib;

import org.json.JSONException;
import org.json.JSONObject;

class JsonStringBuilder {

    private JsonStringBuilder() {}

    /**
     * Yields {"firststart":true} or {"firststart":false}, and null only if a JSONException is
     * thrown.
     */
    static String firstTime(boolean isFirstTime) {
        String entity = null;
        try {
            JSONObject body = new JSONObject();
            body.put("firststart", isFirstTime);
            entity = body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    static String tokenEntity(String token) {
        String entity = null;
        try {
            JSONObject body = new JSONObject();
            // A null token removes the key instead of storing it, so tokenEntity(null) returns
            // "{}".
            body.put("token", token);
            entity = body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entity;
    }

    static String userEntity(User user) {
        return user.toJSONString();
    }

    static String authorizationEntity(User user) {
        return user.authorizationJSONString();
    }

}
