/*
 * Banner events sent to a game-side listener; failure carries an error code.
 */
package com.solnevik.advert.callback;

/**
 * 横幅广告回调，由游戏的Java代码实现
 */
public interface BannerAdListener {

    void onBannerLoaded();

    void onBannerFailed(String errorCode);

    void onBannerClicked();
}
