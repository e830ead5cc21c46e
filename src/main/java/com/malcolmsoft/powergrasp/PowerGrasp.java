/*
 * Runs an archive manager whose screens are built once in startApp and whose navigation all flows
 * through selectionMade, pickerClosed and commandAction. Opening an archive sets archiveUrl, shows
 * a ProgressCanvas and hands the URL to an ArchiveThread, which reports bytes through progress.
 * Creating one goes from create through Archive.add to an ArchiveWorker. The fields archive,
 * archiveUrl, progressCanvas, session and createSource are written by one step and read by a later
 * one, so the order of screens matters. For example, session must be set from the archive browser
 * before any folder picker command uses it.
 */
package com.malcolmsoft.powergrasp;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AboutForm;
import unnamed.Archive;
import unnamed.ArchiveCreateForm;
import unnamed.ArchiveThread;
import unnamed.ArchiveWorker;
import unnamed.BaseCanvas;
import unnamed.CanvasParent;
import unnamed.CompressionSettingsForm;
import unnamed.ContentHandlerRegistrar;
import unnamed.ExtractSession;
import unnamed.FileNameBox;
import unnamed.FileOps;
import unnamed.FilePicker;
import unnamed.FileRoots;
import unnamed.ProgressCanvas;
import unnamed.ProgressListener;
import unnamed.Settings;
import unnamed.SettingsForm;
import unnamed.TarArchive;
import unnamed.TempFiles;
import unnamed.ZipArchive;

/**
 * MIDlet pengelola arsip: menu utama, browser file, browser arsip, pengaturan dan About.
 */
public final class PowerGrasp extends MIDlet implements CanvasParent, ProgressListener, CommandListener {
	/**
	 * One archive format: its display name and the file extensions that ArchiveCreateForm's
	 * extension index picks from.
	 */
	public static final class Format {
		public final String name;
		public final String[] extensions;
		
		Format(String name, String[] extensions) {
			this.name = name;
			this.extensions = extensions;
		}
	}
	
	/**
	 * Order matters: create treats index 0 as ZIP and every other index as TAR, and only an
	 * extension ending in ".gz" turns on compression.
	 */
	public static final Format[] formats = { new Format("ZIP", new String[] { "zip", "jar" }),
			new Format("TAR", new String[] { "tar", "thm" }), new Format("TAR.GZ", new String[] { "tar.gz" }) };
	public static final String[] contentTypes = { "application/zip", "application/java-archive", "application/x-tar",
			"application/x-tar", "application/x-gzip" };
	/**
	 * Also the file filter of fileBrowser; FilePicker lowercases names before matching, so
	 * "A.TAR.GZ" is listed through ".gz".
	 */
	public static final String[] contentSuffixes = { ".zip", ".jar", ".tar", ".thm", ".gz" };
	/** Sedang melayani permintaan dari program lain. */
	public static boolean externalRequest;
	/**
	 * Set in startApp so that the static finishRequest can end the MIDlet.
	 */
	private static PowerGrasp instance;
	/**
	 * selectionMade compares the chosen row text with these strings, so their order decides the
	 * action; any row other than the first three exits.
	 */
	private static final String[] menuItems = { "Jelajahi file", "Pengaturan", "About", "Keluar" };
	
	final Settings settings = new Settings();
	Display display;
	/**
	 * Archive being browsed or created; pickerClosed closes it when the archive browser is left.
	 */
	Archive archive;
	/**
	 * URL of the last opened or created archive; showBrowser reopens it, and pickerClosed checks
	 * its ".gz" suffix to delete the temporary file.
	 */
	String archiveUrl;
	/**
	 * Non-null only while an archive is being opened or created; progress ignores updates while it
	 * is null.
	 */
	ProgressCanvas progressCanvas;
	BaseCanvas menu;
	FilePicker fileBrowser;
	FilePicker browser;
	FilePicker folderPicker;
	CompressionSettingsForm settingsForm;
	AboutForm about;
	/**
	 * Created when an entry is chosen in the archive browser; the folder picker branches of
	 * selectionMade set its baseDir.
	 */
	ExtractSession session;
	/**
	 * Path chosen with createCommand in the file browser, read by create to split off the parent
	 * folder.
	 */
	String createSource;
	final Command createCommand = new Command("Buat arsip", Command.SCREEN, 2);
	final Command extractCommand = new Command("Ekstrak", Command.SCREEN, 2);
	final Command newFolderCommand = new Command("Folder baru", Command.SCREEN, 2);
	
