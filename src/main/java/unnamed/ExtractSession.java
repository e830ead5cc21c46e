package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/** Ekstrak entri yang dipilih (folder beserta isinya) ke baseDir di thread sendiri. */
public final class ExtractSession extends Thread {
	final FileOps fileOps = new FileOps();
	public String baseDir;
	final PowerGrasp listener;
	private final Archive archive;
	/** Entri yang dipilih, tanpa "/" di depan. */
	private final String prefix;
	/** Panjang path folder browser yang dibuang dari nama entri. */
	private final int folderLength;
	
	/** path: entri yang disorot di browser arsip, misalnya "/dir/b/". */
	public ExtractSession(PowerGrasp listener, Archive archive, String path) {
		this.listener = listener;
		this.archive = archive;
		prefix = path.substring(1);
		folderLength = path.lastIndexOf('/', path.length() - 2);
	}
	
	public void createFolder(String name) {
		new FolderCreator(this, name).start();
	}
	
	private boolean chosen(String name) {
		return prefix.endsWith("/") ? name.startsWith(prefix) : name.equals(prefix);
	}
	
	public void run() {
		int fileCount = 0;
		for (int a = 0; a < archive.entries.size(); a++) {
			String name = ((Archive.Entry)archive.entries.elementAt(a)).name;
			if (chosen(name) && !name.endsWith("/"))
				fileCount++;
		}
		ProgressCanvas canvas = new ProgressCanvas("Ekstrak", PowerGrasp.getDisplay(listener), listener, fileCount);
		PowerGrasp.getDisplay(listener).setCurrent(canvas);
		try {
			String made = null;
			for (int a = 0; a < archive.entries.size(); a++) {
				Archive.Entry entry = (Archive.Entry)archive.entries.elementAt(a);
				if (!chosen(entry.name))
					continue;
				String name = entry.name.substring(folderLength);
				// Folder induk dibuat dulu (sekali per folder), juga untuk arsip tanpa entri folder.
				String folder = name.substring(0, name.lastIndexOf('/') + 1);
				if (!folder.equals(made))
					fileOps.createFolder(baseDir, made = folder);
				if (name.endsWith("/"))
					continue;
				canvas.setCurrentFile(name, 0);
				canvas.bytesTotal = entry.size;
				byte[] data = archive.read(entry);
				FileOps.copy(new ByteArrayInputStream(data), FileOps.out(baseDir + name), null, 0);
				canvas.bytesDone = data.length;
				canvas.repaint();
			}
			PowerGrasp.showAlert(listener, new Alert(null, "Ekstrak selesai", null, AlertType.INFO),
					PowerGrasp.getBrowser(listener));
		} catch (IOException exc) {
			PowerGrasp.showErrorThen(listener, exc, PowerGrasp.getBrowser(listener));
		}
	}
}
