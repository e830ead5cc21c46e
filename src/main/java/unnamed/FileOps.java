/*
 * Small file helpers over FileConnection. Each opens a connection for one URL and closes it before
 * returning, while the streams from in and out stay in use after their connection is closed. copy
 * always closes both streams, and read(url, offset, length) combines in, skip and read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** Baca-tulis file lewat FileConnection (JSR 75); alamat berupa URL "file:///...". */
public final class FileOps {
	private static FileConnection open(String url) throws IOException {
		return (FileConnection)Connector.open(url);
	}
	
	public static boolean exists(String url) throws IOException {
		FileConnection fc = open(url);
		boolean exists = fc.exists();
		fc.close();
		return exists;
	}
	
	public static long size(String url) throws IOException {
		FileConnection fc = open(url);
		long size = fc.fileSize();
		fc.close();
		return size;
	}
	
	/** Stream tetap bisa dibaca setelah koneksinya ditutup. */
	public static InputStream in(String url) throws IOException {
		FileConnection fc = open(url);
		InputStream in = fc.openInputStream();
		fc.close();
		return in;
	}
	
	public static OutputStream out(String url) throws IOException {
		FileConnection fc = open(url);
		try {
			// An existing file is truncated to zero length rather than appended to; a missing one
			// is created. The connection closes in finally even if that fails.
			if (fc.exists())
				fc.truncate(0);
			else
				fc.create();
			return fc.openOutputStream();
		} finally {
			fc.close();
		}
	}
	
	public static void delete(String url) throws IOException {
		FileConnection fc = open(url);
		if (fc.exists())
			fc.delete();
		fc.close();
	}
	
	public static Enumeration list(String folderUrl) throws IOException {
		FileConnection fc = open(folderUrl);
		Enumeration names = fc.list();
		fc.close();
		return names;
	}
	
	/** Buat setiap folder dari path yang belum ada di bawah baseDir. */
	public void createFolder(String baseDir, String path) throws IOException {
		// A trailing '/' is added so the last segment is created too, and each prefix is made in
		// order, parents first. For example, "a/b" creates "a/" then "a/b/" under baseDir; an
		// empty path creates nothing.
		if (path.length() > 0 && !path.endsWith("/"))
			path = path.concat("/");
		for (int a = path.indexOf('/'); a != -1; a = path.indexOf('/', a + 1)) {
			FileConnection fc = open(baseDir + path.substring(0, a + 1));
			if (!fc.exists())
				fc.mkdir();
			fc.close();
		}
	}
	
	/** Pindahkan file: rename() hanya bisa di folder yang sama, jadi salin lalu hapus. */
	public static void move(String from, String to) throws IOException {
		copy(in(from), out(to), null, 0);
		delete(from);
	}
	
	/** Salin semua byte lalu tutup kedua stream, sambil melapor ke listener (boleh null). */
	public static void copy(InputStream in, OutputStream out, ProgressListener listener, long total) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			long done = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				if (listener != null)
					listener.progress(done += n, total);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	public static byte[] read(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		// InputStream.read may return fewer bytes than asked, so the loop continues until length
		// bytes are in; an early end of stream throws instead. A length of 0 returns an empty
		// array.
		for (int done = 0, n; done < length; done += n)
			if ((n = in.read(data, done, length - done)) == -1)
				throw new IOException("File terpotong");
		return data;
	}
	
	public static byte[] read(String url, long offset, int length) throws IOException {
		InputStream in = in(url);
		try {
			skip(in, offset);
			return read(in, length);
		} finally {
			in.close();
		}
	}
	
	public static void skip(InputStream in, long count) throws IOException {
		// skip may skip fewer bytes than asked, so the loop repeats; a result of 0 or less is
		// treated as a truncated file to avoid looping forever.
		for (long n; count > 0; count -= n)
			if ((n = in.skip(count)) <= 0)
				throw new IOException("File terpotong");
	}
}
