package unnamed;

import java.io.IOException;

/**
 * Creates one folder under owner.baseDir on its own thread. The listener is told only on success,
 * never after an IOException.
 */
final class FolderCreator extends Thread {
	private final String folderPath;
	private final ExtractSession owner;
	
	FolderCreator(ExtractSession owner, String path) {
		this.owner = owner;
		this.folderPath = path;
	}
	
	// Bikin folder di background.
	public final void run() {
		try {
			owner.fileOps.createFolder(owner.baseDir, folderPath);

			// Beres, kabari listener kalau folder sudah dibuat.
			owner.listener.folderCreated();
		} catch (IOException exc) {
			System.err.println("Gagal membuat folder!");
			exc.printStackTrace();
		}
	}
}
