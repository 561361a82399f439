package Petri12.Computation;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Event.LogListener;

import Petri12.QDoc;

import java.util.Set;

/**
 * Keeps the Petri12 net exported from a document, so that it is exported again only after the
 * document changed. Listens to the logicals of the document: any change but those a simulation
 * makes drops the net.
 */
public class QComputeCache implements LogListener {

	/** Properties a simulation changes on the logicals of the document. */
	private static final Set<String> SIMUL_PROPERTIES = Set.of("Jets", "Value", "Valid", "Moca.Idx", "Grif.Idx", "Moca@FiringTime",
			"Moca@Determinist", "Moca@FirstDeterminist");

	private QDoc _cache = null;

	public QDoc getCache() {
		return _cache;
	}

	public void setCache(QDoc doc) {
		if (_cache != null && _cache != doc)
			_cache.trash();
		_cache = doc;
	}

	/** Forgets the exported net. */
	public void invalideComputeCache() {
		if (_cache != null) {
			_cache.trash();
			_cache = null;
		}
	}

	/** True when the events only tell of simulated values. */
	protected boolean isSimulEvent(LogEvent... evts) {
		for (LogEvent evt : evts) {
			if (!(evt instanceof LogEventOneProp) || !SIMUL_PROPERTIES.contains(((LogEventOneProp) evt).getProperty()))
				return false;
		}
		return evts.length > 0;
	}

	@Override
	public void added(LogEvent... evts) {
		invalideComputeCache();
	}

	@Override
	public void removed(LogEvent... evts) {
		invalideComputeCache();
	}

	@Override
	public void modified(LogEvent... evts) {
		if (!isSimulEvent(evts))
			invalideComputeCache();
	}
}
