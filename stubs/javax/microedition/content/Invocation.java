/* Stand-in for JSR 211, which no registry serves. */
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
