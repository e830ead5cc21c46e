/* Stand-in for JSR 211, which no registry serves: handlers registered in this run, by class name. */
package javax.microedition.content;

import java.util.Hashtable;

public final class Registry {
	private static final Hashtable servers = new Hashtable();

	public static Registry getRegistry(String className) {
		return new Registry();
	}
	
	public static ContentHandlerServer getServer(String className) throws ContentHandlerException {
		ContentHandlerServer server = (ContentHandlerServer)servers.get(className);
		if (server == null)
			throw new ContentHandlerException("No handler registered for " + className);
		return server;
	}
	
	public ContentHandlerServer register(String className, String[] types, String[] suffixes, String[] actions,
			ActionNameMap[] actionNames, String id, String[] accessAllowed) throws ClassNotFoundException,
			ContentHandlerException {
		Class.forName(className);
		// The phone's request comes from no listed ID, so an access list shuts it out.
		ContentHandlerServer server = new ContentHandlerServer(id != null ? id : className,
				accessAllowed == null || accessAllowed.length == 0 ? suffixes : new String[0]);
		servers.put(className, server);
		return server;
	}
}
