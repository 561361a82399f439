package Moca;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;
import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;

import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.List;

/**
 * Edits the options of a Monte Carlo computation in their box: those of the case given, or those
 * of the document (which the next computations take).
 */
public class CmdChangeMoca12DataV2 extends CmdEditCAParams {

	private OptionsToolsInterface _oldOptions;
	private OptionsToolsInterface _newOptions;
	private ModelModifiers _oldModifiers;
	private ModelModifiers _newModifiers;
	private CmdChgOptionDoc _cmdDoc;

	/** Edits the options of the document. */
	public CmdChangeMoca12DataV2(Document doc) {
		super(doc, null);
	}

	/** Edits the options of the case ca. */
	public CmdChangeMoca12DataV2(Document doc, CaseAnalysis ca) {
		super(doc, ca);
	}

	/** The box of the options. */
	protected Moca12DataBoxV2 getDlg() {
		return new Moca12DataBoxV2(_doc.getAppl().getFrame(), _doc.getAppl());
	}

	@Override
	public void firstdo() {
		Moca12DataBoxV2 box = getDlg();
		box.setDoc(_doc);
		if (_ca == null) {
			OptionsTools opts = _doc.getDocOptions().clone();
			box._options = opts;
			box._modifiers = null;
			if (!box.DoModal()) {
				withoutEffect = true;
				return;
			}
			_cmdDoc = new CmdChgOptionDoc(_doc, opts);
			_cmdDoc.firstdo();
			return;
		}
		_oldOptions = _ca.getParams().cloneoption();
		box._options = _ca.getParams().cloneoption();
		_oldModifiers = _ca.getParams().getModelModifiers();
		// the changed constants of the case, where its computation makes them
		boolean withModifiers = _doc.getLogicalManager().getComputeHelper().withModelModifiers();
		box._modifiers = !withModifiers ? null : _oldModifiers == null ? new ModelModifiers() : _oldModifiers.clone();
		if (!box.DoModal() || box._options.equalsBut(_oldOptions, List.of()) && (!withModifiers || names(box._modifiers).equals(names(_oldModifiers)))) {
			withoutEffect = true;
			return;
		}
		_newOptions = box._options;
		_newModifiers = withModifiers ? box._modifiers : _oldModifiers;
		_ca.getParams().copy(_newOptions, false);
		_ca.getParams().setModelModifiers(_newModifiers);
		changed();
	}

	private static List<String> names(ModelModifiers modifiers) {
		return ModelModifiers.getmodifiers(modifiers).stream().map(DefaultModelModifier::getUserUnderstandableName).toList();
	}

	private void changed() {
		_doc.getResultBank().fireChangeBankNode(_ca);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		if (_cmdDoc != null) {
			_cmdDoc.undo();
			return;
		}
		_ca.getParams().copy(_oldOptions, false);
		_ca.getParams().setModelModifiers(_oldModifiers);
		changed();
	}

	@Override
	public void redo() {
		if (_cmdDoc != null) {
			_cmdDoc.redo();
			return;
		}
		_ca.getParams().copy(_newOptions, false);
		_ca.getParams().setModelModifiers(_newModifiers);
		changed();
	}
}
