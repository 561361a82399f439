package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Commande changeant la valeur d'un attribut d'une logique.
 */
public class CmdLogChgAttVal extends CmdLogChgAssocVal {

	private CmdLogChgAttVal(final Document doc, final Logical log, final Attribut att, final FormatLogicals val) {
		super(doc, log, "Atts", att, val);
	}

	/**
	 * Build the definition of a value for an attribute of a logical reference.
	 * If the value changes, the attribute value is updated according to this last.
	 * 
	 * @param doc Document of the logicals
	 * @param log Logical concerned by the creation ou the change of value of the attribute
	 * @param att Attribute used
	 * @param val Value associated. Can be null if we want delete the attribute value.
	 */
	public CmdLogChgAttVal(final Document doc, final Logical log, final Attribut att, final Object val) {
		// A null value gives a null FormatLogicals, which removes the attribute value. A data-type
		// constraint resolves the value to a logical; any other attribute stores its text as is.
		this(doc, log, att, (val == null) ? null : (att.getProperty("Constraint") instanceof AttConstraintDataType) ? createFormatLogical(log, att, val) : new FormatLogicals(val.toString()));
	}

	public CmdLogChgAttVal(final Document doc) {
		super(doc);
	}

	/**
	 * Crée un tableau de commandes pour modifier les valeurs des attributs d'un log
	 * 
	 * @param log Logique sur laquelle s'effectue la modification des attributs
	 * @param newvalues Nouvelles valeurs des attributs.
	 * @param cmds Commandes produites par l'appel à cette méthode.
	 */
	public static boolean changeAttValue(final Logical log, final Map<Attribut, Object> newvalues, final CmdArray cmds) {
		return changeAttValue(log, newvalues, null, cmds);
	}

	/**
	 * Crée un tableau de commandes pour modifier les valeurs des attributs d'un log
	 * 
	 * @param log Logique sur laquelle s'effectue la modification des attributs
	 * @param newvalues Nouvelles valeurs des attributs.
	 * @param untouchedAttr Attributs à ne pas modifier.
	 * @param cmds Commandes produites par l'appel à cette méthode.
	 */
	public static boolean changeAttValue(final Logical log, final Map<Attribut, Object> newvalues,
	    final Map<Attribut, Boolean> untouchedAttr, final CmdArray cmds) {
		final AssocValues _oldAttValues = (AssocValues) log.getProperty("Atts");
		for (final Attribut _att : newvalues.keySet()) {
			if (untouchedAttr != null && untouchedAttr.get(_att))
				continue;
			// found the value of the attribute _att in the original document
			String _oldValue = "";
			final AssocValue _oldAssocVal = _oldAttValues.get(_att);
			if (_oldAssocVal != null) {
				_oldValue = String.valueOf(_oldAssocVal.getProperty("value"));
			}
			// get the new value
			final Object _newValue = newvalues.get(_att);
			// The old value is always a String, so a new value of another type never equals it and
			// always produces a command.
			if (_newValue == null ? _oldAssocVal == null : _newValue.equals(_oldValue)) {
				continue;
			}
			CmdLogChgAttVal cmdChgAttVal = new CmdLogChgAttVal(log.getDoc(), log, _att, _newValue);
			// Each command runs before it is added. On a failure, the commands already added stay
			// in cmds and are not undone here.
			cmdChgAttVal.firstdo();
			if (cmdChgAttVal.isFailed())
				return false;
			cmds.add(cmdChgAttVal);
		}
		return true;
	}

	@Override
	public CmdLogChgAttVal clone() {
		// The clone reuses the already-built FormatLogicals, so the value is not resolved again.
		return new CmdLogChgAttVal(_doc, _log, (Attribut) _att, (FormatLogicals) _nVal);
	}

	@Override
	protected boolean compileNewValue() {
		assert _value != null;
		final AttDomain domain = (AttDomain) _att.getProperty("Domain");
		final AttConstraint constraint = (AttConstraint) _att.getProperty("Constraint");
		boolean syntaxOK = false;
		try {
			// A syntax error or a GrifException is shown to the user and rejects the value before
			// any compilation.
			syntaxOK = domain.getEvaluateHelper(constraint).verifySyntax(_mng, _cmds, true, _value.toString());
		} catch (final GrifException e) {
			GRIFMessagesBox.showMessages(getComponent(), e);
			return false;
		}
		if (!syntaxOK)
			return false;
		final FormatLogicals fl = (FormatLogicals) _value;
		// STRING values stay raw text; other domains are compiled against the logical.
		if (domain != AttDomain.STRING) {
			final FormatLogsCompileHelper compiler = _mng.getCompileHelper();
			compiler.init(_mng, _log);
			compiler.setTarget(compiler.getExpressionTarget());
			compiler.action(fl);
		}
		// The parent must be set before the value is evaluated against the constraint.
		fl.setParent(_log);
		if (constraint != null) {
			boolean match = false;
			try {
				final Object value = ((Attribut) _att).getEvaluateValue(fl);
				match = constraint.match(_mng, value);
			} catch (final GrifException e) {
				GRIFMessagesBox.showMessages(getComponent(), e);
				return false;
			}
			if (!match) {
				// 0: error message
				CvtOptionPane.showMessageDialog(getComponent(),
				    ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY", constraint.toString(), _value.toString()),
				    ResCvt.getString("GLOBAL_ERROR"), 0);
				return false;
			}
		}
		return true;
	}

	@Override
	public String getXMLID() {
		return "Cvt.Att.Cmd.CmdLogChgAttVal";
	}

	/**
	 * A list must hold exactly one Logical; other elements are ignored. No Logical, or several,
	 * gives null, which the constructor treats as a removal.
	 */
	private static FormatLogicals createFormatLogical(final Logical log, final Attribut attr, final Object val) {
		if (val instanceof List) {
			final List<Logical> listLogs = new ArrayList<>();
			for (final Object o : ((List<?>) val))
				if (o instanceof Logical)
					listLogs.add((Logical) o);

			if (listLogs.isEmpty()) {
				return null;
			} else if (listLogs.size() > 1) {
				Loggeur.log(Level.SEVERE, ResCvt.getString("DLG_ATTRIBUT_ERROR_MULTIPLES_DATA"));
				return null;
			}
			return FormatLogicals.createUnAttachedFormatLogicals(listLogs.get(0), log);
		}
		final String valStr = val.toString();
		final FormatLogicals def = new FormatLogicals(valStr);
		final AttConstraintDataType constraint = (AttConstraintDataType) attr.getProperty("Constraint");
		// With no constraint or no document, the value is kept as plain text.
		if (constraint == null || attr.getDoc() == null) {
			return def;
		}
		final int dataType = ((CvtLong) constraint.getProperty("dataType")).Int();
		final Logical logToBeUsed = attr.getDoc().getLogicalManager().findByName(dataType, valStr);
		return FormatLogicals.createUnAttachedFormatLogicals(logToBeUsed, log);
	}
}
