/*
 * Checks file-name sanitising, which deflate block type the compression settings produce, settings
 * kept across a reload in a record store, and the update check against a local HTTP server. Each
 * test except the first relies on PowerGraspTest.start for the emulator and its files.
 */
package unnamed;

import static org.junit.Assert.*;

import com.malcolmsoft.powergrasp.PowerGrasp;
import com.malcolmsoft.powergrasp.PowerGraspTest;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.zip.*;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on, and the settings and update-check jobs. */
public class RulesTest {
	@Test
	public void sanitizeReplacesInvalidCharacters() {
		assertEquals("a-b", FileNameBox.sanitize("a:b?"));
		// A run of invalid characters becomes one dash, a trailing one is dropped, and an empty
		// name gives null.
		assertEquals("a-", FileNameBox.sanitize("a??"));
		assertNull(FileNameBox.sanitize(""));
	}
	
	@Test
	public void zipLevelAndHuffmanChoiceDecideTheBlocks() throws Exception {
		PowerGraspTest.start();
		// Each row: level, static-Huffman flag, and the expected stored method or deflate block
		// type, 1 for static and 2 for dynamic codes.
		int[][] cases = { { 0, 1, ZipEntry.STORED }, { 9, 1, 1 }, { 9, 0, 2 } };
		for (int a = 0; a < cases.length; a++) {
			ZipArchive.compressionLevel = cases[a][0];
			ZipArchive.staticHuffman = cases[a][1] == 1;
			ZipArchive zip = ZipArchive.open("file:///c/z" + a + ".zip");
			// The archive file does not exist yet, so open starts with no entries.
			zip.add("file:///c/src/", "top.txt");
			zip.write();
			File file = new File(PowerGraspTest.C, "z" + a + ".zip");
			ZipFile read = new ZipFile(file);
			assertEquals(3000, read.getInputStream(read.getEntry("top.txt")).read(new byte[4000]));
			RandomAccessFile raw = new RandomAccessFile(file, "r");
			// The first data byte follows the 30-byte local header and the name; its bits 1 and 2
			// hold BTYPE, e.g. a first byte of 0x03 gives 1.
			raw.seek(30 + "top.txt".length());
			if (a == 0)
				assertEquals(ZipEntry.STORED, read.getEntry("top.txt").getMethod());
			else
				assertEquals("block type", cases[a][2], raw.read() >> 1 & 3);
		}
	}
	
	@Test
	public void settingsSurviveARestart() throws Exception {
		PowerGrasp app = PowerGraspTest.start();
		Display display = PowerGrasp.getDisplay(app);
		CompressionSettingsForm form = (CompressionSettingsForm)PowerGrasp.getSettings(app);
		((Gauge)form.get(2)).setValue(3);
		((ChoiceGroup)form.get(4)).setSelectedIndex(1, true);
		((ChoiceGroup)form.get(5)).setSelectedIndex(0, false);
		form.commandAction(form.okCommand, form);
		// Reset so the new form must take level 3 from the record store.
		CompressionSettingsForm.compressionLevel = 9;
		form = new CompressionSettingsForm(display, null, new Settings(), new FilePicker[0]);
		assertEquals(3, ((Gauge)form.get(2)).getValue());
		assertFalse(CompressionSettingsForm.huffmanEnabled);
		// The saved record is four bytes, starting with level 3.
		assertArrayEquals(new byte[] { 3, 1, 0, 1 }, form.serialize());
		
		// A record of the wrong length is dropped and the defaults come back.
		RecordStore store = RecordStore.openRecordStore(form.storeName, false);
		// A three-byte record has the wrong length.
		store.setRecord(1, new byte[3], 0, 3);
		store.closeRecordStore();
		form = new CompressionSettingsForm(display, null, new Settings(), new FilePicker[0]);
		assertEquals(9, CompressionSettingsForm.compressionLevel);
		// The bad store is deleted, so no record stores remain.
		assertNull(RecordStore.listRecordStores());
		
		// A drive's root is refused.
		form.setPath("file:///c/t");
		PowerGraspTest.waitUntil(() -> display.getCurrent() instanceof SettingsForm);
		form.setPath("file:///c/");
		PowerGraspTest.waitUntil(() -> display.getCurrent() instanceof Alert);
		// The refused root leaves the earlier folder in place.
		assertEquals("/c/t/", ((StringItem)form.get(0)).getText());
	}
	
	@Test
	public void updateCheckComparesTheServersVersion() throws Exception {
		PowerGrasp app = PowerGraspTest.start();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The JAD's version is the path after its first three characters; for "/missing" the
			// 404 status matters, not the body.
			byte[] jad = ("MIDlet-Name: x\nMIDlet-Version: " + path.substring(3) + "\n").getBytes();
			exchange.sendResponseHeaders(path.startsWith("/v/") ? 200 : 404, jad.length);
			exchange.getResponseBody().write(jad);
			exchange.close();
		});
		server.start();
		AboutForm form = new AboutForm(app, null, "");
		String[][] cases = { { "/v/1.10.0", "Found out new version: 1.10.0" }, { "/v/1.0.0", "Latest version" },
				{ "/missing", form.fileMissingMessage } };
		for (int a = 0; a < cases.length; a++) {
			form.launchUrl = "http://localhost:" + server.getAddress().getPort() + cases[a][0];
			// run is called directly, so the status is final when the assertion runs.
			new UpdateChecker(form).run();
			assertTrue(form.statusItem.getText(), form.statusItem.getText().startsWith(cases[a][1]));
		}
		server.stop(0);
		assertTrue(UpdateServer.isNewer("1.10.0", "1.9.0"));
		// Missing trailing parts count as 0, so these versions are equal and neither is newer.
		assertFalse(UpdateServer.isNewer("1.0", "1.0.0"));
	}
}
