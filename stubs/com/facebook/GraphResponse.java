/*
 * Stand-in for the Facebook SDK's GraphResponse (the Facebook SDK is not used: the Graph API is Facebook's server,
 * which is not here): the answer of a stand-in GraphRequest.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response: " + object + "}";
    }
}
