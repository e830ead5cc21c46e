/*
 * Text box for entering a file name, whose OK and Cancel commands go to the given listener. Its
 * static sanitize, also used by ArchiveCreateForm, replaces the characters in invalidChars with
 * '-'.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class FileNameBox extends TextBox {
	private static final char[] invalidChars = { '|', '\\', '?', '*', '<', '"', ':', '>', '/' };
	/**
	 * Static so listeners can identify the command by reference.
	 */
	public static Command okCommand = new Command("ОК", Command.OK, 1);
	private static Command cancelCommand = new Command("Batal", Command.BACK, 2);

	public FileNameBox(String title, CommandListener cl) {
		super(title, "", 128, TextField.ANY);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(cl);
	}
	
	public FileNameBox(CommandListener cl) {
		this("Masukkan nama", cl);
	}
	
	/** Ambil isi field dengan karakter tidak valid sudah diganti. */
	public final String getSanitizedName() {
		return sanitize(getString());
	}
	
	/** Ganti karakter-karakter tidak valid di string dengan tanda minus. */
	public static String sanitize(String in) {
		// Callers must handle null, which is returned for empty input.
		if (in == null || in.equals(""))
			return null;
		
		char[] name = in.toCharArray();
		// For example, "a:b?" becomes "a-b-", and the trailing step below gives "a-b". Only one
		// trailing '-' is removed, so "x//" ends as "x-", and "?" becomes an empty string.
		for (int a = 0; a < name.length; a++)
			for (int b = 0; b < invalidChars.length; b++)
				if (name[a] == invalidChars[b])
					name[a] = '-';
		
		// Tanda minus di akhir string harus dibuang.
		if (name[name.length - 1] == '-')
			return new String(name, 0, name.length - 1);
		else
			return new String(name);
	}
}
