/*
 * Full-screen host for one splash ad. A splash slot starts it with the unit id in the
 * SplashAdUnitId extra. It draws logo and background images from app assets and hands its ad
 * container to that slot's ATSplashAd. It publishes itself in a static instance so the slot's
 * dismiss callback can finish it, and finish clears that reference.
 */
package app.sdk.reward;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.splashad.api.ATSplashAd;

import java.io.IOException;
import java.io.InputStream;

import t.sdk.api.R;
import t.sdk.tp.tool.ViewUtil;

public class SplashActivity extends Activity {
    private static SplashActivity instance;

    public static SplashActivity getInstance() {
        return instance;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SplashActivity", "onCreate: ");
        ViewUtil.setFullScreenContent(this, R.layout.activity_splash);
        String adUnitId = getIntent().getStringExtra("SplashAdUnitId");
        if (adUnitId.isEmpty()) {
            finish();
            return;
        }
        instance = this;

        ImageView logo = findViewById(R.id.logo);
        AssetManager am = getAssets();

        // A missing or unreadable asset only prints a stack trace and leaves that image empty; the
        // ad still loads.
        try (InputStream is = am.open("banner.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            logo.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageView splash_bg = findViewById(R.id.splash_bg);
        try (InputStream is = am.open("splash_bg.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            splash_bg.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
        loadSplashAd(adUnitId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, because the system bars can come back while the window
        // is out of focus.
        ViewUtil.setImmersiveMode(this, hasFocus);
    }

    public void loadSplashAd(final String adUnitId) {
        FrameLayout splash_ad_container = findViewById(R.id.splash_ad_container);
        SplashManager.SplashSlot slot = SplashManager.getInstance().getSlot(adUnitId);
        // The slot must already exist; this screen is started only by a slot whose ad reported
        // ready. An ad that is no longer ready (shown meanwhile) would never dismiss the screen,
        // so it closes at once.
        if (slot.isReady()) {
            Log.i("SplashActivity", "SplashAd isn't ready to show, start to request.");
            slot.splashAd.show(this, splash_ad_container);
        } else {
            finish();
        }

        ATSplashAd.checkSplashDefaultConfigList(this, adUnitId, null);
    }
}
