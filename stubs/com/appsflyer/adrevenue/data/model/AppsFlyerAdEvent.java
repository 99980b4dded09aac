// Stand-in for AppsFlyer's ad revenue event: one ad network's impression.
package com.appsflyer.adrevenue.data.model;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;

import org.json.JSONObject;

public class AppsFlyerAdEvent {

    private final AppsFlyerAdRevenueWrapperType eventType;

    private final JSONObject payload;

    private final String actionName;

    public AppsFlyerAdEvent(AppsFlyerAdRevenueWrapperType eventType, JSONObject payload, String actionName) {
        this.eventType = eventType;
        this.payload = payload;
        this.actionName = actionName;
    }

    public AppsFlyerAdRevenueWrapperType getAdNetworkEventType() {
        return eventType;
    }

    public JSONObject getAdNetworkPayload() {
        return payload;
    }

    public String getAdNetworkActionName() {
        return actionName;
    }
}
