package Cvt.Logging;

import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessageEx;
import com.draririo.grif.messages.GRIFMessages;

import java.util.logging.Level;

/** message de log, suite à l'exécution d'un traitement ("logical") sur le XDoc */
public class GRIFMessageLog extends DefaultGRIFMessage
{
	private final Logical	_log;

	/** construit le message */
	public GRIFMessageLog(Logical log, Level level, CharSequence msg)
	{
		super(level, msg);
		this._log = log;
		assert(log != null);
	}

	/** construit le message (gravité : SEVERE) */
	public GRIFMessageLog(Logical log, CharSequence msg)
	{
		this(log, Loggeur.SEVERE, msg);
	}

	/** retourne l'origine du message */
	@SuppressWarnings("JavadocReference")
	@Override
	public Object getOrigin() {
		// A logical without a document yields no origin. Otherwise a non-null delegate is returned
		// in place of the logical.
		if (_log == null || _log.getDoc() == null) return null;	// no logical
		if (_log instanceof WithLogDelegate)
		{	// rend l'origine du message signalé par "del" et ne pas le dupliquer
			final Logical del = ((WithLogDelegate) _log).getLogDelegate();
			if (del != null) return del;
		}
		return _log;
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getLocalisation() {
		// A localisation set on the message itself takes precedence over the "@Localisation"
		// property of the logical.
		if (_localization != null) return _localization;
		if (_log == null || _log.getDoc() == null) return null;	// no logical
		// localisation portée par le logical
		return _log.getProperty("@Localisation");
	}

	// -- Méthodes de classe --
	
	/** ajoute un erreur de logical dans une GRIFMessages. si "msgs"==null alors l'erreur est écrite dans le gestionnaire de log. */
	public static void addLogicalError(GRIFMessages msgs, Logical log, CharSequence desc) {
		addLogicalMessage(msgs, log, desc, Level.SEVERE);
	}

	/** ajoute un erreur de logical dans une GRIFMessages. si "msgs"==null alors l'erreur est écrite dans le gestionnaire de log. */
	public static void addLogicalError(GRIFMessages msgs, Logical log, Exception e) {
		// Each message of a GrifException is re-added. GRIFMessageLog instances keep their own
		// logical. Others are rewrapped on "log" as SEVERE with their full text, whatever their
		// original level.
		if (e instanceof GrifException)
		{
			GRIFMessages msgsE = ((GrifException) e).getGrifMessages();
			msgsE.forEach(msg -> {
				if (msg instanceof GRIFMessageLog) {
					if (msgs == null) Loggeur.log(Level.SEVERE, msg.toString());
					else msgs.addMessage(msg);
				}
				else addLogicalMessage(msgs, log, msg.getFullMessage(), Level.SEVERE);
			});
		}
		else addLogicalMessage(msgs, log, e.getMessage(), Level.SEVERE);
	}

	/** ajoute un warning de logical dans une GRIFMessages. si "msgs"==null alors l'avertissement est écrit dans le gestionnaire de log. */
	public static void addLogicalWarning(GRIFMessages msgs, Logical log, CharSequence desc) {
		addLogicalMessage(msgs, log, desc, Level.WARNING);
	}

	/** ajoute un message de logical dans une GRIFMessages. si "msgs"==null alors l'avertissement est écrit dans le gestionnaire de log.
	 * @return le message. */
	public static DefaultGRIFMessage addLogicalMessage(GRIFMessages msgs, Logical log, CharSequence desc, Level level)
	{
		DefaultGRIFMessage o;
		// Without a logical, a plain GRIFMessageEx is built, since the GRIFMessageLog constructor
		// asserts a non-null logical.
		if (log == null) o = new GRIFMessageEx(level, null, null, desc);
		else o = new GRIFMessageLog(log, level, desc);
		// With no collection, the message only goes to the log manager. It is returned to the
		// caller in both cases.
		if (msgs == null) Loggeur.log(level, o.toString());
		else msgs.addMessage(o);
		return o;
	}
}
