package Cvt.Att;

import Cvt.Att.Cmd.CmdLogModifierAttConstraint;
import Cvt.Att.Cmd.CmdLogModifierAttLinkedDataTypes;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.GRIFAttributesDefine.GRIFAttributesDefineBuilder;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdArrayFailable.RollBackMode;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petri12.QDoc;

import Petro.Doc.ComponentState;
import Petro.Doc.PetroDoc;

import Plugins.TE.RiskCo.BarrierStatus;
import Plugins.TE.RiskCo.BarrierStatusMode;
import Plugins.TE.TEAttributes;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import Wind.Doc.WDoc;
import Wind.Log.TabTypeEnum;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;

/**
 * Gives utilities to define GRIF predefined logical attributes.
 */
public abstract class GRIFAttributes {

	/** Name of the attribute that makes "Stop developing subtree" informations. */
	public static final String ATT_DEVSUBTREE_STOP_NAME = "DevelopSubTreeStop";

	/** Name of the attribute System. */
	public static final String ATTR_SYSTEM_NAME = "System";

	/** Name of the attribute indicating state. */
	public static final String ATT_STATE = "_State";
	/** Name of the attribute indicating the component. */
	public static final String ATT_COMPONENT = "_Component";
	/** Name of the attribute giving the key name of the logical. */
	public static final String ATT_KEY_NAME = "_Keyname";
	/** External name of the row. */
	public static final String ATT_EXTERNAL_NAME = "EXTERNAL_NAME";

	/** External tooltip of the row. */
	public static final String ATT_EXTERNAL_TIP = "EXTERNAL_TIP";

	/** Attribute to put on a node or an arc when this one is to delete. */
	public static final String ATT_TODELETE = "TODELETE";

	/** Attribute to put on a node when this one is to duplicate. */
	public static final String ATT_TO_DUPLICATE = "TO_DUPLICATE";

	/** Attribute to put on a node when this one is to duplicate to pattern. */
	public static final String ATT_TO_DUPLICATE_PATTERN = "TO_DUPLICATE_PATTERN";

	/** Name of the SEQGEN attribute. */
	public static final String ATT_SEQGEN = "SEQGEN";
	
	/** Attribute of logical that is forced to instantaneous state. */
	public static final String ATT_FORCED_INSTANTANEOUS = "_ForcedInstantaneous";
	
	/** Boolean if true logical is visible in simulation view. */
	public static final String ATT_SIMUL_VISIBLE = "SIM_VISIBLE";
	
	/** Position of logical inside the group. */
	public static final String ATT_GROUP_POS = "GROUP_POS";
	
	/** Name of tab where logical is located. */
	public static final String ATT_TABNAME = "TabName";
	
	/** Type of tab where logical is located. */
	public static final String ATT_TAB_TYPE = "TabType";

	/**
	 * Creates or updates each given predefined attribute and registers all resulting commands as
	 * one undo step. The commands are already done by create, so the document only records them.
	 */
	public static void create(Document doc, PredefinedAttr... atts) {
		CmdArray cmds = new CmdArray(doc);
		for (PredefinedAttr att : atts) {
			Command cmd = GRIFAttributes.create(doc, att.getDefine());
			if (cmd != null)
				cmds.add(cmd);
		}
		// An empty array is not registered, so a call that produces no command leaves no empty
		// undo entry.
		if (cmds.sizeOfCmds() > 0)
			doc.addCommandUndo(cmds);
	}

