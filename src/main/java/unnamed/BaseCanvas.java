/*
 * Draws a white screen with a title bar and a list of text rows, each textFont height plus 2
 * pixels. It scrolls the list so the highlight stays visible. UP and DOWN move the highlight
 * through select, and FIRE calls fire. Subclasses fill items and may override fire and animated.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas dasar: latar, judul, dan daftar baris dengan sorotan yang bisa meluncur antar baris.
 */
public abstract class BaseCanvas extends Canvas {
	protected int width;
	protected int height;
	protected Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	protected Font progressFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected Display display;
	protected CanvasParent parent;
	protected String title;
	protected Vector items = new Vector();
	/**
	 * -1 means no row is highlighted; keyPressed then refuses FIRE.
	 */
	protected int selected = -1;
	/** Posisi sorotan yang sedang digambar, dalam piksel dari atas daftar. */
	private int highlightY;
	private boolean animated = true;
	
	public BaseCanvas(String title, Display display, CanvasParent parent) {
		this.title = title;
		this.display = display;
		this.parent = parent;
		width = getWidth();
		height = getHeight();
	}
	
	public final void setAnimated(boolean animated) {
		this.animated = animated;
	}
	
	/** Apakah sorotan meluncur; menu utama mengambilnya dari pengaturan. */
	protected boolean animated() {
		return animated;
	}
	
	/** Sorot baris sesudah (down) atau sebelum from; select(-1, true) menyorot baris pertama. */
	public final void select(int from, boolean down) {
		// An index outside the list is ignored, so the highlight stops at the ends instead of
		// wrapping. When animated, three intermediate frames are painted 20 ms apart, blocking the
		// caller. For example, moving from row 0 to row 1 with 20-pixel rows draws highlightY 5,
		// 10 and 15 before settling on 20.
		int index = from + (down ? 1 : -1);
		if (index < 0 || index >= items.size())
			return;
		int row = textFont.getHeight() + 2;
		if (animated() && selected >= 0)
			for (int step = 1; step < 4; step++) {
				highlightY = selected * row + (index - selected) * row * step / 4;
				repaint();
				serviceRepaints();
				try {
					Thread.sleep(20);
				} catch (InterruptedException exc) {
				}
			}
		selected = index;
		highlightY = index * row;
		repaint();
	}
	
	protected void fire() {
		parent.selectionMade(this, null, new String[] { (String)items.elementAt(selected) });
	}
	
	protected void keyPressed(int key) {
		int action = getGameAction(key);
		if (action == UP)
			select(selected, false);
		else if (action == DOWN)
			select(selected, true);
		else if (action == FIRE && selected >= 0)
			fire();
	}
	
	protected void sizeChanged(int w, int h) {
		width = w;
		height = h;
	}
	
	protected void paint(Graphics g) {
		int row = textFont.getHeight() + 2;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.setColor(0x2050A0);
		g.fillRect(0, 0, width, row);
		g.setColor(0xFFFFFF);
		g.setFont(textFont);
		g.drawString(TextUtils.fitToWidth(title, textFont, width - 4), 2, 1, Graphics.TOP | Graphics.LEFT);
		
		// Daftar digulir supaya sorotan tetap kelihatan.
		int top = row - Math.max(0, highlightY + 2 * row - height);
		g.setClip(0, row, width, height - row);
		if (selected >= 0) {
			g.setColor(0xC0D0F0);
			g.fillRect(0, top + highlightY, width, row);
		}
		g.setColor(0);
		for (int a = 0; a < items.size(); a++)
			g.drawString(TextUtils.fitToWidth((String)items.elementAt(a), textFont, width - 4), 2, top + a * row + 1,
					Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, width, height);
	}
}
