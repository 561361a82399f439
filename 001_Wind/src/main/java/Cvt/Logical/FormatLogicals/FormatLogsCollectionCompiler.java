package Cvt.Logical.FormatLogicals;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles a formula listing logicals by their names, separated by commas or semicolons, looked
 * up among the given data types of the manager. A formula already compiled only gets its parent.
 */
public class FormatLogsCollectionCompiler implements FormatLogsCompiler {

	protected DataManager _mng;
	protected Logical _parent;
	protected int[] _dataTypes = new int[0];

	public FormatLogsCollectionCompiler() {
	}

	public FormatLogsCollectionCompiler(Logical parent) {
		_parent = parent;
	}

	public void init(DataManager mng, Logical parent, int... dataTypes) {
		_mng = mng;
		_parent = parent;
		_dataTypes = dataTypes == null ? new int[0] : dataTypes;
	}

	/** False when a name is not found: the formula is then left as it was. */
	@Override
	public boolean action(FormatLogicals fl) {
		if (fl == null) {
			return true;
		}
		if (fl.getLogicals() == null) {
			DataManager mng = _mng != null ? _mng : _parent == null || _parent.getDoc() == null ? null : _parent.getDoc().getLogicalManager();
			if (mng == null) {
				return false;
			}
			List<Logical> logs = new ArrayList<>();
			for (String name : fl.getText().split("[,;]")) {
				String n = name.trim();
				if (n.isEmpty()) {
					continue;
				}
				Logical log = mng.findByName(n, _dataTypes);
				if (log == null) {
					return false;
				}
				logs.add(log);
			}
			fl.compile(FormatLogicals.getCompiledString(logs), logs);
		}
		fl.setParent(_parent);
		return true;
	}
}
