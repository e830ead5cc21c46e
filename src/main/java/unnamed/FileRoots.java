/*
 * Copies the file system roots that FileSystemRegistry lists into a String array, in listing
 * order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

/** Daftar drive ponsel, misalnya "c/" dan "e/". */
public final class FileRoots {
	public static String[] getRoots() {
		Vector roots = new Vector();
		for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();)
			roots.addElement(e.nextElement());
		// With no roots listed this gives an empty array, never null.
		String[] result = new String[roots.size()];
		roots.copyInto(result);
		return result;
	}
}
