/*
 * Starts at the list of drive roots. From there it shows a drive folder through FileOps.list, or
 * an archive folder through Archive.list once setArchive has been called. enter opens a folder and
 * highlights its first row, and fire enters folders. Back climbs one level and calls pickerClosed
 * at the root list or the archive root "/". Remaining commands go to selectionMade with the
 * selected path.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Penjelajah folder di drive ponsel, atau di dalam arsip setelah setArchive. Back naik satu folder,
 * dan di puncak memanggil pickerClosed; perintah lain diteruskan ke selectionMade.
 */
public final class FilePicker extends BaseCanvas implements CommandListener {
	/**
	 * Shared by every picker; PowerGrasp compares commands by identity.
	 */
	public static Command okCommand = new Command("OK", Command.OK, 1);
	public static Command selectCommand = new Command("Pilih", Command.ITEM, 1);
	private static Command backCommand = new Command("Kembali", Command.BACK, 2);
	private final String baseTitle;
	private final String[] roots;
	private final String[] endings;
	private final boolean files;
	private final boolean selectFiles;
	private final boolean folders;
	private final boolean folderPicker;
	private Archive archive;
	private String archiveName;
	/** Folder yang dibuka: null = daftar drive, "file:///c/dir/", atau "/dir/" di dalam arsip. */
	private String folder;
	
	/**
	 * @param files tampilkan file
	 * @param selectFiles FIRE/Pilih pada file dikirim ke selectionMade
	 * @param folders tampilkan folder
	 * @param folderPicker ada perintah OK, dan Pilih memilih folder yang disorot
	 */
	public FilePicker(String title, String[] roots, CanvasParent parent, String[] endings, boolean files,
			boolean selectFiles, boolean folders, boolean folderPicker) {
		super(title, null, parent);
		baseTitle = title;
		this.roots = roots;
		this.endings = endings;
		this.files = files;
		this.selectFiles = selectFiles;
		this.folders = folders;
		this.folderPicker = folderPicker;
		addCommand(backCommand);
		addCommand(selectCommand);
		if (folderPicker)
			addCommand(okCommand);
		setCommandListener(this);
		// With a null folder only the roots are listed, so no alert needs the display that is
		// still null here.
		enter(null);
	}
	
	public void setDisplay(Display display) {
		this.display = display;
	}
	
	public void setArchive(Archive archive) {
		this.archive = archive;
	}
	
	public void setArchiveName(String name) {
		archiveName = name;
	}
	
	public String getFolder() {
		return folder;
	}
	
	public String getSelectedPath() {
		return (folder == null ? "file:///" : folder) + (selected >= 0 ? (String)items.elementAt(selected) : "");
	}
	
	public void openFolder(String path) {
		folder = path;
		items.removeAllElements();
		selected = -1;
		if (archive != null) {
			title = archiveName + path;
			add(archive.list(path));
		} else if (path == null) {
			title = baseTitle;
			for (int a = 0; a < roots.length; a++)
				items.addElement(roots[a]);
		} else {
			title = path.substring(8);
			try {
				add(FileOps.list(path));
			} catch (IOException exc) {
				display.setCurrent(new Alert("Kesalahan!", exc.toString(), null, AlertType.ERROR), this);
			}
		}
		repaint();
	}
	
	private void add(Enumeration names) {
		while (names.hasMoreElements()) {
			String name = (String)names.nextElement();
			// Folders follow the folders flag. A file is shown when files is set and either there
			// is no filter or its lowercased name ends with one of the endings.
			boolean show = name.endsWith("/") ? folders : files && endings == null;
			for (int a = 0; !show && files && endings != null && a < endings.length; a++)
				show = name.toLowerCase().endsWith(endings[a]);
			if (show)
				items.addElement(name);
		}
	}
	
	/** Buka folder dan sorot baris pertamanya. */
	public void enter(String path) {
		openFolder(path);
		select(-1, true);
	}
	
	protected void fire() {
		if (((String)items.elementAt(selected)).endsWith("/"))
			enter(getSelectedPath());
		else if (selectFiles)
			parent.selectionMade(this, selectCommand, new String[] { getSelectedPath() });
	}
	
	public void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			if (folder == null || folder.equals("/"))
				parent.pickerClosed(this);
			else {
				String up = folder.substring(0, folder.lastIndexOf('/', folder.length() - 2) + 1);
				enter(archive == null && up.equals("file:///") ? null : up);
			}
		} else if (command == selectCommand && !folderPicker) {
			if (selected >= 0)
				fire();
		} else
			parent.selectionMade(this, command, new String[] { getSelectedPath() });
	}
}
