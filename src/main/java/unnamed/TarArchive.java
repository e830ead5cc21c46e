/*
 * Opening scans the headers in sequence and records where each entry's data starts, keeping
 * regular files (type '0' or NUL) and folders ('5'). Other entry types are skipped along with
 * their data. readStored later reads data by that offset. A missing file gives an empty archive to
 * fill through add, and writeTo emits header, data and padding per entry, then the end blocks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Arsip TAR/THM dengan header ustar, blok 512 byte. */
public final class TarArchive extends Archive {
	private TarArchive(String url) {
		super(url);
	}
	
	public static TarArchive open(String url) throws IOException {
		TarArchive tar = new TarArchive(url);
		if (!FileOps.exists(url))
			return tar;
		InputStream in = FileOps.in(url);
		try {
			// The offset starts at 512, the data position after the first header; each loop adds
			// 512 for the next header plus the padded data below.
			for (long offset = 512;; offset += 512) {
				byte[] header = FileOps.read(in, 512);
				// A header whose first byte is zero marks the end of the archive.
				if (header[0] == 0)
					break;
				// A checksum mismatch means the data is not a TAR header.
				if (checksum(header) != octal(header, 148, 8))
					throw new IOException("Bukan arsip TAR");
				
				Entry entry = new Entry();
				String prefix = text(header, 345, 155);
				entry.name = (prefix.length() > 0 ? prefix + "/" : "") + text(header, 0, 100);
				entry.size = octal(header, 124, 12);
				entry.offset = offset;
				if (header[156] == '5' && !entry.name.endsWith("/"))
					entry.name += "/";
				if (header[156] == '0' || header[156] == 0 || header[156] == '5')
					tar.entries.addElement(entry);
				// Rounds up to whole blocks, e.g. a size of 700 becomes 1024.
				long padded = (entry.size + 511) / 512 * 512;
				FileOps.skip(in, padded);
				offset += padded;
			}
		} finally {
			in.close();
		}
		return tar;
	}
	
	final byte[] readStored(Entry entry) throws IOException {
		return FileOps.read(url, entry.offset, (int)entry.size);
	}
	
	final void writeTo(OutputStream out) throws IOException {
		String time = octal(System.currentTimeMillis() / 1000, 11);
		for (int a = 0; a < entries.size(); a++) {
			Entry entry = (Entry)entries.elementAt(a);
			byte[] data = read(entry);
			boolean folder = entry.name.endsWith("/");
			String name = entry.name, prefix = "";
			// Nama lebih dari 100 byte dipecah ke field prefix ustar.
			if (name.length() > 100) {
				// Splits at the last '/' that is not the trailing one, so a folder name keeps its
				// trailing slash in the name field.
				int cut = name.lastIndexOf('/', name.length() - 2);
				prefix = name.substring(0, cut);
				name = name.substring(cut + 1);
			}
			byte[] header = new byte[512];
			put(header, 0, name);
			put(header, 100, folder ? "0000755" : "0000644");
			put(header, 108, "0000000");
			put(header, 116, "0000000");
			put(header, 124, octal(data.length, 11));
			put(header, 136, time);
			header[156] = (byte)(folder ? '5' : '0');
			put(header, 257, "ustar");
			put(header, 263, "00");
			put(header, 345, prefix);
			// Written last because checksum counts this field as spaces: 6 octal digits, NUL and
			// space.
			put(header, 148, octal(checksum(header), 6) + "\0 ");
			
			out.write(header);
			out.write(data);
			// Pads data to a 512-byte boundary, e.g. 700 bytes get 324 zeros and 1024 bytes get
			// none.
			out.write(new byte[(512 - data.length % 512) % 512]);
		}
		// Dua blok kosong menandai akhir arsip.
		out.write(new byte[1024]);
	}
	
	/** Jumlah semua byte header, field checksum dihitung sebagai spasi. */
	private static long checksum(byte[] header) {
		long sum = 0;
		for (int a = 0; a < 512; a++)
			sum += a >= 148 && a < 156 ? ' ' : header[a] & 0xFF;
		return sum;
	}
	
	private static void put(byte[] header, int at, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		System.arraycopy(bytes, 0, header, at, bytes.length);
	}
	
	private static String text(byte[] header, int at, int length) throws IOException {
		int end = at;
		while (end < at + length && header[end] != 0)
			end++;
		return new String(header, at, end - at, "UTF-8");
	}
	
	/**
	 * Accumulates octal digits, skips spaces and stops at a NUL or any other byte; e.g. "0001274"
	 * gives 700.
	 */
	private static long octal(byte[] header, int at, int length) {
		long value = 0;
		for (int a = at; a < at + length; a++) {
			if (header[a] >= '0' && header[a] <= '7')
				value = value * 8 + header[a] - '0';
			else if (header[a] != ' ')
				break;
		}
		return value;
	}
	
	/**
	 * Pads on the left with zeros to the given width; longer values are not cut.
	 */
	private static String octal(long value, int digits) {
		StringBuffer result = new StringBuffer(Long.toString(value, 8));
		while (result.length() < digits)
			result.insert(0, '0');
		return result.toString();
	}
}
