package t.sdk.tp.tool;

import android.content.Context;
import android.util.Log;

import tp.sdk.share.code.tool.ToastUtil;

public class DebugLog {
	private static final String TAG = "TpSdk";

	public static void log(String s_) {
		Log.d(TAG, s_);
	}

	/**
	 * Logs and shows the text as a short toast.
	 */
	public static void log(Context ct_, String s_) {
		log(s_);
		ToastUtil.show(ct_, s_, false);
	}
}
