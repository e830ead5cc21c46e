/* Stand-in for JSR 211 (javax.microedition.content), which no registry serves: a request to open one URL. */
package javax.microedition.content;

public final class Invocation {
	private final String url;
	
	Invocation(String url) {
		this.url = url;
	}
	
	public String getURL() {
		return url;
	}
}
