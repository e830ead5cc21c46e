/*
 * Reads a ZIP's entry table from its central directory and writes every entry back as a new
 * archive, each stored or deflated according to the two static settings. readDirectory finds the
 * end record in the file's tail and fills entries; readStored fetches one entry's bytes through
 * its local header. writeTo takes each entry's bytes through read, writes local headers and data,
 * builds the central directory in memory and ends with the end record. Deflating uses either the
 * platform Deflater or a built-in one-block static-Huffman encoder driven by the base tables
 * filled at class load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/** Arsip ZIP/JAR: dibaca lewat direktori pusat, ditulis dengan metode stored atau deflate. */
public final class ZipArchive extends Archive {
	/** 0 = disimpan tanpa kompresi. */
	public static int compressionLevel = 9;
	/** true: deflate dengan kode Huffman statis (blok tipe 01), false: Deflater (kode dinamis). */
	public static boolean staticHuffman = true;
	
	/**
	 * Smallest match length for each of the 29 length codes (symbols 257 to 285), and smallest
	 * distance for each of the 30 distance codes.
	 */
	private static final int[] lengthBase = new int[29];
	private static final int[] distanceBase = new int[30];
	static {
		// Each base is the previous base plus the span of the previous code's extra bits; e.g.
		// code 7 has no extra bits, so lengthBase[8] = 10 + 1 = 11, and code 8 has one, so
		// lengthBase[9] = 13.
		lengthBase[0] = 3;
		distanceBase[0] = 1;
		for (int a = 1; a < 30; a++) {
			if (a < 29)
				lengthBase[a] = lengthBase[a - 1] + (1 << lengthExtra(a - 1));
			distanceBase[a] = distanceBase[a - 1] + (1 << distanceExtra(a - 1));
		}
		// The series gives 227 + 32 = 259 for the last code, but code 28 stands only for length
		// 258.
		lengthBase[28] = 258;
	}
	
	private ZipArchive(String url) {
		super(url);
	}
	
	public static ZipArchive open(String url) throws IOException {
		ZipArchive zip = new ZipArchive(url);
		if (FileOps.exists(url))
			zip.readDirectory();
		return zip;
	}
	
	private void readDirectory() throws IOException {
		long length = FileOps.size(url);
		// The end record is 22 bytes plus a comment of at most 65535 bytes, so the last 65557
		// bytes always hold it.
		int tailLength = (int)Math.min(length, 65557);
		byte[] tail = FileOps.read(url, length - tailLength, tailLength);
		// Cari akhir direktori pusat dari belakang.
		int end = tailLength - 22;
		// Scans backwards so the last signature wins; a file too short to hold 22 bytes leaves end
		// negative.
		while (end >= 0 && le(tail, end, 4) != 0x06054b50L)
			end--;
		if (end < 0)
			throw new IOException("Bukan arsip ZIP");
		
		// The end record holds the directory's size at offset 12 and its start at offset 16; the
		// entry count at offset 10 bounds the loop.
		byte[] dir = FileOps.read(url, le(tail, end + 16, 4), (int)le(tail, end + 12, 4));
		for (int a = 0, at = 0; a < le(tail, end + 10, 2); a++) {
			if (le(dir, at, 4) != 0x02014b50L)
				throw new IOException("Direktori ZIP rusak");
			Entry entry = new Entry();
			entry.method = (int)le(dir, at + 10, 2);
			entry.packedSize = le(dir, at + 20, 4);
			entry.size = le(dir, at + 24, 4);
			entry.offset = le(dir, at + 42, 4);
			int nameLength = (int)le(dir, at + 28, 2);
			entry.name = new String(dir, at + 46, nameLength, "UTF-8");
			entries.addElement(entry);
			// Each directory record is 46 fixed bytes followed by the name, extra field and
			// comment, whose lengths sit at offsets 28, 30 and 32.
			at += 46 + nameLength + le(dir, at + 30, 2) + le(dir, at + 32, 2);
		}
	}
	
