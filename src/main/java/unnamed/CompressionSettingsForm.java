/*
 * Adds a compression level gauge, a Huffman mode choice and two animation toggles to the
 * temporary-folder settings of PathSettingsForm. readPath copies widget values into fields and
 * applies them, showPath copies fields back into widgets, and restore and serialize store the
 * fields as a 4-byte record. The level and Huffman flag are static so that archive writing can
 * read them without an instance. A FilePicker serves as parentScreen, so the inherited Pilih
 * button and the root-folder alert both lead to it.
 */
package unnamed;

import com.malcolmsoft.customui.InvalidDataException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

public final class CompressionSettingsForm extends PathSettingsForm implements Persistable, ItemStateListener {
	private static int defaultLevel = 9;
	private static String levelPrefix = "Level: ";
	/**
	 * Index 0 (Static) corresponds to huffmanEnabled being true, both in showPath and in readPath.
	 */
	private static final String[] huffmanOptions = { "Static", "Dynamic" };
	/**
	 * The leading space gives the last line as " 9: Default value".
	 */
	private static final String compressionHelp =
			new StringBuffer().append("0: No Compression\n")
			.append("1 - 3: Fast Compression\n")
			.append("4 - 9: Good Compression\n")
			.append(' ').append(defaultLevel).append(": Default value").toString();

	/**
	 * Interactive gauge with a range of 0 to 9; its label carries the value, for example "Level:
	 * 9".
	 */
	private Gauge levelGauge = new Gauge((new StringBuffer()).append(levelPrefix).append(defaultLevel).toString(), true, 9, defaultLevel);
	private ChoiceGroup huffmanChoice = new ChoiceGroup("Huffmann's Code:", Choice.EXCLUSIVE, huffmanOptions, null);
	private ChoiceGroup interfaceChoice = new ChoiceGroup("Interface:", Choice.MULTIPLE, new String[] { "Browser Animation", "Menu Animation" }, null);

	static int compressionLevel;
	static boolean huffmanEnabled;
	private boolean browserAnimation;
	private boolean menuAnimation;
	private Settings settings;
	private FilePicker[] browsers;
	
	public CompressionSettingsForm(Display display, Displayable parent, Settings settings, FilePicker[] browsers) {
		super("Setting", display, parent, "PowerGrasp settings store");
		this.settings = settings;
		this.browsers = browsers;
		
		append(levelGauge);
		append(new StringItem("Compression Level Description:", compressionHelp));
		append(huffmanChoice);
		
		// The picker's results come back through selectionMade and pickerClosed below.
		FilePicker pick = new FilePicker("Pilih Folder", FileRoots.getRoots(), this, null, false, false, true, true);
		pick.setDisplay(display);
		parentScreen = pick;
		
		append(interfaceChoice);
		
		// Fills the widgets from the current fields, then pushes the animation flags out.
		showPath();
		applySettings();
		
		setItemStateListener(this);
	}
	
	/** Terapkan pengaturan animasi ke menu dan ke semua browser. */
	private void applySettings() {
		settings.menuAnimation = menuAnimation;
		for (int a = 0; a < browsers.length; a++)
			browsers[a].setAnimated(browserAnimation);
	}

	/**
	 * The defaults are level 9, Huffman Static and both animations on; applySettings is not called
	 * here.
	 */
	public final void resetPath() {
		super.resetPath();
		compressionLevel = defaultLevel;
		huffmanEnabled = true;
		browserAnimation = true;
		menuAnimation = true;
	}
	
	public final void readPath() {
		super.readPath();
		compressionLevel = levelGauge.getValue();
		huffmanEnabled = huffmanChoice.isSelected(0);
		browserAnimation = interfaceChoice.isSelected(0);
		menuAnimation = interfaceChoice.isSelected(1);
		// The animation changes take effect as soon as the values are read.
		applySettings();
	}
	
	public final void restore(byte[] raw) throws InvalidDataException {
		// Only a record of exactly four bytes is accepted; any other length throws
		// InvalidDataException.
		if (raw.length != 4) throw new InvalidDataException();
		
		compressionLevel = raw[0];
		// Huffman uses an inverted encoding: byte 0 means enabled. The defaults therefore
		// serialize as {9, 0, 1, 1}.
		huffmanEnabled = raw[1] == 0;
		browserAnimation = raw[2] == 1;
		menuAnimation = raw[3] == 1;
	}
	
	public final byte[] serialize() {
		byte[] raw = new byte[4];

		// The level is stored as a single byte; the gauge keeps it between 0 and 9.
		raw[0] = (byte)compressionLevel;
		raw[1] = (byte)(huffmanEnabled ? 0 : 1);
		raw[2] = (byte)(browserAnimation ? 1 : 0);
		raw[3] = (byte)(menuAnimation ? 1 : 0);
		
		return raw;
	}
	
	public final void showPath() {
		super.showPath();
		levelGauge.setValue(compressionLevel);
		levelGauge.setLabel((new StringBuffer()).append(levelPrefix).append(compressionLevel).toString());
		huffmanChoice.setSelectedIndex(huffmanEnabled ? 0 : 1, true);
		interfaceChoice.setSelectedIndex(0, browserAnimation);
		interfaceChoice.setSelectedIndex(1, menuAnimation);
	}
	
	public final void itemStateChanged(Item item) {
		// Keeps the label in step with the gauge while it is being moved.
		if (item == levelGauge)
			levelGauge.setLabel((new StringBuffer()).append(levelPrefix).append(levelGauge.getValue()).toString());
	}

	public final void selectionMade(Displayable dis, Command command, String[] selection) {
		if (command == FilePicker.okCommand || command == FilePicker.selectCommand)
			super.setPath(((FilePicker)parentScreen).getSelectedPath());	
	}
	
	/**
	 * Closing the picker without a choice returns to this form.
	 */
	public final void pickerClosed(Displayable dis) {
		display.setCurrent(this);
	}
}
