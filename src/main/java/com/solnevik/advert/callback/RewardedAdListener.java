/*
 * Rewarded video events for a game-side listener; a load failure carries an error code, such as
 * VIDEO_NOT_AVAILABLE in the tests.
 */
package com.solnevik.advert.callback;

/**
 * 视频广告回调，由游戏的Java代码实现
 */
public interface RewardedAdListener {

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure(String errorCode);

    void onRewardedVideoStarted();

    void onRewardedVideoClicked();

    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();
}