	final byte[] readStored(Entry entry) throws IOException {
		byte[] header = FileOps.read(url, entry.offset, 30);
		if (le(header, 0, 4) != 0x04034b50L)
			throw new IOException("Entri ZIP rusak");
		// The local header's own name and extra-field lengths (offsets 26 and 28) are used,
		// because they may differ from the directory's.
		byte[] data = FileOps.read(url, entry.offset + 30 + le(header, 26, 2) + le(header, 28, 2), (int)entry.packedSize);
		if (entry.method == 0)
			return data;
		if (entry.method != 8)
			throw new IOException("Metode kompresi tidak didukung: " + entry.method);
		// Inflater(true) reads raw deflate data without a zlib wrapper, as ZIP method 8 stores it.
		return FileOps.read(new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true)), (int)entry.size);
	}
	
	final void writeTo(OutputStream out) throws IOException {
		Calendar now = Calendar.getInstance();
		// DOS time: hour, minute and seconds in two-second units fill the low 16 bits, years since
		// 1980, month and day the high 16; e.g. 14:30:10 gives 14<<11 | 30<<5 | 5.
		long dosTime = now.get(Calendar.HOUR_OF_DAY) << 11 | now.get(Calendar.MINUTE) << 5 | now.get(Calendar.SECOND) / 2
				| (long)((now.get(Calendar.YEAR) - 1980) << 9 | (now.get(Calendar.MONTH) + 1) << 5 | now.get(Calendar.DAY_OF_MONTH)) << 16;
		ByteArrayOutputStream dir = new ByteArrayOutputStream();
		long offset = 0;
		for (int a = 0; a < entries.size(); a++) {
			Entry entry = (Entry)entries.elementAt(a);
			byte[] data = read(entry);
			CRC32 crc = new CRC32();
			crc.update(data, 0, data.length);
			byte[] packed = data;
			int method = 0;
			// Empty entries stay stored even when a level is set, as does everything at level 0.
			if (compressionLevel > 0 && data.length > 0) {
				packed = staticHuffman ? deflateStatic(data) : deflate(data);
				method = 8;
			}
			byte[] name = entry.name.getBytes("UTF-8");
			
			// Bagian yang sama di header lokal dan di direktori pusat; flag 0x800: nama UTF-8.
			ByteArrayOutputStream common = new ByteArrayOutputStream();
			// 26 shared bytes: version needed, flags, method, time, CRC, packed and real size,
			// name length and a zero extra length, so a local header is 30 bytes plus the name.
			le(common, 20, 2);
			le(common, 0x800, 2);
			le(common, method, 2);
			le(common, dosTime, 4);
			le(common, crc.getValue(), 4);
			le(common, packed.length, 4);
			le(common, data.length, 4);
			le(common, name.length, 2);
			le(common, 0, 2);
			
			le(out, 0x04034b50L, 4);
			common.writeTo(out);
			out.write(name);
			out.write(packed);
			
			// A directory record adds "version made by" before the shared bytes, then six zero
			// bytes for comment length, disk number and internal attributes, external attributes
			// marking names ending in "/" as folders, and the local header's offset.
			le(dir, 0x02014b50L, 4);
			le(dir, 20, 2);
			common.writeTo(dir);
			le(dir, 0, 6);
			le(dir, entry.name.endsWith("/") ? 0x10 : 0, 4);
			le(dir, offset, 4);
			dir.write(name);
			// Must match exactly what was written to out for this entry, or later offsets in the
			// directory point at the wrong bytes.
			offset += 30 + name.length + packed.length;
		}
		dir.writeTo(out);
		// End record: signature, two zero disk numbers, entry counts for this disk and overall,
		// directory size, directory start and an empty comment.
		le(out, 0x06054b50L, 4);
		le(out, 0, 4);
		le(out, entries.size(), 2);
		le(out, entries.size(), 2);
		le(out, dir.size(), 4);
		le(out, offset, 4);
		le(out, 0, 2);
	}
	
	private static byte[] deflate(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out, new Deflater(compressionLevel, true));
		deflater.write(data);
		deflater.close();
		return out.toByteArray();
	}
	
	/** Deflate satu blok dengan kode Huffman statis (RFC 1951, BTYPE 01) dan LZ77 sederhana. */
	static byte[] deflateStatic(byte[] data) {
		Bits bits = new Bits();
		// BFINAL = 1, BTYPE = 01.
		bits.put(3, 3);
		// Posisi + 1 terakhir untuk tiap hash dari 3 byte.
		int[] head = new int[1 << 15];
		for (int pos = 0; pos < data.length;) {
			int length = 0, distance = 0;
			if (pos + 2 < data.length) {
				// 15-bit hash of the next three bytes. Storing pos + 1 lets 0 mean an empty slot,
				// and only the latest position for each hash is tried.
				int hash = ((data[pos] & 0xFF) << 10 ^ (data[pos + 1] & 0xFF) << 5 ^ (data[pos + 2] & 0xFF)) & 0x7FFF;
				int match = head[hash] - 1;
				head[hash] = pos + 1;
				distance = pos - match;
				// Bytes are compared one by one, so a hash collision just gives a short length and
				// a literal; a match may run into the current position, which deflate allows.
				if (match >= 0 && distance <= 32768)
					while (length < 258 && pos + length < data.length && data[match + length] == data[pos + length])
						length++;
			}
			if (length >= 3) {
				int code = 0;
				// Picks the largest code whose base does not exceed length; e.g. length 14:
				// lengthBase[9] = 13 fits and lengthBase[10] = 15 does not, so symbol 266 with one
				// extra bit of value 1.
				while (code < 28 && lengthBase[code + 1] <= length)
					code++;
				bits.symbol(257 + code);
				bits.put(length - lengthBase[code], lengthExtra(code));
				code = 0;
				while (code < 29 && distanceBase[code + 1] <= distance)
					code++;
				// Static distance codes are plain 5-bit codes, written most significant bit first
				// like Huffman codes.
				bits.code(code, 5);
				bits.put(distance - distanceBase[code], distanceExtra(code));
				pos += length;
			} else
				bits.symbol(data[pos++] & 0xFF);
		}
		// Symbol 256 ends the block.
		bits.symbol(256);
		// Sisa bit terakhir didorong keluar.
		bits.put(0, 7);
		return bits.toByteArray();
	}
	
	private static int lengthExtra(int code) {
		// Codes 8 to 27 get code / 4 - 1 extra bits, e.g. code 12 gets 2.
		return code < 8 || code == 28 ? 0 : code / 4 - 1;
	}
	
	private static int distanceExtra(int code) {
		// Codes 4 and up get code / 2 - 1 extra bits, e.g. code 29 gets 13.
		return code < 4 ? 0 : code / 2 - 1;
	}
	
	/** Penulis bit deflate: nilai biasa mulai dari bit terendah, kode Huffman dari bit tertinggi. */
	private static final class Bits extends ByteArrayOutputStream {
		private int bitBuffer;
		private int bitCount;
		
		void put(int value, int length) {
			// bitCount stays below 8 between calls, so values of up to 13 bits still fit in the
			// int.
			bitBuffer |= value << bitCount;
			for (bitCount += length; bitCount >= 8; bitCount -= 8) {
				write(bitBuffer & 0xFF);
				bitBuffer >>>= 8;
			}
		}
		
		void code(int code, int length) {
			int reversed = 0;
			for (int a = 0; a < length; a++)
				reversed = reversed << 1 | (code >> a & 1);
			put(reversed, length);
		}
		
		void symbol(int value) {
			// Static table: literals 0 to 143 take 8-bit codes from 0x30, 144 to 255 9-bit codes
			// from 0x190, 256 to 279 7-bit codes from 0, and 280 to 287 8-bit codes from 0xC0.
			if (value < 144)
				code(0x30 + value, 8);
			else if (value < 256)
				code(0x190 + value - 144, 9);
			else if (value < 280)
				code(value - 256, 7);
			else
				code(0xC0 + value - 280, 8);
		}
	}
	
	private static long le(byte[] b, int at, int length) {
		long value = 0;
		for (int a = length - 1; a >= 0; a--)
			value = value << 8 | (b[at + a] & 0xFF);
		return value;
	}
	
	private static void le(OutputStream out, long value, int length) throws IOException {
		for (int a = 0; a < length; a++)
			out.write((int)(value >> 8 * a));
	}
}
