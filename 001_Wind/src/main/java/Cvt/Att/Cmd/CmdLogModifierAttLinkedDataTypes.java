package Cvt.Att.Cmd;

import Cvt.Att.Attribut;
import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Commande de changement des types de données auxquels s'applique un attribut. Les logiques d'un
 * type retiré perdent leur valeur de l'attribut (après confirmation).
 */
public class CmdLogModifierAttLinkedDataTypes extends AbstractCmdListLogModifier {

	public static final String PROP_KEY = "LinkedTypes";

	public CmdLogModifierAttLinkedDataTypes(final Document doc) {
		super(doc);
		_key = PROP_KEY;
	}

	public CmdLogModifierAttLinkedDataTypes(final Document doc, final Attribut att, final List<Integer> dataTypes) {
		super(doc, att, PROP_KEY, dataTypes);
	}

	/**
	 * Asks whether the values of the attribute may be removed from the logicals.
	 *
	 * @return 0 (JOptionPane.YES_OPTION) when the user accepts
	 */
	public static int showMessage(final Component comp, final Attribut att, final Collection<Logical> logs) {
		final String names = logs.stream().map(Logical::getDisplayedName).sorted().collect(Collectors.joining(", "));
		return CvtOptionPane.showConfirmDialog(comp, ResCvt.msgFormat("DLG_ATTRIBUT_REMOVE_VALUES_MF", att.getDisplayedName(), names),
				ResCvt.getString("GLOBAL_ATTRIBUTS"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	@Override
	public void firstdo() {
		final Attribut att = (Attribut) _log;
		final List<Integer> newTypes = new ArrayList<>((Collection<Integer>) _nVal);
		if (newTypes.equals(att.getLinkedDataTypes())) {
			withoutEffect = true;
			return;
		}
		// Users whose data type is no longer linked lose their value.
		final List<Logical> toRemove = new ArrayList<>();
		for (final Logical user : att.getParentUsers()) {
			if (!newTypes.contains(user.getDataType())) {
				toRemove.add(user);
			}
		}
		if (!toRemove.isEmpty() && showMessage(getComponent(), att, toRemove) != JOptionPane.YES_OPTION) {
			withoutEffect = true;
			return;
		}
		for (final Logical log : toRemove) {
			_cmds.add(new CmdLogChgAttVal(_doc, log, att, null));
		}
		_cmds.add(new CmdLogChgDataProperty(_doc, att, PROP_KEY, new NumberListOption<>(newTypes)));
		super.firstdo();
	}

	@Override
	public CmdLogModifierAttLinkedDataTypes clone() {
		return new CmdLogModifierAttLinkedDataTypes(_doc, (Attribut) _log, (List<Integer>) _nVal);
	}
}
