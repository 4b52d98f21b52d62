/*
 * Activity window helpers: reading an asset as text, switching to fullscreen or sticky immersive
 * mode, and letting content extend under display cutouts.
 */
package t.sdk.tp.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

public class ViewUtil {	
	public static String readAsset(Context ct_, String fn_) {
		// Stays empty when the asset cannot be opened or read, so callers cannot tell a failure
		// from an empty file.
		String s = "";
		AssetManager am = ct_.getAssets();
		try {
			s = StreamUtil.readString(am.open(fn_));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static void hideSystemUi(Activity act_) {
		Window w = act_.getWindow();
		w.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_FULLSCREEN);
		w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		applyDecorFlag(act_, 4);
		// Cutout mode exists from API 28; short-edges lets the layout extend into the notch area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			w.setAttributes(lp);
		}
	}

	public static void setFullScreenContent(Activity act_, int rid) {
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		act_.requestWindowFeature(Window.FEATURE_NO_TITLE);
		act_.setContentView(rid);
		hideSystemUi(act_);
	}

	public static void setImmersiveMode(Activity activity_, boolean enable_) {
		if (enable_) {
			// IMMERSIVE_STICKY is available from API 19; passing false changes nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				View v = activity_.getWindow().getDecorView();
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						|  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						|  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						|  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						|  View.SYSTEM_UI_FLAG_FULLSCREEN
						|  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	public static void applyDecorFlag(Activity activity_, int flag_) {
		View v = activity_.getWindow().getDecorView();
		// Only 8 has an effect, replacing all system UI flags on the decor view with
		// hide-navigation alone.
		if (8 == flag_) {
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}
	
	public static enum ResType {
		string,
		id,
		integer,
		layout,
	}
}
