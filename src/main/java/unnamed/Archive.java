package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/** Daftar entri arsip (nama tanpa "/" di depan, folder berakhir "/"); data dibaca saat perlu. */
public abstract class Archive {
	static final class Entry {
		String name;
		/** URL file sumber untuk entri baru, null untuk entri dari file arsip. */
		String source;
		long offset;
		long size;
		long packedSize;
		int method;
	}
	
	final String url;
	Vector entries = new Vector();
	
	Archive(String url) {
		this.url = url;
	}
	
	/** Nama-nama yang langsung berada di folder ("/" akar, sub-folder berakhir dengan "/"). */
	public final Enumeration list(String folder) {
		String prefix = folder.substring(1);
		Vector names = new Vector();
		for (int a = 0; a < entries.size(); a++) {
			String name = ((Entry)entries.elementAt(a)).name;
			if (name.startsWith(prefix) && name.length() > prefix.length()) {
				name = name.substring(prefix.length());
				// Folder yang tak punya entri sendiri tetap muncul dari path isinya.
				if (name.indexOf('/') != -1)
					name = name.substring(0, name.indexOf('/') + 1);
				if (!names.contains(name))
					names.addElement(name);
			}
		}
		return names.elements();
	}
	
	/** Tambahkan file atau folder (berakhir "/") name dari folder baseUrl, beserta isinya. */
	public final void add(String baseUrl, String name) throws IOException {
		Entry entry = new Entry();
		entry.name = name;
		entry.source = baseUrl + name;
		entries.addElement(entry);
		if (name.endsWith("/")) {
			for (Enumeration e = FileOps.list(entry.source); e.hasMoreElements();)
				add(baseUrl, name + e.nextElement());
		} else
			entry.size = FileOps.size(entry.source);
	}
	
	final byte[] read(Entry entry) throws IOException {
		if (entry.name.endsWith("/"))
			return new byte[0];
		return entry.source != null ? FileOps.read(entry.source, 0, (int)entry.size) : readStored(entry);
	}
	
	abstract byte[] readStored(Entry entry) throws IOException;
	
	abstract void writeTo(OutputStream out) throws IOException;
	
	/** Tulis ke file di folder sementara, lalu pindahkan ke file arsip ini. */
	public final void write() throws IOException {
		String cacheUrl = CacheDirectory.prepare() + url.substring(url.lastIndexOf('/') + 1);
		OutputStream out = FileOps.out(cacheUrl);
		try {
			writeTo(out);
		} finally {
			out.close();
		}
		FileOps.move(cacheUrl, url);
	}
	
	public void close() throws IOException {
		entries.removeAllElements();
	}
}
