package tp.sdk.share.code.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context ct_, String text_, boolean long_) {
		show(ct_, text_, long_, 0);
	}

	/**
	 * Shown on the main thread, from any thread; gravity_ 0 keeps the default place. Without a
	 * context there is nothing to show it in.
	 */
	public static void show(Context ct_, String text_, boolean long_, int gravity_) {
		if (ct_ == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			Toast toast = Toast.makeText(ct_, text_, long_ ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			if (gravity_ != 0) {
				toast.setGravity(gravity_, 0, 0);
			}
			toast.show();
		});
	}
}
