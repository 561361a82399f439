package Cvt.Logging;

import Cvt.Graphic.Page;

import Util.Logging.Loggeur;

import com.draririo.grif.messages.DefaultGRIFMessage;

import java.util.logging.Level;

/** message de log, suite à l'exécution d'un traitement pour une page donnée */
public class GRIFMessagePage extends DefaultGRIFMessage
{
	private final Page _page;

	public GRIFMessagePage(Page page, Level level, String msg) {
		super(level, msg);
		this._page = page;
	}

	/**
	 * Severity defaults to Loggeur.SEVERE.
	 */
	public GRIFMessagePage(Page page, String msg) {
		this(page, Loggeur.SEVERE, msg);
	}

	/** retourne l'origine du message */
	@SuppressWarnings("JavadocReference")
	@Override
	public Object getOrigin() {
		return _page;
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getLocalisation() {
		// Without a page, the superclass localisation is kept; otherwise the page's full name is
		// used.
		if (_page == null) return super.getLocalisation();
		return _page.getFullName();
	}
}
