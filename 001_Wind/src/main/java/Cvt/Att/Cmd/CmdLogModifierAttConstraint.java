/*
 * Changes an attribute's constraint as an undoable command. firstdo rejects changes with no effect
 * and constraints that do not fit the attribute's domain. It then asks checkRemoveDefines which
 * logicals hold a value the new constraint rejects and adds a value-removal command for each of
 * them to _cmds. Next come the constraint change itself and, when the default value no longer
 * matches, a command that clears it. The optional _otherCmds run just before super.firstdo and are
 * undone and redone after the superclass.
 */
package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * Commande de changement de contraintes d'un attribut
 */
public class CmdLogModifierAttConstraint extends AbstractCmdListLogModifier implements CmdFailable {
    /**
     * When false, checkRemoveDefines is called without the confirmation dialog, so the values are
     * removed without asking.
     */
    private boolean _showMessage = true;
    /**
     * Set only when the user refuses the removal of attribute values, and reported through
     * isFailed.
     */
    private boolean _failed = false;

    /** Commandes complémentaires à effectuer avant de supprimer les attributs. */
    private CmdArray _otherCmds;

    public CmdLogModifierAttConstraint(final Document doc) {
        super(doc);
    }

    public CmdLogModifierAttConstraint(final Document doc, final Attribut log, final AttConstraint nVal) {
        super(doc, log);
        _key = "Constraint";
        _nVal = nVal;

    }

    public void setShowMessage(final boolean showMessage) {
        _showMessage = showMessage;

    }

    /**
     * Vérifie que le changement de contraintes sur un attributs ne nécessite pas la
     * suppression de cet attribut dans certaines logiques.
     * 
     * @param comp Component responsable de l'opération. Les boites de dialogue sont centrées sur ce composant.
     * @return Liste des parents devant perdre l'attribut. null si la procedure
     * est interrompue par l'utilisateur.
     */
    public static Collection<Logical> checkRemoveDefines(final Component comp, final Attribut att,
            final AttConstraint oldval, final AttConstraint newVal) {
        // The public variant always shows the confirmation dialog when at least one logical would
        // lose its value.
        return checkRemoveDefines(comp, att, oldval, newVal, true);
    }

    private static Collection<Logical> checkRemoveDefines(final Component comp, final Attribut att,
            final AttConstraint oldval, final AttConstraint newVal, final boolean showMessage) {
        // The same constraint instance means nothing changes, so no logical has to lose its value.
        assert oldval != newVal;
        if (oldval == newVal)
            return new ArrayList<>();
        final List<Logical> toRemove = new ArrayList<>();
        final Collection<Logical> parentsUser = att.getParentUsers();
        // Only when both constraints are of the same kind is each value checked one by one. If
        // either one is null, or the kinds differ, every user of the attribute loses its value.
        // Example: going from enumeration {x, y} to {x}, a parent holding y is listed and a parent
        // holding x is kept.
        if (oldval != null && newVal != null
                && oldval.getAttConstraintEnum().equals(newVal.getAttConstraintEnum())) {
            // Il faut vérifier chaque valeur d'attribut.
            for (final Logical parent : parentsUser) {
                final AssocValues attValues = (AssocValues) parent.getProperty("Atts");
                assert attValues != null;
                if (attValues == null)
                    continue;
                final AssocValue assocValue = attValues.get(att);
                // Values for which withDetach is true are never listed for removal.
                if (assocValue != null && !assocValue.withDetach()) {
                    final FormatLogicals value = (FormatLogicals) assocValue.getProperty("value");
                    final String expr = value.toString();
                    if (!newVal.match(parent.getDoc().getLogicalManager(), expr))
                        toRemove.add(parent);
                }
            }
        } else
            toRemove.addAll(parentsUser);
        if (showMessage && !toRemove.isEmpty()) {
            final int ret = CmdLogModifierAttLinkedDataTypes.showMessage(comp, att, toRemove);
            // Returning null tells the caller that the user cancelled, as opposed to an empty
            // list, which means there is nothing to remove.
            if (ret != JOptionPane.YES_OPTION)
                return null;
        }
        return toRemove;
    }

