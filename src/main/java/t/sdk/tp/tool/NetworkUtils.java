package t.sdk.tp.tool;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import t.sdk.api.Callback.WithResult;

public class NetworkUtils {
	private static final NetworkUtils instance = new NetworkUtils();

	public static NetworkUtils getInstance() {
		return instance;
	}

	/**
	 * HTTP GET on the calling thread. cb_ gets true and the body for a 200 answer; otherwise false
	 * and the status or error text.
	 */
	public void fetch(String url_, WithResult cb_) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url_).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				cb_.OnCall(false, "HTTP " + code);
				return;
			}
			String body;
			try (InputStream is = conn.getInputStream()) {
				body = StreamUtil.readString(is);
			}
			cb_.OnCall(true, body);
		} catch (IOException e) {
			cb_.OnCall(false, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
