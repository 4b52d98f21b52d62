package tp.sdk.wechat.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ralbelix.utils.TestHost;
import com.ralbelix.utils.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.wechat.internal.WechatManager;

@RunWith(RobolectricTestRunner.class)
public class WechatAPITest {
    private static final String REFRESH = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> toWechat = new ArrayList<>();
    private boolean installed = true;
    /** What the WeChat app hands back through WXEntryActivity: a BaseReq or a BaseResp. */
    private Object fromWechat;

    @Before
    public void setUp() {
        WechatManager.getInstance().api = null;
        List<Boolean> inited = new ArrayList<>();
        WechatAPI.Init(app, inited::add, "{\"WX_APP_ID\":\"wx1\",\"OpenId\":\"o1\"}");
        assertEquals(List.of(true), inited);
    }

    /** Stands in for the WeChat app: records what is sent to it, and answers the entry activity. */
    private void useFakeWechat() {
        WechatManager.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return installed;
                        case "handleIntent":
                            IWXAPIEventHandler handler = (IWXAPIEventHandler) args[1];
                            if (fromWechat instanceof BaseReq) {
                                handler.onReq((BaseReq) fromWechat);
                            } else {
                                handler.onResp((BaseResp) fromWechat);
                            }
                            return true;
                        default:
                            toWechat.add(method.getName() + " " + args[0]);
                            toWechat.add(args[0]);
                            return true;
                    }
                });
    }

    @Test
    public void init_takesTheIds_createsTheApi_andRegistersTheRefreshBroadcast() {
        assertEquals("wx1", WechatManager.getInstance().appId);
        assertEquals("o1", WechatManager.getInstance().openId);
        assertTrue(WechatManager.getApi() != null);
        assertFalse(WechatAPI.IsWechatInstalled());

        useFakeWechat();
        app.sendBroadcast(new Intent(REFRESH));
        TestHost.idle();
        assertEquals("registerApp wx1", toWechat.get(0));
    }

    @Test
    public void setWechatConfig_updatesOnlyTheIdsItHas() {
        WechatAPI.SetWechatConfig("{\"WX_APP_ID\":\"\",\"OpenId\":\"o2\"}");
        assertEquals("wx1", WechatManager.getInstance().appId);
        assertEquals("o2", WechatManager.getInstance().openId);
        WechatAPI.SetWechatConfig("{\"WX_APP_ID\":\"wx3\"}");
        assertEquals("wx3", WechatManager.getInstance().appId);
        assertEquals("o2", WechatManager.getInstance().openId);
    }

    @Test
    public void login_sendsAnAuthRequest_orWithoutWechatOnlyTellsTheUser() {
        useFakeWechat();
        WechatAPI.Login();
        SendAuth.Req req = (SendAuth.Req) toWechat.get(1);
        assertEquals("snsapi_userinfo", req.scope);

        toWechat.clear();
        installed = false;
        WechatAPI.Login();
        TestHost.idle();
        assertTrue(toWechat.isEmpty());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shares_sendTheMatchingMessage() throws Exception {
        useFakeWechat();
        byte[] thumb = {1, 2, 3};
        File img = File.createTempFile("share", ".png");
        File thumbFile = File.createTempFile("thumb", ".png");
        Files.write(thumbFile.toPath(), thumb);

        WechatAPI.WechatShareText(SendMessageToWX.Req.WXSceneSession, "hi");
        WechatAPI.WechatShareImage(SendMessageToWX.Req.WXSceneTimeline, new byte[]{9}, thumb);
        WechatAPI.WechatShareUrl(SendMessageToWX.Req.WXSceneFavorite, "title", "https://game.example/p", thumb, "desc");
        WechatAPI.WechatShareImageByPath(SendMessageToWX.Req.WXSceneSession, img.getPath(), thumbFile.getPath());

        SendMessageToWX.Req text = (SendMessageToWX.Req) toWechat.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("hi", ((WXTextObject) text.message.mediaObject).text);

        SendMessageToWX.Req image = (SendMessageToWX.Req) toWechat.get(3);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertArrayEquals(new byte[]{9}, ((WXImageObject) image.message.mediaObject).imageData);
        assertArrayEquals(thumb, image.message.thumbData);

        SendMessageToWX.Req url = (SendMessageToWX.Req) toWechat.get(5);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, url.scene);
        assertEquals("https://game.example/p", ((WXWebpageObject) url.message.mediaObject).webpageUrl);
        assertEquals("title", url.message.title);
        assertEquals("desc", url.message.description);
        assertArrayEquals(thumb, url.message.thumbData);

        SendMessageToWX.Req byPath = (SendMessageToWX.Req) toWechat.get(7);
        assertEquals(img.getPath(), ((WXImageObject) byPath.message.mediaObject).imagePath);
        assertArrayEquals(thumb, byPath.message.thumbData);
    }

    @Test
    public void wechatsAnswers_reachTheListeners_andALoginKeepsItsCode() {
        useFakeWechat();
        List<Object> heard = new ArrayList<>();
        WechatAPI.SetReqListener(heard::add);
        WechatAPI.SetRespListener(heard::add);

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "code1";
        fromWechat = login;
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        BaseReq req = new SendAuth.Req();
        fromWechat = req;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertEquals(List.of(login, req), heard);
        assertEquals("code1", WechatManager.getInstance().authCode);

        WechatAPI.SetReqListenerNull();
        WechatAPI.SetRespListenerNull();
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        fromWechat = login;
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        assertEquals(2, heard.size());
    }
}
