/*
 * Shows an About screen with the MIDlet name and version, read from the application properties,
 * followed by caller-supplied text, and handles the commands for this form and for a second form
 * used to check for updates. Update switches to the check form with a prompt. Cek starts an
 * UpdateChecker thread, which writes its status into statusItem and can swap Cek for Launch. Back
 * from either form cancels a running checker and returns to the screen given at construction. Home
 * and Launch pass homeUrl or launchUrl to the platform and show an error alert if the request
 * fails.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public final class AboutForm extends Form implements CommandListener {
	MIDlet midlet;
	private Display display;
	private Displayable previous;
	public String homeUrl;
	public String launchUrl;
	/**
	 * The last checker started; it is cleared on Back so that the next Cek always starts a new
	 * thread.
	 */
	private UpdateChecker checkThread;
	
	/** Form terpisah untuk melangsungkan pengecekan update. */
	Form checkForm = new Form("Mencari update");
	StringItem statusItem = new StringItem(null, null);
	public Command homeCommand = new Command("Home", Command.SCREEN, 0);
	Command launchCommand = new Command("Launch", Command.SCREEN, 1);
	Command checkCommand = new Command("Cek", Command.SCREEN, 2);
	public Command updateCommand = new Command("Update", Command.SCREEN, 2);
	private Command backCommand = new Command("Kembali", Command.BACK, 2);
	/**
	 * Built from checkCommand's label, which is already set because field initializers run in
	 * declaration order.
	 */
	private final String checkPrompt = new StringBuffer().append("Klik \"")
				.append(checkCommand.getLabel()).append("\", to begin checking for updates.").toString();
	final String fileMissingMessage = new StringBuffer()
			.append("File tidak ada, atau mungkin jaringan hilang. Tekan \"")
			.append(checkCommand.getLabel()).append("\", to try once again.").toString();
	
	public AboutForm(MIDlet midlet, Displayable prev, String aboutText) {
		super("About");
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		previous = prev;

		addCommand(backCommand);
		setCommandListener(this);
		
		// Set judul dan versi aplikasi.
		String title = midlet.getAppProperty("MIDlet-Name");
		String version = midlet.getAppProperty("MIDlet-Version");
		append(title + " " + version + "\n");
		append(aboutText);
		
		// Kasih default items ke form buat pengecekan update.
		checkForm.append(statusItem);
		checkForm.addCommand(backCommand);
		// Both forms share this listener and backCommand, so commandAction tells them apart only
		// by which command arrived.
		checkForm.setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			// The flag tells the running thread to stop touching the UI; the thread itself is not
			// interrupted and keeps running until its network call returns.
			if (checkThread != null) {
				// Stop pengecekan update.
				checkThread.cancelled = true;
				checkThread = null;
			}
			display.setCurrent(previous);
		} else if (command == homeCommand) {
			try {
				midlet.platformRequest(homeUrl);
			} catch (ConnectionNotFoundException exc) {
				exc.printStackTrace();
				showError("Impossible to open homepage from the program.");
			}
		} else if (command == updateCommand) {
			// Resets the check form to its starting state in case an earlier check swapped Launch
			// in for Cek.
			checkForm.removeCommand(launchCommand);
			checkForm.addCommand(checkCommand);
			statusItem.setText(checkPrompt);
			display.setCurrent(checkForm);
		} else if (command == checkCommand) {
			// Prevents a second checker from starting while one is still running.
			if (checkThread == null || !checkThread.isAlive()) {
				checkThread = new UpdateChecker(this);
				checkThread.start();
			}
		} else if (command == launchCommand) {
			try {
				midlet.platformRequest(launchUrl);
			} catch (ConnectionNotFoundException exc) {
				exc.printStackTrace();
				showError("Impossible to launch the new version automatically.");
			}
		}		
	}
	
	private void showError(String message) {
		Alert alert = new Alert(null, message, null, AlertType.ERROR);
		// After the alert the About form is shown, even when the failed request came from the
		// check form.
		display.setCurrent(alert, this);
	}	
}
