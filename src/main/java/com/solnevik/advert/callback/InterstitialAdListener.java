/*
 * Interstitial events for a game-side listener: loaded, failed with an error code, shown, clicked
 * and dismissed.
 */
package com.solnevik.advert.callback;

/**
 * 插屏广告回调，由游戏的Java代码实现
 */
public interface InterstitialAdListener {

    void onInterstitialLoaded();

    void onInterstitialFailed(String errorCode);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialDismissed();
}
