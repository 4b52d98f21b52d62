package t.sdk.tp.tool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtil {
	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String readString(InputStream is_) throws IOException {
		try (InputStream is = is_) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
