/*
 * Writes the current archive on a background thread. Before writing, it takes the temp folder from
 * the settings form and, for ZIP archives, the level and Huffman options. When compress is set, it
 * gzips the temp file behind a new progress canvas. It then ends an external request or returns to
 * the browser. On failure it closes the archive and shows the error before going back to the
 * browser.
 */
package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

import java.io.IOException;

public final class ArchiveWorker extends Thread {
	private final PowerGrasp midlet;
	private final boolean compress;
	/**
	 * midlet is used for the archive, display and settings lookups; app serves only as the
	 * progress canvas's parent.
	 */
	private final PowerGrasp app;
	private final ProgressListener listener;
	
	public ArchiveWorker(PowerGrasp midlet, boolean compress, PowerGrasp app, ProgressListener listener) {
		this.midlet = midlet;
		this.compress = compress;
		this.app = app;
		this.listener = listener;
	}
	
	public final void run() {
		// The temp folder is set before write so that temporary files go to the folder the user
		// chose; this cast requires the settings object to be a PathSettingsForm.
		try {
			// Ganti direktori temporary file sesuai pengaturan user.
			CacheDirectory.setPath(((PathSettingsForm)PowerGrasp.getSettings(midlet)).tempPath);
						
			// Set tingkatan kompresi zip.
			if (PowerGrasp.getArchive(midlet) instanceof ZipArchive) {
				// Copies the form's static options into ZipArchive's static fields, so they take
				// effect on the write below.
				ZipArchive.compressionLevel = CompressionSettingsForm.compressionLevel;
				ZipArchive.staticHuffman = CompressionSettingsForm.huffmanEnabled;
			}
			
			PowerGrasp.getArchive(midlet).write();
			
			// Kompres!
			if (compress) {
				String tmpPath = TempFiles.getTempPath();
				// Swaps the .tmp suffix for .gz; for example, /e:/a.tar.tmp becomes /e:/a.tar.gz.
				String gzPath = new StringBuffer().append(tmpPath.substring(0, tmpPath.length() - ".tmp".length()))
					.append(".gz").toString();

				// Hapus progress bar lama.
				PowerGrasp.setProgressCanvas(midlet, null);
				PowerGrasp.setProgressCanvas(midlet, new ProgressCanvas(new StringBuffer()
						.append("Compression in ").append(gzPath.substring(gzPath.lastIndexOf('/') + 1)).toString(),
						PowerGrasp.getDisplay(midlet), app));
				// For an external request the canvas is created but not shown.
				if (!PowerGrasp.externalRequest)
					PowerGrasp.getDisplay(midlet).setCurrent(PowerGrasp.getProgressCanvas(midlet));
				TempFiles.compress(gzPath, listener);
			}
			
			// Selesai: tutup permintaan dari luar, atau kembali ke browser.
			if (PowerGrasp.externalRequest) {
				PowerGrasp.finishRequest();
			} else {
				PowerGrasp.showBrowser(midlet);
			}
		} catch (Exception exc) {
			try {
				// Closing is attempted before reporting; a failed close is only printed, so the
				// original error is still shown.
				PowerGrasp.getArchive(midlet).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			PowerGrasp.showErrorThen(midlet, exc, PowerGrasp.getBrowser(midlet));
		}
	}
}
