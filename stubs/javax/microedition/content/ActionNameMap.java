/* Stand-in for JSR 211, which no registry serves. */
package javax.microedition.content;

public final class ActionNameMap {
	public ActionNameMap(String[] actions, String[] actionNames, String locale) {
	}
}
