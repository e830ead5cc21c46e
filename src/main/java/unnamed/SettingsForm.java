/*
 * Base for a form whose values live in a record store. If loadSettings returns false or throws,
 * the constructor falls back to resetPath defaults. Subclasses supply the transfer between form
 * items and stored values. Reset restores defaults and stays on the form. OK reads the items and
 * saves, while Back redisplays the stored values so edits are dropped; both then return to the
 * parent screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStoreException;

/**
 * Form pengaturan yang disimpan di record store storeName. Dimuat saat dibuat; OK membaca item dan
 * menyimpan, Back membiarkan nilai lama, Reset mengembalikan nilai bawaan.
 */
public abstract class SettingsForm extends Form implements Persistable, CanvasParent, CommandListener {
	protected Display display;
	protected String storeName;
	private Displayable parent;
	Command okCommand = new Command("OK", Command.OK, 1);
	private Command backCommand = new Command("Kembali", Command.BACK, 2);
	private Command resetCommand = new Command("Reset", Command.SCREEN, 3);
	
	public SettingsForm(String title, Display display, Displayable parent, String storeName) {
		super(title);
		this.display = display;
		this.parent = parent;
		this.storeName = storeName;
		try {
			if (!loadSettings())
				resetPath();
		} catch (RecordStoreException exc) {
			exc.printStackTrace();
			resetPath();
		}
		addCommand(okCommand);
		addCommand(backCommand);
		addCommand(resetCommand);
		setCommandListener(this);
	}
	
	abstract boolean loadSettings() throws RecordStoreException;
	abstract void saveSettings() throws RecordStoreException;
	public abstract void readPath();
	public abstract void showPath();
	public abstract void resetPath();
	
	public void commandAction(Command command, Displayable displayable) {
		if (command == resetCommand) {
			resetPath();
			showPath();
			return;
		}
		if (command == okCommand) {
			readPath();
			try {
				// A failed save is only logged; the values just read stay in memory for this run.
				saveSettings();
			} catch (RecordStoreException exc) {
				exc.printStackTrace();
			}
		} else
			showPath();
		display.setCurrent(parent);
	}
}