	/**
	 * Find the given attribute by name.<br>
	 * Create it if needed, else update its domain and constraint.
	 *
	 * @param doc
	 *            Document to search into.
	 * @param define
	 *            Define of attribute.
	 * @return command that did the creation or the update.
	 */
	public static Command create(Document doc, GRIFAttributesDefine define) {

		String attrName = define.getName();
		Attribut attr = (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, attrName);
		if (attr == null) {
			attr = new Attribut();
			Command cmd = null;
			// Pre-commands run only when the attribute is new, and before it is built. The
			// ATT_CATEGORY ones have already done their work when apply returns.
			if (define.getDoPreCmds() != null)
				cmd = define.getDoPreCmds().apply(doc);

			// Create the logical
			attr.setProperty("Name", attrName);
			attr.setProperty("AutoName", new CvtBool(false));
			attr.setProperty("Desc", define.getDesc());
			attr.setProperty("Domain", define.getDomain());
			attr.setProperty("MultiplesLines", new CvtBool(define.isStringValueMultiLine()));
			// The supplier is called for each creation, so every attribute gets its own constraint
			// instance; the boolean ones use BOOL_CONSTRAINT::clone for the same reason.
			if (define.getConstraint() != null)
				attr.setProperty("Constraint", define.getConstraint().get());
			attr.setProperty("LinkedTypes", new NumberListOption<Integer>(define.getDataTypes()));
			attr.setProperty("DefValue", new FormatLogicals(define.getDefaultValue()));
			// Force the initialisation of the id
			long id = doc.getLogicalManager().getLastID(DataTypes.ATTRIBUT) + 1;
			CvtLong cvtId = (CvtLong) attr.getProperty("ID");
			cvtId.setValue(id);

			// Create the command to add the logical
			CmdLogDataAdd addNewAtt = new CmdLogDataAdd(doc, doc.getLogicalManager(), attr);
			// The add is done here, so the returned command is already applied; the caller only
			// has to register it.
			addNewAtt.firstdo();

			// The pre-command goes ahead of the add, so the array lists them in the order they
			// were done.
			if (cmd != null) {
				CmdArray cmds = new CmdArray(doc);
				cmds.add(cmd);
				cmds.add(addNewAtt);
				return cmds;
			}
			return addNewAtt;
		} else {
			// An existing attribute keeps its description, linked types, default value and
			// multi-line flag; only domain and constraint are brought in line with the define.
			CmdArrayFailable cmds = new CmdArrayFailable(doc);

			// Update domain
			CmdLogChgDataProperty cmdDomain = new CmdLogChgDataProperty(doc, attr, "Domain", define.getDomain());
			cmds.add(cmdDomain, RollBackMode.RollBack_On_Failure);

			if (define.getConstraint() != null) {
				CmdLogModifierAttConstraint cmdUpdate = new CmdLogModifierAttConstraint(doc, attr,
						define.getConstraint().get());
				cmdUpdate.setShowMessage(true);
				cmds.add(cmdUpdate, RollBackMode.RollBack_On_Failure);
			}
			// Done here like the creation branch, so both branches return a command that is
			// already applied.
			cmds.firstdo();
			return cmds;
		}
	}

