/*
 * Callbacks that both ad managers raise, each keyed by ad unit id; interstitial and splash closes
 * always pass rewarded as true.
 */
package app.sdk.reward;

public interface IAdListener {
    void OnAdLoad(String adUnitId);

    void OnAdFail(String adUnitId, String errMsg);

    void OnAdImpression(String adUnitId, String adInfo);

    void OnAdClick(String adUnitId, String adInfo);

    void OnAdClose(String adUnitId, boolean rewarded);

    void OnReward(String adUnitId, String reward);
}