    @Override
    public void firstdo() {
        final AttConstraint oVal = (AttConstraint) _log.getProperty("Constraint");
        final AttConstraint nVal = (AttConstraint) _nVal;
        // Going from no constraint to no constraint, or to an equal constraint, is a no-op and
        // records nothing.
        if (oVal == null && nVal == null) {
            withoutEffect = true;
            return;
        }
        if (oVal != null && nVal != null && nVal.equals(oVal)) {
            withoutEffect = true;
            return;
        }
        final AttDomain domain = (AttDomain) _log.getProperty("Domain");
        if (nVal instanceof AttConstraintEnumerate) {
            final AttConstraintEnumerate cst = (AttConstraintEnumerate) nVal;
            final List<Object> objs = (List<Object>) cst.getProperty("values");
            // Every enumerated value must be compatible with the attribute's domain. The first one
            // that is not ends the command, and its text is shown in the error.
            for (final Object o : objs)
                if (!Attribut.isCompatible(domain, o, nVal)) {
                    CvtOptionPane.showErrorDialog(getComponent(), ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_DOMAIN_INCOMPATIBLE") + " : " + o.toString());
                    withoutEffect = true;
                    return;
                }
        }
        // A data-type constraint is accepted only on an attribute whose domain is LOGICAL.
        if (nVal instanceof AttConstraintDataType && domain != AttDomain.LOGICAL) {
            CvtOptionPane.showErrorDialog(getComponent(), ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_DOMAIN_INCOMPATIBLE"));
            withoutEffect = true;
            return;
        }
        Collection<Logical> parentsToRemove = checkRemoveDefines(getComponent(), (Attribut) _log, oVal, nVal,
                _showMessage);
        // A null result means the user declined, so the command is both without effect and failed.
        if (parentsToRemove == null) {
            withoutEffect = true;
            _failed = true;
            return;
        }
        for (final Logical log : parentsToRemove) {
            // These removal commands are only added to _cmds here, ahead of the constraint change,
            // and none of them is run in this method.
            final CmdLogChgAttVal cmdRemoveDefine = new CmdLogChgAttVal(_doc, log, (Attribut) _log, null);
            _cmds.add(cmdRemoveDefine);
        }

        // The old value is read when the command executes, not when it is built, so undo restores
        // the constraint that was actually replaced.
        final CmdLogChgPropertyEX cmdCstr1 = new CmdLogChgDataProperty(_doc, _log, "Constraint", nVal) {
            @Override
            protected boolean recupChangeValue() {
                // _oVal reçoit la valeur courante de la contrainte, avant exécution de la commande.
                _oVal = _log.getProperty(_key);
                return true;
            }
        };
        _cmds.add(cmdCstr1);

        // On regarde si la valeur par défaut n'est pas compatible. Si elle ne l'est
        // pas, on l'efface.
        final FormatLogicals defValue = _log.getFLProperty("DefValue");
        final String expr = defValue.toString();
        // An empty default value is never touched. A non-empty one is cleared when the constraint
        // is removed or rejects it. Example: the default z under a new enumeration {x} is reset to
        // an empty FormatLogicals.
        if (!expr.isEmpty() && (nVal == null || !nVal.match(_doc.getLogicalManager(), expr))) {
            final CmdLogModifierFormatLogical cmdVal = new CmdLogModifierFormatLogical(_doc, _log, "DefValue",
                    new FormatLogicals(""));
            _cmds.add(cmdVal);
        }

        // _otherCmds run before the superclass's firstdo.
        if (_otherCmds != null)
            _otherCmds.firstdo();

        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Att.Cmd.CmdLogModifierAttConstraint";
    }

    @Override
    public boolean isFailed() {
        return _failed;
    }

    @Override
    public CmdLogModifierAttConstraint clone() {
        // The copy carries the document, the attribute and the new constraint. It starts with
        // _showMessage true and without _otherCmds.
        return new CmdLogModifierAttConstraint(_doc, (Attribut) _log, (AttConstraint) _nVal) ;
    }

    /** Spécifie une commande à effectuer avant l'ajout des paramètres de l'attribut */
    public void setOtherCmds(final CmdArray otherCmds) {
        _otherCmds = otherCmds;
    }

    @Override
    public void undo() {
        super.undo();
        // Undo reverts the superclass's work first and then _otherCmds. Redo replays them in that
        // same order.
        if (_otherCmds != null)
            _otherCmds.undo();
    }

    @Override
    public void redo() {
        super.redo();
        if (_otherCmds != null)
            _otherCmds.redo();
    }
}
