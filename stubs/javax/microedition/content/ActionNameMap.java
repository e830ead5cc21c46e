/* Stand-in for JSR 211 (javax.microedition.content), which no registry serves: action names in one locale. */
package javax.microedition.content;

public final class ActionNameMap {
	public ActionNameMap(String[] actions, String[] actionNames, String locale) {
	}
}
