package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/** Apa yang dikabarkan sebuah canvas ke pemiliknya. */
public interface CanvasParent {
	void selectionMade(Displayable dis, Command command, String[] selection);
	void pickerClosed(Displayable dis);
}
