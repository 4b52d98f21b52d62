/*
 * Builds a WXMediaMessage for text, image bytes, an image path or a web page, and hands each one
 * to send, which wraps it in one SendMessageToWX request for the given scene. The transaction is
 * the message kind plus the current time in milliseconds.
 */
package app.wechat.internal;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Sends a message to WeChat for the scene (SendMessageToWX.Req.WXSceneSession, WXSceneTimeline
 * or WXSceneFavorite); WeChat's answer reaches WXEntryActivity.
 */
public class WechatShareHelper {
	public static void shareText(int scene_, String text_) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text_));
		// The text also serves as the description.
		msg.description = text_;
		send(scene_, "text", msg);
	}

	public static void shareImage(int scene_, byte[] imgData_, byte[] thumbData_) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(imgData_));
		msg.thumbData = thumbData_;
		send(scene_, "img", msg);
	}

	public static void shareUrl(int scene_, String title_, String url_, byte[] thumbData_, String description_) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url_;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title_;
		msg.description = description_;
		msg.thumbData = thumbData_;
		send(scene_, "webpage", msg);
	}

	/**
	 * WeChat reads the image from its path; the thumb is read here. An unreadable thumb is sent
	 * without one.
	 */
	public static void shareImageByPath(int scene_, String imgPath_, String thumbPath_) {
		WXImageObject img = new WXImageObject();
		// Only the path is set, so no image bytes are read here.
		img.setImagePath(imgPath_);
		WXMediaMessage msg = new WXMediaMessage(img);
		try {
			// Paths.get throws InvalidPathException on a malformed path; that is not an
			// IOException, so it is not caught here.
			msg.thumbData = Files.readAllBytes(Paths.get(thumbPath_));
		} catch (IOException e) {
			e.printStackTrace();
		}
		send(scene_, "img", msg);
	}

	private static void send(int scene_, String type_, WXMediaMessage msg_) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// For example, "text" followed by the milliseconds; two sends of the same kind within one
		// millisecond get the same transaction.
		req.transaction = type_ + System.currentTimeMillis();
		req.message = msg_;
		req.scene = scene_;
		WechatManager.getApi().sendReq(req);
	}
}
