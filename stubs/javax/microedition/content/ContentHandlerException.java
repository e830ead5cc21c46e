/* Stand-in for JSR 211, which no registry serves. */
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {
	public ContentHandlerException(String message) {
		super(message);
	}
}
