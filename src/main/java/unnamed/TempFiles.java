package unnamed;

import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** File .tmp pendamping arsip .gz: TAR yang sudah dibuka dari gzip. */
public final class TempFiles {
	private static String tempPath;
	
	/** Ingat path tmp; kalau file .gz sudah ada, buka isinya ke sana. */
	public static void prepare(String gzUrl, String tmpUrl) throws IOException {
		tempPath = tmpUrl;
		if (FileOps.exists(gzUrl))
			FileOps.copy(new GZIPInputStream(FileOps.in(gzUrl)), FileOps.out(tmpUrl), null, 0);
	}
	
	public static String getTempPath() {
		return tempPath;
	}
	
	/** Kompres file tmp ke gzPath sambil melapor jumlah byte, lalu hapus file tmp. */
	public static void compress(String gzPath, ProgressListener listener) throws IOException {
		FileOps.copy(FileOps.in(tempPath), new GZIPOutputStream(FileOps.out(gzPath)), listener, FileOps.size(tempPath));
		FileOps.delete(tempPath);
	}
}
