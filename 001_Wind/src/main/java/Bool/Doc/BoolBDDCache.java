package Bool.Doc;

import Bool.AraliaOptions;

import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;

import com.draririo.albizia.api.AlbiBDD;
import com.draririo.albizia.api.AlbiCCF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Decision diagrams kept between two computations of a model, one per type of generation, with
 * the CRC of the formula they were built from. Used by one computation at a time (lock/unlock).
 * Listens to the options of the cases computed with it: a change that alters the diagrams empties it.
 */
public class BoolBDDCache implements OptionsToolsListener {

	/** Caches by owner (the data manager of the model). */
	private static final Map<Object, BoolBDDCache> __caches = Collections.synchronizedMap(new WeakHashMap<>());

	/** A diagram of the cache. */
	public static class BoolBDDCacheTypeOfComputation {
		private final String _crc;
		private final AlbiBDD _bdd;
		private final List<AlbiCCF.Event> _ccfEvents;

		BoolBDDCacheTypeOfComputation(String crc, AlbiBDD bdd, List<AlbiCCF.Event> ccfEvents) {
			_crc = crc;
			_bdd = bdd;
			_ccfEvents = new ArrayList<>(ccfEvents);
		}

		public String getCrc() {
			return _crc;
		}

		public AlbiBDD getCachedBDD() {
			return _bdd;
		}

		public List<AlbiCCF.Event> getCcfEvents() {
			return _ccfEvents;
		}
	}

	private final Map<Long, BoolBDDCacheTypeOfComputation> _entries = new HashMap<>();
	private boolean _locked;

	public static BoolBDDCache getCache(Object owner) {
		return __caches.computeIfAbsent(owner, o -> new BoolBDDCache());
	}

	/** Takes the cache; false when another computation holds it. */
	public synchronized boolean lock() {
		if (_locked) {
			return false;
		}
		_locked = true;
		return true;
	}

	public synchronized void unlock() {
		_locked = false;
	}

	public synchronized BoolBDDCacheTypeOfComputation getCacheFor(long typeOfGeneration) {
		return _entries.get(typeOfGeneration);
	}

	public synchronized void addToCache(long typeOfGeneration, String crc, AlbiBDD bdd, List<AlbiCCF.Event> ccfEvents) {
		_entries.put(typeOfGeneration, new BoolBDDCacheTypeOfComputation(crc, bdd, ccfEvents));
	}

	public synchronized void invalidComputeCache() {
		_entries.clear();
	}

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		OptionToolsInterface opt = newOpt != null ? newOpt : oldOpt;
		if (AraliaOptions.isCacheInvalidatingOption(OptionsTools.getfullID(opt.getKey(), opt.getID()))) {
			invalidComputeCache();
		}
	}
}
