/*
 * Downloads a JAD over HTTP, pulls out its MIDlet-Version value and compares it part by part with
 * the running MIDlet's own version. The server's version is returned only when it is newer,
 * otherwise null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/** Cek versi terbaru dari JAD di server update. */
public final class UpdateServer {
	/** Versi di JAD pada url kalau lebih baru dari versi MIDlet ini, selain itu null. */
	public static String findNewVersion(MIDlet midlet, String url) throws IOException {
		HttpConnection connection = (HttpConnection)Connector.open(url);
		try {
			// Any status other than 200 becomes an IOException that carries the code.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream jad = new ByteArrayOutputStream();
			FileOps.copy(in, jad, null, 0);
			String text = new String(jad.toByteArray(), "UTF-8");
			int start = text.indexOf("MIDlet-Version:");
			if (start == -1)
				throw new IOException("MIDlet-Version tidak ada");
			int end = text.indexOf('\n', start);
			// The value runs to the next newline or to the end of the text; trim drops the space
			// after the colon and any trailing carriage return.
			String version = text.substring(start + "MIDlet-Version:".length(), end == -1 ? text.length() : end).trim();
			return isNewer(version, midlet.getAppProperty("MIDlet-Version")) ? version : null;
		} finally {
			connection.close();
		}
	}
	
	/** Bandingkan angka demi angka: "1.10.0" lebih baru dari "1.9.0". */
	static boolean isNewer(String version, String current) {
		// The appended "." lets number always find a dot. Example: "1.0" against "1.0.0" matches 1
		// with 1 and 0 with 0, then an empty a counts as 0 against b's last 0, so the result is
		// false.
		String a = version + ".", b = current + ".";
		while (a.length() > 0 || b.length() > 0) {
			int x = number(a), y = number(b);
			if (x != y)
				return x > y;
			a = a.substring(a.indexOf('.') + 1);
			b = b.substring(b.indexOf('.') + 1);
		}
		return false;
	}
	
	private static int number(String version) {
		// An empty remainder counts as 0, so the shorter version is padded with zeros; a
		// non-numeric part throws NumberFormatException.
		return version.length() == 0 ? 0 : Integer.parseInt(version.substring(0, version.indexOf('.')).trim());
	}
}
