/*
 * Drives the MIDlet inside a headless emulator whose c drive is a folder under target. start runs
 * once for the whole run: it writes sample files, builds ZIP, TAR and gzipped TAR archives with
 * the external zip and tar tools, and starts the emulator with a.zip set as the incoming request.
 * Each test then calls the app's command handlers directly and waits by polling the current
 * screen, so the tests share one app and its state.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.zip.*;

import javax.microedition.lcdui.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.*;

/** The jobs, through the MIDlet as the emulator starts it; files live on the emulator's c drive. */
public class PowerGraspTest {
	public static final File C = new File("target/test-home/.microemulator/filesystem/c");
	static PowerGrasp app;
	static boolean openedAtStart;
	
	/** Starts the MIDlet once, as if the phone handed it t/a.zip. */
	public static PowerGrasp start() throws Exception {
		// Later calls reuse the running app instead of starting a second emulator.
		if (app != null)
			return app;
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
		byte[] text = new byte[3000];
		// A fixed seed gives the same 3000 bytes each run; only four letters keep the text
		// compressible.
		Random random = new Random(1);
		for (int a = 0; a < text.length; a++)
			text[a] = (byte)('a' + random.nextInt(4));
		for (String name : new String[] { "src/top.txt", "src/dir/b.txt", "src/dir/sub/c.txt", "t/bad.zip", "t/bad.tar" }) {
			new File(C, name).getParentFile().mkdirs();
			// The two bad files hold four bytes of junk, so opening them must fail.
			Files.write(new File(C, name).toPath(), name.startsWith("src") ? text : "junk".getBytes());
		}
		// -D: no folder entries in the ZIP.
		for (String command : new String[] { "zip -qrD ../t/a.zip", "tar cf ../t/a.tar", "tar czf ../t/a.TAR.GZ" })
			new ProcessBuilder((command + " top.txt dir").split(" ")).directory(new File(C, "src")).start().waitFor();
		
		// Set before the emulator starts so the content handler sees it when its listener is set.
		System.setProperty("content.request.url", "file:///c/t/a.zip");
		Headless.main(new String[] { "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
				"--propertiesjad", "archive-manager.jad", PowerGrasp.class.getName() });
		app = (PowerGrasp)MIDletBridge.getCurrentMIDlet();
		waitForBrowser();
		// Records whether startup opened a.zip, then clears the flag so a later request can be
		// checked on its own.
		openedAtStart = PowerGrasp.externalRequest && app.archiveUrl.equals("file:///c/t/a.zip");
		PowerGrasp.externalRequest = false;
		return app;
	}
	
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, before the assertion fails.
		for (int a = 0; a < 200 && !condition.getAsBoolean(); a++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
	
	static void waitForBrowser() throws InterruptedException {
		waitUntil(() -> current() == app.browser && app.progressCanvas == null);
	}
	
	static Displayable current() {
		return app.display.getCurrent();
	}
	
	static String names(Enumeration names) {
		// Sorted so the assertions do not depend on listing order.
		ArrayList list = Collections.list(names);
		Collections.sort(list);
		return list.toString();
	}
	
	@Test
	public void opensArchivesAndListsTheirFolders() throws Exception {
		start();
		for (String name : new String[] { "a.zip", "a.tar", "a.TAR.GZ" }) {
			// Cleared so a list call cannot pass on the archive from the previous pass.
			app.archive = null;
			app.selectionMade(app.fileBrowser, null, new String[] { "file:///c/t/" + name });
			waitForBrowser();
			assertEquals("[dir/, top.txt]", names(app.archive.list("/")));
			assertEquals("[b.txt, sub/]", names(app.archive.list("/dir/")));
		}
		app.pickerClosed(app.browser);
		// Closing the browser must leave no temporary TAR beside a.TAR.GZ.
		assertFalse(new File(C, "t/a.TAR.tmp").exists());
		for (String name : new String[] { "bad.zip", "bad.tar" }) {
			new ArchiveThread(app, "file:///c/t/" + name).run();
			waitUntil(() -> current() instanceof Alert);
		}
	}
	
	@Test
	public void createsEachFormatFromAFolder() throws Exception {
		start();
		for (int format = 0; format < 3; format++) {
			app.selectionMade(app.fileBrowser, app.createCommand, new String[] { "file:///c/src/" });
			waitUntil(() -> current() instanceof ArchiveCreateForm);
			ArchiveCreateForm form = (ArchiveCreateForm)current();
			app.commandAction(ArchiveCreateForm.okCommand, form);
			// The first OK is sent before a name is filled in and is expected to raise an Alert.
			waitUntil(() -> current() instanceof Alert);
			((TextField)form.get(0)).setString("n" + format);
			((ChoiceGroup)form.get(1)).setSelectedIndex(format, true);
			// Called by hand, since MIDP does not notify the listener of changes the application
			// makes itself.
			form.itemStateChanged(form.get(1));
			app.commandAction(ArchiveCreateForm.okCommand, form);
			waitForBrowser();
			assertEquals("[dir/, top.txt]", names(app.archive.list("/src/")));
		}
		// Format index 2 is the gzipped TAR.
		assertEquals("file:///c/n2.tar.gz", app.archiveUrl);
		app.pickerClosed(app.browser);
		assertFalse(new File(C, "n2.tar.tmp").exists());
		ZipFile zip = new ZipFile(new File(C, "n0.zip"));
		// Reading all 3000 bytes in one call confirms the nested file came through.
		assertEquals(3000, zip.getInputStream(zip.getEntry("src/dir/sub/c.txt")).read(new byte[4000]));
	}
	
	@Test
	public void extractsAFolderIntoANewFolder() throws Exception {
		start();
		for (String name : new String[] { "a.zip", "a.tar" }) {
			new ArchiveThread(app, "file:///c/t/" + name).run();
			app.selectionMade(app.browser, app.extractCommand, new String[] { "/dir/" });
			waitUntil(() -> current() == app.folderPicker);
			app.folderPicker.openFolder("file:///c/");
			app.folderPicker.select(-1, true);
			app.selectionMade(app.folderPicker, app.newFolderCommand, new String[] { "" });
			waitUntil(() -> current() instanceof FileNameBox);
			FileNameBox box = (FileNameBox)current();
			// The invalid characters are expected to become "x-" plus the name, as the assertion
			// below checks.
			box.setString("x:" + name + "?");
			app.commandAction(FileNameBox.okCommand, box);
			// The listener lists the folder again, dropping the highlight.
			waitUntil(() -> app.folderPicker.getSelectedPath().equals("file:///c/"));
			assertTrue(new File(C, "x-" + name).isDirectory());
			
			app.selectionMade(app.folderPicker, FilePicker.okCommand, new String[] { "file:///c/x-" + name + "/" });
			// Waits for extraction to finish before comparing files.
			app.session.join();
			assertArrayEquals(Files.readAllBytes(new File(C, "src/dir/sub/c.txt").toPath()),
					Files.readAllBytes(new File(C, "x-" + name + "/dir/sub/c.txt").toPath()));
		}
		// A folder that cannot be made never reaches the listener.
		app.folderPicker.select(-1, true);
		String highlighted = app.folderPicker.getSelectedPath();
		// A folder cannot be made inside a file, so createFolder fails and the highlight stays
		// put.
		app.session.baseDir = "file:///c/t/bad.zip/";
		app.session.createFolder("y");
		Thread.sleep(500);
		assertEquals(highlighted, app.folderPicker.getSelectedPath());
	}
	
	@Test
	public void opensTheArchiveThePhoneHandsIn() throws Exception {
		start();
		assertTrue(openedAtStart);
		// notes.txt has no archive suffix, so registering again must not flag an external request.
		System.setProperty("content.request.url", "file:///c/t/notes.txt");
		new ContentHandlerRegistrar(app);
		Thread.sleep(300);
		assertFalse(PowerGrasp.externalRequest);
	}
}