	/**
	 * Returns null when the logical has no document, when the attribute is absent, or when the
	 * value is null or blank. Thus a blank value like "  " gives null instead of the empty enum
	 * entry.
	 */
	public static AttConstraintEnumValue getEnumValue(Logical log, PredefinedAttr define) {
		if (log.getDoc() == null)
			return null;
		Attribut att = (Attribut) log.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUT,
				define.getDefine().getName());
		if (att == null)
			return null;
		String val = log.getAttValueStr(att);
		if (val == null || val.isBlank())
			return null;
		return att.getValueOf(val);
	}

	/**
	 * Add this data type in linked types of attribut (if already added does nothing).
	 * 
	 * @param attr     Attribut to update.
	 * @param dataType Data type to add.
	 * @return Command to add data type in the linked types (null if already
	 *         present). The command is already done; need to add the command to
	 *         the document.
	 */
	public static Command ensureDataType(Attribut attr, int dataType) {
		// A missing LinkedTypes property counts as an empty list. Adding 48 to [48] returns null;
		// adding 4 to [48] gives [48, 4].
		NumberListOption lst = (NumberListOption) attr.getProperty("LinkedTypes");
		if (lst != null && lst.getList().contains(dataType)) {
			// Already added.
			return null;
		}
		List<Integer> newLst;
		if (lst == null) {
			newLst = new ArrayList<>();
		} else {
			// Works on a copy so the current property is changed only through the command.
			newLst = new ArrayList<>(lst.getList());
		}
		newLst.add(dataType);

		CmdLogModifierAttLinkedDataTypes cmd = new CmdLogModifierAttLinkedDataTypes(attr.getDoc(), attr, newLst);
		cmd.firstdo();
		return cmd;
	}

	/**
	 * Returns the enum for the given attribut, null if not found.
	 *
	 * @param log Logical to test.
	 * @return Predefined attr enum, null if not found.
	 */
	public static PredefinedAttr valueOf(Attribut log) {
		// The match ignores case, so "barrierstatus" finds ATT_STATUS; the first match in
		// declaration order wins.
		String name = log.getProperty("Name").toString();
		for (PredefinedAttr att : PredefinedAttr.values()) {
			if (att.getDefine().getName().equalsIgnoreCase(name))
				return att;
		}
		return null;
	}

	/** Predefined attributes. */
	public static enum PredefinedAttr implements PredefinedAttrInterface {

		ATT_FL(new GRIFAttributesDefineBuilder().name("FunctionalLocation")
				.dataType(48)
				.desc(ResCvt.getString("ATTR_PREDEFINED_FL"))
				.domain(AttDomain.STRING)
				.canBeUsed( doc -> TEAttributes.withTEAttributes())
				.build())
		, ATT_CRITICALITY(new GRIFAttributesDefineBuilder().name("BarrierCriticality").dataType(48)
				.desc(ResCvt.getString("ATTR_PREDEFINED_CRITICALITY")).domain(AttDomain.BOOL)
				.constraint(AttConstraint.BOOL_CONSTRAINT::clone)
				.enumValueStyleEditable(false)
				.enumValueDefaultShapeConf(TEAttributes.ATT_CRITICALITY_SHAPE_CONF)
				.enumValueDefaultTextConf(TEAttributes.ATT_CRITICALITY_TEXT_CONF)
				.canBeUsed( doc -> TEAttributes.withTEAttributes())
				.build())
		, ATT_STATUS(new GRIFAttributesDefineBuilder().name("BarrierStatus").dataType(48)
				.desc(ResCvt.getString("ATTR_PREDEFINED_STATUS")).domain(AttDomain.STRING)
				.constraint( () ->  {
					AttConstraintEnumerate constraints = new AttConstraintEnumerate();
					// The empty entry comes first so the attribute can stay unset; the status
					// codes follow BarrierStatus declaration order.
					constraints.addPossibleVal("");
					for (BarrierStatus status : BarrierStatus.values()) {
						AttConstraintEnumValue val = constraints.addPossibleVal(status.getCode());
						val.setProperty("desc", status.getDesc());
						val.setColor(status.getColor());
					}
					return constraints;
				})
				.canBeUsed( doc -> TEAttributes.withTEAttributes())
				.build())
		, ATT_STATUS_MODE(new GRIFAttributesDefineBuilder().name("BarrierStatusMode").dataType(48)
				.desc(ResCvt.getString("ATTR_PREDEFINED_STATUS_MODE")).domain(AttDomain.STRING)
				.constraint( () ->  {
					AttConstraintEnumerate constraints = new AttConstraintEnumerate();
					constraints.addPossibleVal("");
					for (BarrierStatusMode mode : BarrierStatusMode.values()) {
						AttConstraintEnumValue val = constraints.addPossibleVal(mode.getShortDesc());
						val.setProperty("desc", mode.getDesc());
						// Each mode gets its own shape configuration built from the default
						// rectangle, with border and fill both set to the mode's background
						// colour.
						ShapePaintConfiguration shapeConf = new ShapePaintConfiguration(AttConstraintEnumValue.__DEFAULT_RECT);
						shapeConf.setColor(mode.getBgColor());
						shapeConf.setBgColor(mode.getBgColor());
						shapeConf.setRoundedRect(true);
						shapeConf.setFitToText(true);
						shapeConf.setArc(5);
						val.setConfiguration(shapeConf);
						// Works on a clone so making the text bold and coloured does not change
						// the shared __DEFAULT_FONT.
						val.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setFontBold(true).setColor(mode.getFgColor()));
					}
					return constraints;
				})
				.canBeUsed( doc -> TEAttributes.withTEAttributes())
				.build())
		, ATT_CATEGORY(new GRIFAttributesDefineBuilder().name("BarrierCategory").dataType(48)
				.desc(ResCvt.getString("ATTR_PREDEFINED_CATEGORY")).domain(AttDomain.STRING)
				.constraint( () ->  {
					AttConstraintEnumerate constraints = new AttConstraintEnumerate();
					// The empty entry gets a white background, like the other entries a colour of
					// its own.
					constraints.addPossibleVal("", "", Color.white);
					AttConstraintEnumValue cst = constraints.addPossibleVal("Struct & F", "Structures & foundations", Color.black);
					// White text is used on the dark backgrounds (black, blue and the two custom
					// colours) so the label stays readable.
					cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
					constraints.addPossibleVal("Prim Cont", "Primary Process containment", Color.yellow);
					constraints.addPossibleVal("Safe Op W", "Safe Operating Window control & trip", Color.green);
					constraints.addPossibleVal("Mech prot", "Mechanical protection systems", Color.cyan);
					cst = constraints.addPossibleVal("Ext Impact P", "External Impact & external aggression prevention systems", Color.blue);
					cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
					cst = constraints.addPossibleVal("Leak control", "Leak control", new Color(0x33, 0x52, 0x95));
					cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
					cst = constraints.addPossibleVal("Effect control", "Effect control", new Color(0x8C, 0x00, 0xFF));
					cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
					constraints.addPossibleVal("Fire, Bl & Sp", "Fire, blast & Spill protection", Color.orange);
					constraints.addPossibleVal("EE & Rescue", "Escape, Evacuation & Rescue", Color.pink);
					return constraints;
				})
				.doPreCmds( doc -> {
					// Turns on attribute display and attribute colours for RiskBarrierNode so
					// category colours show once the attribute exists. Each change is done at once
					// and returned as one array.
					CmdArray cmds = new CmdArray(doc);
					CmdChgOptionDoc cmdShowAtts = new CmdChgOptionDoc(doc, "RiskBarrierNode", "Attributs", new ViewOrToolTipOption(true, true));
					cmdShowAtts.firstdo();
					cmds.add(cmdShowAtts);
					CmdChgOptionDoc cmdShowAttsColor = new CmdChgOptionDoc(doc, "RiskBarrierNode", "Attributs.Color", Boolean.TRUE);
					cmdShowAttsColor.firstdo();
					cmds.add(cmdShowAttsColor);
					return cmds;
				})
				.canBeUsed( doc -> TEAttributes.withTEAttributes())
				.build())
		, ATT_DEVSUBTREE_STOP(new GRIFAttributesDefineBuilder().name(ATT_DEVSUBTREE_STOP_NAME)
				.dataTypes(Arrays.asList(11, 10))
				.desc(ResCvt.getString("ATTR_PREDEFINED_DEVSUBTREESTOP")).domain(AttDomain.BOOL)
				.constraint(AttConstraint.BOOL_CONSTRAINT::clone)
				.build())
		, ATT_SYSTEM(new GRIFAttributesDefineBuilder().name(ATTR_SYSTEM_NAME)
				.dataType(48).desc(ResCvt.getString("ATTR_PREDEFINED_SYSTEM"))
				.domain(AttDomain.LOGICAL).constraint(() -> new AttConstraintDataType(52))
				.build())
		, ATTR_KEYNAME(new GRIFAttributesDefineBuilder().name(ATT_KEY_NAME)
				.dataType(4)
				.desc(ResCvt.getString("ATTR_PREDEFINED_KEYNAME")).domain(AttDomain.STRING)
				.build())
		, ATTR_EXTERNAL_NAME(new GRIFAttributesDefineBuilder().name(ATT_EXTERNAL_NAME)
				.dataType(4).dataType(DataTypes.VAR)
				.desc(ResCvt.getString("ATTR_PREDEFINED_EXTERNAL_NAME")).domain(AttDomain.STRING)
				.stringValueMultiLine(true).canBeUsed(doc -> doc instanceof QDoc && TEAttributes.withTEAttributes())
				.build())
		, ATTR_EXTERNAL_TIP(new GRIFAttributesDefineBuilder().name(ATT_EXTERNAL_TIP)
				.dataType(4).dataType(DataTypes.VAR)
				.desc(ResCvt.getString("ATTR_PREDEFINED_EXTERNAL_TIP")).domain(AttDomain.STRING)
				.stringValueMultiLine(true).canBeUsed(doc -> doc instanceof QDoc && TEAttributes.withTEAttributes())
				.build())
		, ATTR_TODELETE(new GRIFAttributesDefineBuilder().name(ATT_TODELETE)
				.dataTypes(Arrays.asList(4, 3, DataTypes.VAR, 105))
				.desc(ResCvt.getString("ATTR_PREDEFINED_TODELETE"))
				.domain(AttDomain.LOGICAL).constraint(() -> new AttConstraintDataType(DataTypes.CST))
				.canBeUsed(QDoc.class::isInstance)
				.build())
		, ATTR_TO_DUPLICATE(new GRIFAttributesDefineBuilder().name(ATT_TO_DUPLICATE)
				.dataTypes(List.of(4, 3))
				.desc(ResCvt.getString("ATTR_PREDEFINED_TODUPLICATE"))
				.domain(AttDomain.LOGICAL).constraint(() -> new AttConstraintDataType(DataTypes.CST))
				.canBeUsed(QDoc.class::isInstance)
				.build())
		, ATTR_TO_DUPLICATE_PATTERN(new GRIFAttributesDefineBuilder().name(ATT_TO_DUPLICATE_PATTERN)
				.dataType(DataTypes.CST)
				.desc(ResCvt.getString("ATTR_PREDEFINED_TODUPLICATE_PATTERN")).domain(AttDomain.STRING)
				.canBeUsed(QDoc.class::isInstance)
				.build())
		, ATTR_FORCEDINSTANTANEOUS(new GRIFAttributesDefineBuilder().name(ATT_FORCED_INSTANTANEOUS)
				.dataType(4)
				.desc(ResCvt.getString("ATTR_PREDEFINED_FORCEDINSTANTANEOUS")).domain(AttDomain.BOOL)
				.defaultValue("true")
				.constraint(AttConstraint.BOOL_CONSTRAINT::clone)
				.build())
		, ATTR_SIMULATION_VISIBLE(new GRIFAttributesDefineBuilder().name(ATT_SIMUL_VISIBLE)
				.dataType(4)
				.desc(ResCvt.getString("ATTR_PREDEFINED_SIMULATION_VISIBLE")).domain(AttDomain.BOOL)
				.defaultValue("false")
				.constraint(AttConstraint.BOOL_CONSTRAINT::clone)
				.build())
		, ATTR_STATE(new GRIFAttributesDefineBuilder().name(ATT_STATE)
				.dataType(3)
				.desc(ResCvt.getString("ATTR_PREDEFINED_STATE")).domain(AttDomain.INT)
				.constraint( () -> {
					// Values follow ComponentState order and are stored as CvtLong to match the
					// INT domain.
					ComponentState[] states = ComponentState.values();
					List<AttConstraintEnumValue> values = new ArrayList<>();
					for (ComponentState state : states) {
						values.add(new AttConstraintEnumValue(new CvtLong(state.getValue())));
					}
					return new AttConstraintEnumerate(values);
				})
				.build())
		, ATTR_COMPONENTS(new GRIFAttributesDefineBuilder().name(ATT_COMPONENT)
				.dataTypes(Arrays.asList(4, 3))
				.desc(ResCvt.getString("ATTR_PREDEFINED_COMPONENT")).domain(AttDomain.STRING)
				.build())
		, ATTR_SEQGEN(new GRIFAttributesDefineBuilder().name(ATT_SEQGEN)
				.dataType(4)
				.domain(AttDomain.BOOL)
				.constraint(AttConstraint.BOOL_CONSTRAINT::clone)
				.desc(ResCvt.getString("ATTR_PREDEFINED_SEQGEN"))
				.build())
		, ATTR_GROUP_POS(new GRIFAttributesDefineBuilder().name(ATT_GROUP_POS)
				.dataType(20)
				.dataType(21)
				.dataType(69)
				.domain(AttDomain.STRING)
				.desc(ResCvt.getString("ATTR_PREDEFINED_GROUP_POS"))
				.canBeUsed(PetroDoc.class::isInstance)
				.build())
		, ATTR_TABNAME(new GRIFAttributesDefineBuilder().name(ATT_TABNAME)
				.dataType(DataTypes.VAR)
				.dataType(DataTypes.CST)
				.domain(AttDomain.STRING)
				.desc(ResCvt.getString("ATTR_PREDEFINED_TABNAME"))
				.canBeUsed(QDoc.class::isInstance)
				.build())
		, ATTR_TAB_TYPE(new GRIFAttributesDefineBuilder().name(ATT_TAB_TYPE)
				.dataType(105)
				.dataType(107)
				.domain(AttDomain.STRING)
				.constraint( () ->  {
					// Unlike the barrier lists, no empty entry is added, so only TabTypeEnum
					// values are allowed.
					AttConstraintEnumerate constraints = new AttConstraintEnumerate();
					for (TabTypeEnum type : TabTypeEnum.values()) {
						constraints.addPossibleVal(type.getAttValue());
					}
					return constraints;
				})
				.canBeUsed(WDoc.class::isInstance)
				.delegateVisible(false)
				.build())
		;

		@Getter
		private final GRIFAttributesDefine define;

		private PredefinedAttr(GRIFAttributesDefine define) {
			this.define = define;
		}
	}

	/** Describes a predefined attribute, and has utilities to apply related commands, or get existing attribute. */
	public static interface PredefinedAttrInterface {
		public GRIFAttributesDefine getDefine();

		/** Returns the attribute for this kind, null if not present in document. */
		public default Attribut get(Document doc) {
			// A null document gives null instead of failing.
			if (doc == null)
				return null;
			return (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, getDefine().getName());
		}

		/** Returns the command that could create this kind, if do not already exists. */
		public default Command createCmd(Document doc) {
			// The returned command is already done and must still be registered by the caller. For
			// an existing attribute it updates domain and constraint instead, so it is never a
			// plain no-op.
			return GRIFAttributes.create(doc, getDefine());
		}

		/**
		 * Returns true if the attribute can be used in the document. At least one of
		 * the linked data type is present in the document, and the
		 * <code>canBeUsed</code> predicate (if present) is true.
		 *
		 * @param doc Document to reference the attribute in.
		 * @return True if attribute predefined can be used in this document.
		 */
		public default boolean canBeUsedInDoc(Document doc) {
			if (doc == null)
				return false;
			// At least one of the linked data type must be present in document
			boolean withOneDataType = false;
			// Data types are checked in list order and the loop stops at the first one defined in
			// the document. An empty list makes this method always return false.
			for (int dataType : getDefine().getDataTypes()) {
				if (doc.getLogicalManager().getLogTypeDefine(dataType) != null) {
					withOneDataType = true;
					break;
				}
			}
			if (!withOneDataType)
				return false;

			Predicate<Document> pred = getDefine().getCanBeUsed();
			// A missing predicate adds no condition beyond the data-type check.
			return pred == null || pred.test(doc);
		}

		/** Returns true if the predefined attribute can be created in the document, by GRIF users. */
		public default boolean canBeCreatedByUserInDoc(Document doc) {
			if (doc == null)
				return false;
			// An attribute already in the document is never offered for creation, whatever the
			// predicate says.
			if (doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, getDefine().getName()) != null)
				return false;
			// This uses the canBeCreated predicate, not canBeUsed, and does not apply the
			// data-type check done by canBeUsedInDoc.
			Predicate<Document> pred = getDefine().getCanBeCreated();
			return pred == null || pred.test(doc);
		}
	}
}