	protected void startApp() {
		// Layar-layar dibuat sekali saja.
		if (display != null)
			return;
		instance = this;
		display = Display.getDisplay(this);
		menu = new BaseCanvas("Menu", display, this) {
			{
				for (int a = 0; a < menuItems.length; a++)
					items.addElement(menuItems[a]);
				// Highlights the first menu row so FIRE works immediately.
				select(-1, true);
			}
			
			protected boolean animated() {
				return settings.menuAnimation;
			}
		};
		// FilePicker arguments are endings, files, selectFiles, folders and folderPicker. The file
		// browser lists folders plus files matching contentSuffixes and reports file picks. The
		// archive browser lists everything and acts only through extractCommand. The folder picker
		// lists folders only and has an OK command.
		fileBrowser = new FilePicker("Jelajahi file", FileRoots.getRoots(), this, contentSuffixes, true, true, true, false);
		// Each picker is built with a null display, which openFolder needs for error alerts, so
		// setDisplay must come before browsing a drive folder.
		fileBrowser.setDisplay(display);
		fileBrowser.addCommand(createCommand);
		browser = new FilePicker("Arsip", FileRoots.getRoots(), this, null, true, false, true, false);
		browser.setDisplay(display);
		browser.addCommand(extractCommand);
		folderPicker = new FilePicker("Ekstrak ke", FileRoots.getRoots(), this, null, false, false, true, true);
		folderPicker.setDisplay(display);
		folderPicker.addCommand(newFolderCommand);
		settingsForm = new CompressionSettingsForm(display, menu, settings,
				new FilePicker[] { fileBrowser, browser, folderPicker });
		about = new AboutForm(this, menu, "Membuka, membuat dan mengekstrak arsip ZIP, JAR, TAR dan TAR.GZ.");
		// getAppProperty returns null when the attribute is absent from the descriptor.
		about.homeUrl = getAppProperty("MIDlet-Info-URL");
		about.launchUrl = getAppProperty("Update-URL");
		about.addCommand(about.homeCommand);
		about.addCommand(about.updateCommand);
		display.setCurrent(menu);
		new ContentHandlerRegistrar(this);
	}
	
	protected void pauseApp() {
	}
	
	protected void destroyApp(boolean unconditional) {
	}
	
	public static Display getDisplay(PowerGrasp app) {
		return app.display;
	}
	
	public static Archive getArchive(PowerGrasp app) {
		return app.archive;
	}
	
	public static void setArchive(PowerGrasp app, Archive archive) {
		app.archive = archive;
	}
	
	public static FilePicker getBrowser(PowerGrasp app) {
		return app.browser;
	}
	
	public static SettingsForm getSettings(PowerGrasp app) {
		return app.settingsForm;
	}
	
	public static ProgressCanvas getProgressCanvas(PowerGrasp app) {
		return app.progressCanvas;
	}
	
	public static void setProgressCanvas(PowerGrasp app, ProgressCanvas canvas) {
		app.progressCanvas = canvas;
	}
	
	/** Pembukaan arsip selesai: kanvas pemuatan tidak dipakai lagi. */
	public static void archiveOpened(PowerGrasp app) {
		app.progressCanvas = null;
	}
	
	/** Buka lagi arsip yang baru ditulis dan tampilkan di browser arsip. */
	public static void showBrowser(PowerGrasp app) {
		app.open(app.archiveUrl);
	}
	
	public static void showError(PowerGrasp app, Exception e) {
		// Errors without an explicit next screen return to the file browser.
		showErrorThen(app, e, app.fileBrowser);
	}
	
	public static void showErrorThen(PowerGrasp app, Exception e, Displayable next) {
		e.printStackTrace();
		// Cleared so that later progress calls stop repainting a canvas that is no longer meant to
		// be shown.
		app.progressCanvas = null;
		Alert alert = new Alert("Kesalahan!", e.toString(), null, AlertType.ERROR);
		// FOREVER keeps the error on screen until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		showAlert(app, alert, next);
	}
	
	/** Alert ditampilkan sesudah layar yang masih antre, supaya tidak tertimpa layar itu. */
	public static void showAlert(PowerGrasp app, final Alert alert, final Displayable next) {
		final Display display = app.display;
		display.callSerially(new Runnable() {
			public void run() {
				display.setCurrent(alert, next);
			}
		});
	}
	
	/**
	 * Exits the whole MIDlet, not just the archive browser; relies on instance having been set by
	 * startApp.
	 */
	public static void finishRequest() {
		externalRequest = false;
		instance.notifyDestroyed();
	}
	
	public void openUrl(String url) {
		// Marks the request as external so that closing the archive browser ends the MIDlet
		// instead of returning to the file browser.
		externalRequest = true;
		open(url);
	}
	
	private void open(String url) {
		archiveUrl = url;
		progressCanvas = new ProgressCanvas("Membuka " + url.substring(url.lastIndexOf('/') + 1), display, this);
		display.setCurrent(progressCanvas);
		// Opening runs on its own thread; it reports back through progress and the static helpers
		// above.
		new ArchiveThread(this, url).start();
	}
	
