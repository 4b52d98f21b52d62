/*
 * Holds callback interfaces that report either a success flag alone or a success flag with a text
 * body.
 */
package t.sdk.api;

// 回调接口
public class Callback {
    public interface WithBoolean {
        void OnCall(boolean success);
    }

    public interface WithResult {
        void OnCall(boolean success, String body);
    }
}
