package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Att.GRIFAttributesDefine;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Crée un attribut d'une logique. Si l'attribut n'existe pas, il est
 * automatiquement créé.
 */
public class CmdLogCreateLinkChgAttribut extends CmdArray {
	private final Logical log;
	private final String attName;
	private final Object attValue;
	private final GRIFMessages msgs;

	private static final AttDomain defaultDomaine = AttDomain.STRING;
	/**
	 * Data type given to a created attribute. A predefined attribute must accept it and be in the
	 * STRING domain.
	 */
	private static final Integer defaultDataType = DataTypes.CST;

	public CmdLogCreateLinkChgAttribut(final Document doc, final Logical log, final String attName,
	    final Object attValue, final GRIFMessages msgs) {
		super(doc);
		this.log = log;
		this.attName = attName;
		this.attValue = attValue;
		this.msgs = msgs;
	}

	@Override
	public void firstdo() {
		// Get attribute (108: attribute type)
		Attribut attribut = (Attribut) getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUT, attName);
		if (attribut == null) {
			// look on our predefined attributes which must be created
			for (final GRIFAttributes.PredefinedAttr attr : GRIFAttributes.PredefinedAttr.values()) {
				final GRIFAttributesDefine grifAttributesDefine = attr.getDefine();
				// Only a predefined attribute with the same name that is usable in this document
				// is considered.
				if (!attr.canBeUsedInDoc(getDoc()) || !attName.equals(grifAttributesDefine.getName())) {
					continue;
				}
				// A predefined attribute that does not fit is an error. The commands added so far
				// are undone, and this command has no effect.
				if (!grifAttributesDefine.getDataTypes().contains(defaultDataType)
						|| !grifAttributesDefine.getDomain().equals(defaultDomaine)) {
					msgs.addMessage(new GRIFMessageLog(log, ResCvt.msgFormat("DB_ATT_PREDEFINED_ERROR", attName)));
					undo();
					withoutEffect = true;
					return;
				} else {
					// After creation the attribute is looked up again by name, so later steps use
					// the created instance.
					final Command cmdCreateAttribut = attr.createCmd(getDoc());
					cmdCreateAttribut.firstdo();
					add(cmdCreateAttribut);
					attribut = (Attribut) getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUT, attName);
				}
			}
		}
		if (attribut == null) {
			// The attribute doesn't exist, we will create it.
			// domain = STRING, datatype list = {defaultDataType}
			final CmdCreateAttribut cmdCreateAttribut = new CmdCreateAttribut(getDoc(), defaultDomaine,
			    List.of(defaultDataType), attName);
			add(cmdCreateAttribut);
			cmdCreateAttribut.firstdo();

			attribut = (Attribut) getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUT, attName);
		}
		if (attribut != null) {
			// Attribute exists, check the domain and the datatype
			// In the case of an existing attribute, the domain must be STRING
			if (attribut.getProperty("Domain") != defaultDomaine) {
				msgs.addMessage(new GRIFMessageLog(log, Level.WARNING,
				    ResCvt.msgFormat("DB_ATT_DOMAINE_ERROR", attName, defaultDomaine.getDesc())));
				undo();
				withoutEffect = true;
				return;
			}
			// An unlisted data type only triggers a warning. The attribute's list is extended
			// through a copy, and the command does not fail.
			final List<Integer> linkedDataTyped = attribut.getLinkedDataTypes();
			// Le type de la logique est il accepté par l'attribut
			if (!linkedDataTyped.contains(log.getDataType())) {
				msgs.addMessage(
				    new GRIFMessageLog(log, Level.WARNING, ResCvt.msgFormat("DB_ATT_DATATYPES_EXTENDED", attName,
				        _doc.getLogicalManager().getTypeName(log.getDataType()))));

				final List<Integer> newLinkedDataTyped = new ArrayList<>(linkedDataTyped);
				newLinkedDataTyped.add(log.getDataType());
				final CmdLogModifierAttLinkedDataTypes cmdLogModifierAttLinkedDataTypes = new CmdLogModifierAttLinkedDataTypes(
				    getDoc(), attribut, newLinkedDataTyped);
				cmdLogModifierAttLinkedDataTypes.firstdo();
				add(cmdLogModifierAttLinkedDataTypes);
				// The data type was absent, so the extension must have an effect.
				assert !cmdLogModifierAttLinkedDataTypes.noEffect() : "CmdLogModifierAttLinkedDataTypes no effect";
			}

			// change the attribute value
			final CmdLogChgAttVal cmdLogChgAttVal = new CmdLogChgAttVal(getDoc(), log, attribut, attValue);
			add(cmdLogChgAttVal);
			cmdLogChgAttVal.firstdo();
		} else {
			msgs.addMessage(new GRIFMessageLog(log, ResCvt.msgFormat("DB_ATT_CREATE_ERROR", attName)));
			// Undo rolls back any creation commands already added.
			undo();
			withoutEffect = true;
		}
	}

	@Override
	public boolean isUndoable() {
		// withoutEffect is defined to true if there is an error
		return true;
	}
}
