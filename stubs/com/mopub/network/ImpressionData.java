// Stand-in for MoPub's impression data: the shown ad's unit, a fresh impression id and its network.
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ImpressionData {

    private final String json;

    public ImpressionData(String adUnitId, String networkName) {
        try {
            json = new JSONObject()
                    .put("adunit_id", adUnitId)
                    .put("id", UUID.randomUUID().toString())
                    .put("network_name", networkName)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A new copy on each call, so one listener's changes don't reach the next.
     */
    public JSONObject getJsonRepresentation() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
