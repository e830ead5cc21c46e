/*
 * Counts how often a character occurs in a string, and shortens text with a trailing "..." until
 * it fits a pixel width in the given font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextUtils {
	public static int countChar(String s, char c) {
		int count = 0;
		for (int a = s.indexOf(c); a != -1; a = s.indexOf(c, a + 1))
			count++;
		return count;
	}
	
	/** Potong s (dengan "...") sampai muat di lebar maxWidth. */
	public static String fitToWidth(String s, Font font, int maxWidth) {
		if (font.stringWidth(s) <= maxWidth)
			return s;
		int length = s.length();
		// Drops one character per pass; if not even "..." plus one character fits, length reaches
		// 0 and only "..." is returned.
		while (length > 0 && font.stringWidth(s.substring(0, length) + "...") > maxWidth)
			length--;
		return s.substring(0, length) + "...";
	}
}
