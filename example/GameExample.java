/*
 * Drives the game's ad, remote-config and WeChat entry points in order under Robolectric, as one
 * scripted session printed to standard output. Each call goes through step, which prints a title,
 * runs the call, drains the main looper, and then prints any Unity log lines not yet shown, as
 * counted by unityMessagesSeen. launchStarted builds whichever activity the previous call started,
 * so each call that opens a screen is followed by it. The config fetch made by TpApi.Init is
 * answered by a loopback HttpServer, and a latch holds the run until the init callback arrives or
 * 20 seconds pass.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralbelix.utils.R;
import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.BannerAD;
import com.ralbelix.utils.mopub.InterstitialAD;
import com.ralbelix.utils.mopub.NativeBannerAd;
import com.ralbelix.utils.mopub.NativeVideoAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.config.RemoteConfigManager;
import app.sdk.reward.IAdListener;
import t.sdk.api.TpApi;
import tp.sdk.wechat.api.WechatAPI;

/**
 * The example: Android launches the game's activity, then Unity's C# and the game make their
 * calls; between calls the main looper runs, and every message that Unity and the listeners
 * receive is printed. The remote config server is played by a file server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Count of Unity-tagged log entries already printed; step prints only entries from this index
     * on, so each message appears exactly once across the whole run.
     */
    private int unityMessagesSeen;
    private GameActivity game;

    @Test
    public void run() throws Exception {
        // A launcher intent, the same kind Android sends when the app icon is tapped.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume before any ad call is made.
        game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install

        step("Unity: AdManager.Init", () -> AdManager.Init("k_example|a_example"));
        System.out.println("IsInited: " + AdManager.IsInited() + ", screen " + AdManager.GetScreenWidth()
                + "x" + AdManager.GetScreenHeight());

        step("Unity: BannerAD.Load", () -> BannerAD.Load("banner_1"));
        step("Unity: BannerAD.Show", () -> BannerAD.Show("banner_1", "{\"sizeY\":150}"));
        step("Unity: AdManager.HideBanner", () -> AdManager.HideBanner("banner_1"));
        // Queried after the hide, so the printed value shows the loaded state that hiding leaves
        // behind.
        System.out.println("IsLoaded: " + BannerAD.IsLoaded("banner_1"));

        step("Unity: InterstitialAD.Load", () -> InterstitialAD.Load("inter_1"));
        // Checked between Load and Show, after step has idled the looper, so callbacks posted by
        // Load have already run.
        System.out.println("IsLoaded: " + InterstitialAD.IsLoaded("inter_1"));
        step("Unity: InterstitialAD.Show", () -> InterstitialAD.Show("inter_1"));

        // Requests a 600 by 150 native banner, which matches sizeX and sizeY in the Show options
        // below.
        step("Unity: NativeBannerAd.Load", () -> NativeBannerAd.Load("native_banner_1", 600, 150));
        step("Unity: NativeBannerAd.Show", () -> NativeBannerAd.Show("native_banner_1",
                "{\"posX\":0,\"posY\":1800,\"sizeX\":600,\"sizeY\":150,\"hasNoAd\":true,\"source\":\"banner\"}"));
        step("Unity: AdManager.HideNativeBanner", () -> AdManager.HideNativeBanner("native_banner_1"));

        step("Unity: NativeVideoAd.SetMaxClickCnt", () -> NativeVideoAd.SetMaxClickCnt(1));
        // The two units end differently: the first through an ad click followed by HideNativeFull,
        // the second through the user's close control.
        for (String unit : new String[]{"native_full_1", "native_full_2"}) {
            step("Unity: NativeVideoAd.Load", () -> NativeVideoAd.Load(unit));
            step("Unity: NativeVideoAd.Show", () -> NativeVideoAd.Show(unit));
            // Show starts a separate activity, and it is built here so that its views exist for
            // the lookups below.
            Activity full = launchStarted(game);
            TextView btnClose = full.findViewById(R.id.btnClose);
            System.out.println("  close control: \"" + btnClose.getText() + "\"");
            if (unit.equals("native_full_1")) {
                // The click is performed on the title's parent view rather than on the title
                // itself.
                step("User: clicks the ad", () -> ((View) full.findViewById(R.id.native_title).getParent()).performClick());
                step("Unity: AdManager.HideNativeFull", () -> AdManager.HideNativeFull(unit));
            } else {
                step("User: clicks the close control", btnClose::performClick);
            }
        }

        step("Unity: AdManager.ShowSplashAD", () -> AdManager.ShowSplashAD("splash_1"));
        // The activity started by ShowSplashAD is built here; the permission request it leads to
        // is then read from the game activity.
        launchStarted(game);
        var request = shadowOf(game).getLastRequestedPermission();
        // Taking it off the started-activity queue keeps a later launchStarted from building it.
        shadowOf(game).getNextStartedActivity(); // the permission dialog
        step("Android: the user grants " + String.join(", ", request.requestedPermissions), () -> {
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission
            // is reported as granted. The original request code is passed back so the handler
            // recognises the answer.
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        });

        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        HttpServer configServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The asset is read once and then sent for every path, so each requested URL receives the
        // same bytes.
        byte[] config = Files.readAllBytes(Paths.get("src/main/assets/abconfig.json"));
        configServer.createContext("/", exchange -> {
            System.out.println("config server: GET " + exchange.getRequestURI());
            // The declared length is the exact byte count, so the whole body is written before
            // close.
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        configServer.start();
        // Points the format at the local server's port; the three %s segments end up in the
        // request path that the handler prints.
        RemoteConfigManager.configUrlFormat = "http://127.0.0.1:" + configServer.getAddress().getPort()
                + "/RemoteConfig/%s/%s/%s/abconfig.json";
        // Counted down once by the init callback; await returns after that, or after 20 seconds,
        // whichever comes first.
        CountDownLatch inited = new CountDownLatch(1);
        step("Game: TpApi.Init", () -> TpApi.Init(game, success -> {
            System.out.println("  InitListener.OnInited(" + success + ")");
            inited.countDown();
        }));
        inited.await(20, TimeUnit.SECONDS);
        // Stopped only after the callback or the timeout, so the fetch can still reach the server;
        // a delay of 0 closes it at once.
        configServer.stop(0);
        System.out.println("GetUserType: \"" + TpApi.GetUserType() + "\"");

        // For each type, the listener is set before Load so the load callbacks reach it. Show may
        // start an activity, which launchStarted then builds.
        for (String type : new String[]{"REWARD", "INT_NORMAL", "SPLASH"}) {
            TpApi.SetAdListener(type, new PrintingListener(type));
            // The same user and custom-data JSON goes with every type.
            step("Game: TpApi.Load " + type, () -> TpApi.Load(type, "{\"userId\":\"u_42\",\"customData\":\"level_3\"}"));
            System.out.println("IsAvaiable(" + type + "): " + TpApi.IsAvaiable(type));
            step("Game: TpApi.Show " + type, () -> TpApi.Show(game, type));
            launchStarted(game);
        }

        // The third argument is a JSON object that carries the app id and the open id.
        step("Game: WechatAPI.Init", () -> WechatAPI.Init(game,
                success -> System.out.println("  IInitListener.OnInited(" + success + ")"),
                "{\"WX_APP_ID\":\"wx_example\",\"OpenId\":\"o_example\"}"));
        System.out.println("IsWechatInstalled: " + WechatAPI.IsWechatInstalled());
        step("Game: WechatAPI.Login", WechatAPI::Login);
        // WechatLoginHelper.login shows a toast when WeChat is not installed; otherwise this
        // prints whatever toast came last.
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        step("Game: WechatAPI.WechatShareText", () -> WechatAPI.WechatShareText(0, "Come and play"));
        System.out.println("done");
    }

    /** Android's part: starts the activity that the last call asked for, and lets it run. */
    private Activity launchStarted(Activity from) {
        // Takes and removes the next queued intent, so each started activity is built at most
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            // Null when the last call started nothing, for example a Show that opened no screen.
            return null;
        }
        System.out.println("Android: starts " + next.getComponent().getShortClassName());
        try {
            // Loads the class named in the intent's component, so any activity the code starts can
            // be built; a class that is not an Activity throws ClassCastException.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent lets the new activity read its extras through getIntent.
            Activity started = Robolectric.buildActivity(cls, next).setup().get();
            // An empty step only idles the looper and prints the Unity messages produced while the
            // new activity started.
            step("Android: the activity runs", () -> { });
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void step(String title, Runnable call) {
        System.out.println(title);
        call.run();
        // Runs every task posted to the main looper so far, so callbacks posted by the call happen
        // before messages are read.
        shadowOf(Looper.getMainLooper()).idle();
        var messages = ShadowLog.getLogsForTag("Unity");
        // Starts from the count already printed, so each step prints only new messages; for
        // example, with 3 seen and 5 logged, entries 3 and 4 are printed.
        for (; unityMessagesSeen < messages.size(); unityMessagesSeen++) {
            System.out.println("  UnitySendMessage " + messages.get(unityMessagesSeen).msg);
        }
    }

    /**
     * Prints each ad event tagged with the type it was registered for; only OnAdFail and OnAdClose
     * print their second argument.
     */
    private static class PrintingListener implements IAdListener {
        private final String type;

        PrintingListener(String type) {
            this.type = type;
        }

        private void print(String event) {
            System.out.println("  IAdListener[" + type + "]." + event);
        }

        public void OnAdLoad(String key) { print("OnAdLoad(" + key + ")"); }

        public void OnAdFail(String key, String msg) { print("OnAdFail(" + key + ", " + msg + ")"); }

        public void OnAdImpression(String key, String info) { print("OnAdImpression(" + key + ")"); }

        public void OnAdClick(String key, String info) { print("OnAdClick(" + key + ")"); }

        public void OnAdClose(String key, boolean rewarded) { print("OnAdClose(" + key + ", " + rewarded + ")"); }

        public void OnReward(String key, String info) { print("OnReward(" + key + ")"); }
    }
}
