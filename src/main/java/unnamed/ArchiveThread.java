/*
 * Opens an archive file on a background thread. It chooses a ZIP or TAR reader from the file
 * extension, stores the archive in the app, points the browser at its root folder and then shows
 * the browser. Any exception is reported through PowerGrasp.showError.
 */
package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

public final class ArchiveThread extends Thread {
	private final PowerGrasp app;
	private final String path;
	
	public ArchiveThread(PowerGrasp app, String path) {
		this.app = app;
		this.path = path;
	}
	
	public final void run() {
		try {
			// input ga selalu start file:// lebih baik benerin
			String url = path;
			if (!url.startsWith("file://"))
				url = new StringBuffer().append("file://").append(path).toString();
			
			System.out.println(new StringBuffer().append("Arsipkan ke: ").append(url).toString());
			// Akhiran huruf besar juga dikenali.
			String type = url.toLowerCase();
			
			// Untuk .gz, siapkan path .tmp pendampingnya.
			if (type.endsWith(".gz"))
				TempFiles.prepare(url,
						new StringBuffer().append(url.substring(0, url.length() - ".gz".length())).append(".tmp").toString());
			
			if (type.endsWith(".zip") || type.endsWith(".jar"))
				PowerGrasp.setArchive(app, ZipArchive.open(url));
			else if (type.endsWith(".tar") || type.endsWith(".thm"))
				PowerGrasp.setArchive(app, TarArchive.open(url));
			else if (type.endsWith(".gz"))
				PowerGrasp.setArchive(app, TarArchive.open(TempFiles.getTempPath()));
			
			PowerGrasp.getBrowser(app).setArchive(PowerGrasp.getArchive(app));
			PowerGrasp.getBrowser(app).setArchiveName(url.substring(url.lastIndexOf('/') + 1));
			PowerGrasp.getBrowser(app).openFolder("/");
			// select is called only when the root listing has at least one entry.
			if (PowerGrasp.getArchive(app).list("/").hasMoreElements())
				PowerGrasp.getBrowser(app).select(-1, true);
			PowerGrasp.archiveOpened(app);
			app.resumeRequest();
			PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getBrowser(app));
		} catch (Exception e) {
			PowerGrasp.showError(app, e);
		}
	}
}
