/*
 * Plain holder for the three ad unit ID lists; with no setters or initialisers, each list reads as
 * null until whatever parses the JSON fills it.
 */
package com.solnevik.advert.bean;

import java.util.List;

/**
 * 广告ID配置：{"bannerIds":[...],"interstIds":[...],"videoIds":[...]}，来自初始化参数或FireBase远程配置的"mopubIds"
 */
public class FireBaseConfigAdsBean {

    private List<String> bannerIds;

    private List<String> interstIds;

    private List<String> videoIds;

    public List<String> getBannerIds() {
        return bannerIds;
    }

    public List<String> getInterstIds() {
        return interstIds;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }
}
