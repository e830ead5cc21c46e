package unnamed;

import java.io.IOException;

/**
 * Runs one update check and writes the result into the form's status item and commands.
 */
final class UpdateChecker extends Thread {
	private final AboutForm form;
	
	/** Variabel ini diset kalau pengecekan sudah dibatalkan,
	* sehingga thread ini sebisa mungkin tidak menyentuh apapun.
	*/
	volatile boolean cancelled;
	
	UpdateChecker(AboutForm form) {
		this.form = form;
		cancelled = false;
	}
	
	public final void run() {
		try {
			form.statusItem.setText("Mengecek updates...");
			String newVersion = UpdateServer.findNewVersion(form.midlet, form.launchUrl);
			// findNewVersion is not interrupted. Cancellation is seen only after it returns, and
			// the form is then left untouched.
			if (cancelled) return;
			
			if (newVersion != null) {
				form.statusItem.setText("Found out new version: " + newVersion
						+ "\nVersi sekarang: " + form.midlet.getAppProperty("MIDlet-Version"));
				
				// Ganti Commandnya, soalnya abis update, yang dipencet soalnya
				// bukan lagi "Check for updates", tapi "Launch".
				form.checkForm.removeCommand(form.checkCommand);
				form.checkForm.addCommand(form.launchCommand);
			} else {
				form.statusItem.setText("Latest version is already established.");
			}
		} catch (IOException exc) {
			// Same rule for failures: a cancelled check shows no error.
			if (cancelled) return;
			
			form.statusItem.setText(form.fileMissingMessage);
			exc.printStackTrace();
		} catch (Exception exc) {
			if (cancelled) return;
			
			form.statusItem.setText("An error occurred while checking for updates.");
			exc.printStackTrace();
		}
	}
}
