package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ProgressCanvas extends BaseCanvas {
	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * -1 means no file count was given, and paint then shows only the byte counter line.
	 */
	private int totalFiles = -1;
	private int processedFiles;
	private String statusLabel = null;
	private String currentFileName;
	/** Jumlah byte yang sudah diproses dari file saat ini. */
	public long bytesDone = 0;
	/** Jumlah byte dari file saat ini. */
	public long bytesTotal = -1;
	
	/**
	* @param title screen title
	* @param display display used to show this screen
	* @param parent parent screen
	* @param totalFiles number of files to process
	*/
	public ProgressCanvas(String title, Display display, CanvasParent parent, int totalFiles) {
		super(title, display, parent);
		
		this.totalFiles = totalFiles;
		
		setFullScreenMode(true);

		width = getWidth();
		height = getHeight();
	}
	
	/**
	* @param title screen title
	* @param display display used to show this screen
	* @param parent parent screen
	*/
	public ProgressCanvas(String title, Display display, CanvasParent parent) {
		super(title, display, parent);		
		
		setFullScreenMode(true);		
		
		width = getWidth();
		height = getHeight();
	}
	
	/** Panggil ini duluan kalau mau nyetel perkembangan. */
	public final void setCurrentFile(String name, int progressType) {
		// Counted before drawing, so the first call in a run of 3 files shows 1/3.
		processedFiles++;
		switch (progressType) {
			case 0: statusLabel = "Menyalin: "; break;
			case 1: statusLabel = "File saat ini: "; break;
			case 2: statusLabel = "Memindah: "; break;
			// Any type other than 0 to 2 gets the same label as type 1.
			default: statusLabel = "File saat ini: "; break;
		}
		
		try {
			// Text is drawn at x = 5, so the name is fitted to the remaining width. If fitting
			// throws, the previous file name stays on screen.
			currentFileName = TextUtils.fitToWidth(name, font, width - 5);
		} catch (Exception exc) {
			exc.printStackTrace();
			System.out.println(new StringBuffer().append("Processed string (maxWidth - ")
					.append(width - 5).append("):").append(name).toString());
		}
		
		// Byte counters belong to one file. bytesTotal -1 hides the byte line until the caller
		// sets a size.
		bytesDone = 0;
		bytesTotal = -1;
		repaint();
		serviceRepaints();
	}
	
	protected final void paint(Graphics g) {
		super.paint(g);
		
		if (totalFiles != -1) {
			g.setFont(textFont);
			g.drawString(new StringBuffer().append("Proses File: ")
					.append(processedFiles).append('/').append(totalFiles).toString(), 5, textFont.getHeight() * 2, 0);
			
			if (currentFileName != null) {
				g.drawString(statusLabel, 5, textFont.getHeight() * 4, 0);
				g.setFont(font);
				g.drawString(currentFileName, 5, textFont.getHeight() * 5, 0);
			}
			
			if (bytesTotal != -1) {
				g.setFont(progressFont);
				// Integer KiB, so 1536 of 4096 bytes shows 1/4 KiB.
				g.drawString("Memproses: " + (bytesDone / 1024) + '/' + (bytesTotal / 1024) + " KiB",
						5, textFont.getHeight() * 6, 0);
			}
		} else {
			g.setFont(progressFont);
			g.drawString("Memproses: " + (bytesDone / 1024) + '/'
					+ (bytesTotal / 1024) + " KiB", 5, textFont.getHeight() * 2,
					0);
		}
		
		// Set the font back to textFont after the font switches above.
		g.setFont(textFont);
	}
}
