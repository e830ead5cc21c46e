package unnamed;

import com.malcolmsoft.customui.InvalidDataException;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Settings form that also holds the temporary folder path. Store storeName keeps record 1
 * (serialize output) and record 2 (path as UTF-8).
 */
public abstract class PathSettingsForm extends SettingsForm implements ItemCommandListener {
	public String tempPath;
	
	private StringItem pathItem = new StringItem("Temporary Folder Path", tempPath);
	private StringItem chooseItem = new StringItem(null, "Pilih", Item.BUTTON);
	private Command chooseCommand = new Command("Pilih ke", Command.ITEM, 2);
	protected Displayable parentScreen;
	private Alert rootAlert =
			new Alert("Kesalahan!",
			        "The folder of temporary files cannot settle down in a root directory of drive e:\\ or c:\\"
			        +", choose already existing folder of any drive."
			, null, AlertType.ERROR);

	public PathSettingsForm(String title, Display display, Displayable parent, String description) {
		super(title, display, parent, description);	
		
		append(pathItem);
		
		// Layout button styles
		chooseItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
		chooseItem.setDefaultCommand(chooseCommand);
		chooseItem.setItemCommandListener(this);

		append(chooseItem);
	}
	
	/** Load settings from the record store. */
	final boolean loadSettings() throws RecordStoreException {
		RecordStore store = null;
		boolean success = false; // Updated to true if everything worked.
		try {
			// false: a missing store throws RecordStoreNotFoundException instead of creating an
			// empty store.
			store = RecordStore.openRecordStore(storeName, false);
			
			// Read raw data from record store first.
			byte[] dataRaw = store.getRecord(1);
			byte[] pathRaw = store.getRecord(2);
			
			// Deserialize data and convert paths.
			restore(dataRaw);
			try {
				tempPath = new String(pathRaw, "UTF8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("UTF-8 is not supported");
				tempPath = new String(pathRaw);
			}
			success = true;
		} catch (RecordStoreNotFoundException exc) {
			// If this is thrown the user is probably running the program for the first time.
			// In that case we pass on the default settings.
		} catch (InvalidRecordIDException exc) {

		} catch (InvalidDataException exc) {

		} finally {
			if (store != null)
				store.closeRecordStore();
		}
		// The store existed, but a record was missing or the data was invalid. It is deleted and
		// false is returned. A missing store is left alone.
		if (!success && store != null)
			RecordStore.deleteRecordStore(storeName);
		return success;
	}
	
	final void saveSettings() throws RecordStoreException {
		byte[] dataRaw = serialize();
		byte[] pathRaw = pathBytes();
		try {
			// Deleting and recreating the store makes the new records get IDs 1 and 2 again, which
			// loadSettings expects.
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreNotFoundException exc) {
			// First write to record store?  No prob...
		}
		RecordStore store = RecordStore.openRecordStore(storeName, true);
		try {
			store.addRecord(dataRaw, 0, dataRaw.length);
			store.addRecord(pathRaw, 0, pathRaw.length);
		} finally {
			store.closeRecordStore();
		}
	}
	
	/** Sebelum path disetel, path itu bakal dicek dulu,
	* untuk memeriksa kalau path tersebut tidak folder dasar. */
	public final void setPath(String path) {
		// If file URI, strip out the file:// part...
		if (path.startsWith("file://"))
			path = path.substring(7);
		
		// If path does not end with a "/", add one...
		if (!path.endsWith("/"))
			path = path.concat("/");

		// Berhubung awalnya file:// dihilangkan, path di root direktori selalu mulai dengan slash.
		// Ini artinya, kalau dalam path ada 2 atau kurang slashnya, artinya folder dasar.
		if (TextUtils.countChar(path, '/') < 3)
			display.setCurrent(rootAlert, parentScreen);
		else {
			pathItem.setText(path);
			display.setCurrent(this);
		}
			
	}
	
	/** Ambil path dari item dan simpan ke field. */
	public void readPath() { 
		// Copies the item into tempPath, while showPath goes the other way. Subclasses extend both
		// methods for their own controls.
		tempPath = pathItem.getText();
	}
	
	/** Isi item dengan path kalau form antarmuka ini mau ditampilkan. */
	public void showPath() { 
		pathItem.setText(tempPath);
	}
	
	/** Serialize path as UTF-8. */
	private byte[] pathBytes() {
		byte[] pathRaw = null;
		try {
			pathRaw = tempPath.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("UTF-8 is not supported");
			pathRaw = tempPath.getBytes();
		}
		return pathRaw;
	}
	
	/** Set path to its default value. */
	public void resetPath() {
		// Default path. Nothing is saved here.
		tempPath = "/c:/other/";
	}
	
	public void commandAction(Command comm, Item item) {
		// Choose shows parentScreen. CompressionSettingsForm sets it to a folder picker.
		if (item == chooseItem)
			display.setCurrent(parentScreen);
	}
}
