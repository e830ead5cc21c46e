/*
 * Collects a name, an archive format and a file extension for a new archive. The format list is
 * filled from PowerGrasp.formats, and the extension list is rebuilt from the chosen format's
 * extensions whenever the format changes. OK and Cancel go to the parent listener, which reads the
 * result through the getters.
 */
package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class ArchiveCreateForm extends Form implements ItemStateListener {
	private TextField nameField = new TextField("Nama: ", null, 128, TextField.ANY);
	private ChoiceGroup formatChoice = new ChoiceGroup("Format", Choice.EXCLUSIVE);
	private ChoiceGroup extensionChoice = new ChoiceGroup("Extensi", Choice.EXCLUSIVE);
	/**
	 * Static so the parent listener can identify the command by reference.
	 */
	public static Command okCommand = new Command("OK", Command.OK, 1);
	private static Command cancelCommand = new Command("Batal", Command.CANCEL, 2);
	
	/** Form untuk membuat arsip baru. */
	public ArchiveCreateForm(CommandListener parent) {
		super("Buat arsip");
		
		// Masukkan format-format yang terdaftar ke daftar pilihan.
		for (int a = 0; a < PowerGrasp.formats.length; a++)
			formatChoice.append(PowerGrasp.formats[a].name, null);
		
		append(nameField);
		append(formatChoice);
		append(extensionChoice);
		
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(parent);
		
		setItemStateListener(this);
		// The listener fires only on user changes, so this call fills the extension list for the
		// format selected at start.
		itemStateChanged(formatChoice);
	}
	
	/** Apa nama arsip yang mau dibuat? */
	public final String getArchiveName() {
		// Returns null when the field is empty, because sanitize returns null for empty input.
		return FileNameBox.sanitize(nameField.getString());
	}
	
	/** Indeks format yang dipilih. */
	public final int getFormatIndex() {
		// Positions match PowerGrasp.formats because the choices were appended in that array's
		// order.
		return formatChoice.getSelectedIndex();
	}
	
	/** Indeks ekstensi yang dipilih. */
	public final int getExtensionIndex() {
		return extensionChoice.getSelectedIndex();
	}
	
	/** To refresh the file extensions, acc. to the selected format. */
	public final void itemStateChanged(Item item) {
		if (item == formatChoice) {
			String[] extensions = PowerGrasp.formats[formatChoice.getSelectedIndex()].extensions;
			
			// Rebuilding the list resets the extension selection; the extension index then refers
			// to the current format's extensions array.
			extensionChoice.deleteAll();
			for (int a = 0; a < extensions.length; a++)
				extensionChoice.append(extensions[a], null);
		}
	}
}
