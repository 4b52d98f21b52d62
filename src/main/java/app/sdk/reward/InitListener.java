package app.sdk.reward;

/**
 * Told once the ad config is in force; false when the remote config could not be fetched.
 */
public interface InitListener {
    void OnInited(boolean success);
}
