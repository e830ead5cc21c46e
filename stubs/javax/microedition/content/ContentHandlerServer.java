/*
 * Stand-in for JSR 211, which no registry serves. As the phone would, it hands the file URL in the
 * system property "content.request.url" to the handler whose suffixes match it, once.
 */
package javax.microedition.content;

import java.util.Vector;

public final class ContentHandlerServer {
	private final String id;
	private final String[] suffixes;
	private final Vector requests = new Vector();
	
	ContentHandlerServer(String id, String[] suffixes) {
		this.id = id;
		this.suffixes = suffixes;
	}
	
	public String getID() {
		return id;
	}
	
	public void setListener(final RequestListener listener) {
		String url = System.getProperty("content.request.url");
		for (int a = 0; url != null && a < suffixes.length; a++)
			if (url.toLowerCase().endsWith(suffixes[a])) {
				System.getProperties().remove("content.request.url");
				synchronized (requests) {
					requests.addElement(new Invocation(url));
				}
				url = null;
				new Thread() {
					public void run() {
						listener.invocationRequestNotify(ContentHandlerServer.this);
					}
				}.start();
			}
	}
	
	/** The next request, or null; the listener is told only once a request is queued. */
	public Invocation getRequest(boolean wait) {
		synchronized (requests) {
			if (requests.isEmpty())
				return null;
			Invocation request = (Invocation)requests.firstElement();
			requests.removeElementAt(0);
			return request;
		}
	}
}
