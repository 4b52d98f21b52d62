package tp.sdk.share.api;

/**
 * Told once the share SDK has been set up.
 */
public interface IInitListener {
    void OnInited(boolean success);
}
