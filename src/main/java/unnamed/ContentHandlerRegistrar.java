package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

import javax.microedition.content.ActionNameMap;
import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;

/**
 * Registers the MIDlet class as handler for PowerGrasp's content types and suffixes with a single
 * "open" action. Each invocation URL goes to app.openUrl.
 */
public final class ContentHandlerRegistrar implements RequestListener {
	
	private PowerGrasp app;
	private static final String[] actionNames = { "open" };
	private static final String[] actionTitles = { "Ekstrak File" };
	private ActionNameMap actionMap = new ActionNameMap(actionNames, actionTitles, "ru");
	private ActionNameMap[] actionMaps = { actionMap };

	public ContentHandlerRegistrar(PowerGrasp app) {
		this.app = app;
		//Memeriksa apakah halaman pemroses telah terdaftar.
		ContentHandlerServer handler = null;
		String className = app.getClass().getName();
		Registry registry = Registry.getRegistry(className);
		// first check if it is already registered
		try {
			// getServer throws ContentHandlerException when nothing is registered under this class
			// name. Registration happens only in that case.
			handler = Registry.getServer(className);
		} catch (ContentHandlerException exc) {
			// catch block means it hasn't been registered, so register it now
			try {
				handler = registry.register(className, PowerGrasp.contentTypes, 
					PowerGrasp.contentSuffixes, actionNames, actionMaps, null, null);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (ContentHandlerException e) {
				e.printStackTrace();
			} 
		}
		// set listener; none when registration failed
		if (handler != null)
			handler.setListener(this);
	}
	
	//Dipanggil ketika aplikasi menerima invokasi
	public final void invocationRequestNotify(ContentHandlerServer handler) {
		System.out.println("Invoking content handler id: " + handler.getID());
		// "true": wait until a request is available
		String url = handler.getRequest(true).getURL();
		app.openUrl(url);
	}
}