	public void progress(long done, long total) {
		// Copied to a local so that a concurrent reset of progressCanvas to null between the check
		// and the use cannot cause a NullPointerException.
		ProgressCanvas canvas = progressCanvas;
		if (canvas != null) {
			canvas.bytesDone = done;
			canvas.bytesTotal = total;
			canvas.repaint();
		}
	}
	
	/**
	 * Branches on the source screen. Menu rows pick a screen or exit. File-browser picks either
	 * start creation or open the file. Archive-browser picks start an ExtractSession and show the
	 * folder picker. The remaining folder-picker commands either ask for a new folder name in the
	 * current folder, or use the selected path as the target and start extraction.
	 */
	public void selectionMade(Displayable dis, Command command, String[] selection) {
		String path = selection[0];
		if (dis == menu) {
			if (path.equals(menuItems[0]))
				display.setCurrent(fileBrowser);
			else if (path.equals(menuItems[1]))
				display.setCurrent(settingsForm);
			else if (path.equals(menuItems[2]))
				display.setCurrent(about);
			else
				notifyDestroyed();
		} else if (dis == fileBrowser) {
			if (command == createCommand) {
				createSource = path;
				display.setCurrent(new ArchiveCreateForm(this));
			} else
				open(path);
		} else if (dis == browser) {
			session = new ExtractSession(this, archive, path);
			display.setCurrent(folderPicker);
		} else if (command == newFolderCommand) {
			session.baseDir = folderPicker.getFolder();
			display.setCurrent(new FileNameBox(this));
		} else {
			session.baseDir = path;
			session.start();
		}
	}
	
	/**
	 * Leaving the archive browser closes the archive and, for a ".gz" archive, deletes the
	 * temporary file. An IOException there is only logged, so navigation continues anyway. Leaving
	 * the folder picker goes back to the archive browser; any other picker returns to the menu.
	 */
	public void pickerClosed(Displayable dis) {
		if (dis == browser) {
			try {
				archive.close();
				if (archiveUrl.toLowerCase().endsWith(".gz"))
					FileOps.delete(TempFiles.getTempPath());
			} catch (IOException exc) {
				exc.printStackTrace();
			}
			if (externalRequest)
				finishRequest();
			else {
				// Daftar file dibaca lagi, siapa tahu ada arsip baru.
				fileBrowser.enter(fileBrowser.getFolder());
				display.setCurrent(fileBrowser);
			}
		} else
			display.setCurrent(dis == folderPicker ? browser : menu);
	}
	
	public void folderCreated() {
		// openFolder re-lists the current folder so the new folder appears, but it leaves nothing
		// highlighted.
		folderPicker.openFolder(folderPicker.getFolder());
	}
	
	/**
	 * Serves both FileNameBox and ArchiveCreateForm. A null name shows a warning and keeps the
	 * same screen. A form name starts create, and a box name starts folder creation. Every other
	 * command, and a successful folder name, returns to the folder picker or the file browser.
	 */
	public void commandAction(Command command, Displayable dis) {
		boolean box = dis instanceof FileNameBox;
		if (command == FileNameBox.okCommand || command == ArchiveCreateForm.okCommand) {
			String name = box ? ((FileNameBox)dis).getSanitizedName() : ((ArchiveCreateForm)dis).getArchiveName();
			if (name == null) {
				display.setCurrent(new Alert(null, "Nama tidak boleh kosong", null, AlertType.WARNING), dis);
				return;
			}
			if (!box) {
				create((ArchiveCreateForm)dis, name);
				return;
			}
			session.createFolder(name);
		}
		display.setCurrent(box ? folderPicker : fileBrowser);
	}
	
	private void create(ArchiveCreateForm form, String name) {
		String folder = createSource.substring(0, createSource.lastIndexOf('/', createSource.length() - 2) + 1);
		String extension = formats[form.getFormatIndex()].extensions[form.getExtensionIndex()];
		String url = folder + name + "." + extension;
		boolean compress = extension.endsWith(".gz");
		try {
			if (compress)
				TempFiles.prepare(url, url.substring(0, url.length() - ".gz".length()) + ".tmp");
			archive = form.getFormatIndex() == 0 ? ZipArchive.open(url)
					: TarArchive.open(compress ? TempFiles.getTempPath() : url);
			archive.add(folder, createSource.substring(folder.length()));
		} catch (IOException exc) {
			// On failure no progress canvas is shown and the user returns to the file browser.
			showErrorThen(this, exc, fileBrowser);
			return;
		}
		archiveUrl = url;
		progressCanvas = new ProgressCanvas("Membuat " + name + "." + extension, display, this);
		display.setCurrent(progressCanvas);
		new ArchiveWorker(this, compress, this, this).start();
	}
}
