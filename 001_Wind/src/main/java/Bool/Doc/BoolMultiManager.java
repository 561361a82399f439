package Bool.Doc;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.LogTypeDefine;

import ETree.Doc.ETreeManager;

import Risk.Doc.DNetManager;

import SIL.Doc.SManager;

import TalveVel.Doc.BBlocManager;

import Torsalio.Doc.RNetManager;

import Tree.Doc.TreeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data manager of a document mixing the boolean models: one sub manager per model (fault trees,
 * SIL, blocks, networks, event trees, risks), each holding the logicals of its own types; the data
 * several models define (parameters, common cause failures, consequences, matrices...) are held
 * here, once for the document. This manager sees the logicals of its sub managers.
 */
public class BoolMultiManager extends BoolDataManager {

	/** Type of the manager (the pages have the type of the model they show). */
	public static final int MNG_TYPE = 100;

	private final List<DataManager> _subManagers = new ArrayList<>();
	/** Sub manager of each data type that one model alone defines. */
	private final Map<Integer, DataManager> _owners = new LinkedHashMap<>();
	private BoolMultiComputeHelper _computeHelper;

	public BoolMultiManager(Document doc) {
		super(doc);
		_subManagers.add(new TreeManager(doc));
		_subManagers.add(new SManager(doc));
		_subManagers.add(new BBlocManager(doc));
		_subManagers.add(new RNetManager(doc));
		_subManagers.add(new ETreeManager(doc));
		_subManagers.add(new DNetManager(doc));
		Map<Integer, Integer> nbDefining = new LinkedHashMap<>();
		for (DataManager mng : _subManagers) {
			for (LogTypeDefine def : mng.getLogTypeDefines()) {
				nbDefining.merge(def.getDataType(), 1, Integer::sum);
				_owners.putIfAbsent(def.getDataType(), mng);
			}
		}
		nbDefining.forEach((type, nb) -> {
			if (nb > 1) {
				_owners.remove(type);
			}
		});
		create();
		_owners.forEach((type, mng) -> shareLogicals(mng, type));
		// what the commands of a model add to its manager or remove is told to the listeners here
		LogListener relay = new LogListener() {
			@Override
			public void added(LogEvent... evts) {
				_listeners.forEach(l -> l.added(evts));
			}

			@Override
			public void removed(LogEvent... evts) {
				_listeners.forEach(l -> l.removed(evts));
			}

			@Override
			public void modified(LogEvent... evts) {
			}
		};
		_subManagers.forEach(mng -> mng.addLogicalListener(relay));
	}

	@Override
	public int getType() {
		return MNG_TYPE;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_MULTI";
	}

	@Override
	public List<DataManager> getSubManagers() {
		return new ArrayList<>(_subManagers);
	}

	/** Definitions of all the models, each data type once. */
	@Override
	public Collection<LogTypeDefine> getLogTypeDefines() {
		Map<Integer, LogTypeDefine> defines = new LinkedHashMap<>();
		for (DataManager mng : _subManagers) {
			for (LogTypeDefine def : mng.getLogTypeDefines()) {
				defines.putIfAbsent(def.getDataType(), def);
			}
		}
		return defines.values();
	}

	/** True when the data type is held here: defined by several models, or by none. */
	public boolean isDirectlyManaged(int dataType) {
		return !_owners.containsKey(dataType);
	}

	/** Manager holding the logicals of the data type: its model's, or this one. */
	public DataManager getManager(int dataType) {
		DataManager mng = _owners.get(dataType);
		return mng == null ? this : mng;
	}

	@Override
	public boolean isLink(int dataType) {
		return !isDirectlyManaged(dataType) && getManager(dataType).isLink(dataType);
	}

	@Override
	public int getLinkDataType(int mngType) {
		DataManager mng = getSubManager(mngType);
		return mng == null || mng == this ? -1 : mng.getLinkDataType(mngType);
	}

	/** Empty while every model is. */
	@Override
	public boolean isEmptyManager() {
		return _subManagers.stream().allMatch(DataManager::isEmptyManager);
	}

	/** The models are told of the changes too (their results go out of date). */
	@Override
	public void modified(LogEvent... evts) {
		for (DataManager mng : _subManagers) {
			mng.modified(evts);
		}
		super.modified(evts);
	}

	@Override
	public BoolMultiComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new BoolMultiComputeHelper(this);
		}
		return _computeHelper;
	}
}
