/*
 * Builds the logical type definitions of manager type 14. It starts from the inherited Petri12
 * simulation definitions, switches the variable class to OLogVar, then appends flows,
 * contributions, blocs, connectors and links. Each bloc and connector definition comes from a
 * throwaway instance made by reflection; that instance supplies the data type, base name, XML key,
 * class and tool class. So every component class must have an accessible no-argument constructor,
 * or building the definitions fails with an IllegalStateException. The flow property defaults
 * repeat those set in the OLogFlow constructor and reading code.
 */
package Petro.Doc;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Petri.Doc.SimulLogDefineFactory;

import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;

import Petro.Doc.Blocs.OLogBlocGeneric;
import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocProcessProfiled;
import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Tables.OModelTableBloc;
import Petro.Tables.OModelTableBlocCCF;
import Petro.Tables.OModelTableBlocProcessInput;
import Petro.Tables.OModelTableBlocProcessOutput2;
import Petro.Tables.OModelTableBlocSpare;
import Petro.Tables.OModelTableBlocTeam;

import Util.Bean.CvtColor;
import Util.Math.TimeUnit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Logical types of a production flow model (manager type 14): the data of a Petri12 model, the
 * flows, the contributions to losses, the blocs, the connectors and their links.
 */
public class PetroLogDefineFactory extends SimulLogDefineFactory {

	@Override
	public int getDataManagerType() {
		return 14;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		// The inherited definitions come first; the model-specific ones follow in the order of
		// these calls.
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createFlows());
		defines.add(createContribs());
		defines.addAll(getBlocDefines());
		defines.addAll(getConnectDefines());
		defines.add(createLinks());
		return defines;
	}

	@Override
	protected LogTypeDefine.LogTypeDefineBuilder createVars() {
		// Keeps every inherited setting of the variable type and swaps only its class, so
		// variables are created as OLogVar and can be defined from model data or a profile table.
		return super.createVars().logClass(OLogVar.class);
	}

	/** The flows of the model (data type 89), their type, units and colour edited in their table. */
	public static LogTypeDefine createFlows() {
		// Data type 89 must equal OLogFlow.getDataType, because flows are counted and ranked with
		// size(89), iterator(89) and indice(89, ...).
		return LogTypeDefine.builder()
				.dataType(89)
				.typeNameKey("MENU_NET_FLOWS")
				.baseName("Flow")
				.xmlKey(OLogFlow.ID_XML)
				.logClass(OLogFlow.class)
				.isRenamable(true)
				.propNameDefined(true)
				.property(flowProperty("Type", OLogFlow.FlowType.class, () -> OLogFlow.FlowType.OTHER, "GLOBAL_TYPE"))
				.property(flowProperty("VolUnit", String.class, () -> "m3", "GLOBAL_UNIT"))
				.property(flowProperty("TimeUnit", TimeUnit.class, () -> TimeUnit.HOUR, "DLG_DATABOX_COMPUTETIMES_UNIT"))
				.property(flowProperty("Color", CvtColor.class, () -> new CvtColor(Color.BLUE), "GLOBAL_COLOR"))
				.build();
	}

	/**
	 * Each flow property is changed through CmdLogChgDataProperty, so edits go through that
	 * command. The supplier is called for each default, so the lambda for Color builds a new
	 * CvtColor each time instead of sharing one.
	 */
	private static LogPropDefine flowProperty(String key, Class<?> type, Supplier<?> def, String descKey) {
		return LogPropDefine.builder().key(key).type(type).defaultValueSupplier(def).descKey(descKey)
				.cmdLogModifierClass(CmdLogChgDataProperty.class).build();
	}

	/**
	 * Data type 93 and key "contrib" repeat OLogContrib.getDataType and getXMLKey; changing one
	 * side alone breaks the match.
	 */
	protected LogTypeDefine createContribs() {
		return LogTypeDefine.builder()
				.dataType(93)
				.typeNameKey("MENU_NET_CONTRIBUTIONS")
				.baseName("Contrib")
				.xmlKey("contrib")
				.logClass(OLogContrib.class)
				.isRenamable(true)
				.propNameDefined(true)
				.build();
	}

	/**
	 * Unlike blocs and connectors, the link definition names its logical and tool classes directly
	 * instead of reading them from a prototype.
	 */
	protected LogTypeDefine createLinks() {
		return LogTypeDefine.builder()
				.dataType(PetroManager.LINKS)
				.typeNameKey("MENU_NET_LINKS")
				.baseName("L")
				.xmlKey("link")
				.logClass(OLogLink.class)
				.toolClass(OToolLink.class)
				.propIdDefined(false)
				.build();
	}

	/**
	 * Macros (data type 33) are defined as renamable data logicals.
	 */
	protected LogTypeDefine createLogMacro() {
		return LogTypeDefine.builder()
				.dataType(33)
				.typeNameKey("MENU_NET_MACROS")
				.baseName("Macro")
				.xmlKey("macro")
				.logClass(LogMacro.class)
				.isData(true)
				.isRenamable(true)
				.propNameDefined(true)
				.build();
	}

	/**
	 * Functions (data type 34) are defined like macros but with the QLogFunction class.
	 */
	protected LogTypeDefine createLogFunction() {
		return LogTypeDefine.builder()
				.dataType(34)
				.typeNameKey("MENU_NET_FUNCTIONS")
				.baseName("Function")
				.xmlKey("function")
				.logClass(QLogFunction.class)
				.isData(true)
				.isRenamable(true)
				.propNameDefined(true)
				.build();
	}

	/**
	 * Process blocs are listed first, then the resource blocs from createRessource.
	 */
	public List<LogTypeDefine> getBlocDefines() {
		List<LogTypeDefine> defines = new ArrayList<>();
		defines.add(createBloc(OLogBlocProcessInput.class, "TOOL_BLOC_PROCESS_INPUT", OModelTableBlocProcessInput.class));
		defines.add(createBloc(OLogBlocProcessOutput.class, "TOOL_BLOC_PROCESS_OUTPUT", OModelTableBlocProcessOutput2.class));
		defines.add(createBloc(OLogBlocProcessSource.class, "TOOL_SOURCE_PROCESS", OModelTableBloc.class));
		defines.add(createBloc(OLogBlocProcessProfiled.class, "TOOL_BLOC_PROFILED", OModelTableBloc.class));
		defines.add(createBloc(OLogBlocPiquage.class, "TOOL_BLOC_PIQUAGE", OModelTableBloc.class));
		defines.add(createBloc(OLogBlocGeneric.class, "TOOL_BLOC_USER", OModelTableBloc.class));
		defines.add(createBloc(OLogBlocRampUp.class, "TOOL_BLOC_RAMPUP", OModelTableBloc.class));
		defines.add(createBloc(OLogBlocTank.class, "TOOL_BLOC_TANK", OModelTableBloc.class));
		// toBuilder reopens the finished definition to add the lambda and mu constants, which only
		// the rotating machine edits.
		defines.add(createBloc(OLogRotatingMachine.class, "TOOL_BLOC_ROTATING_MACHINE", OModelTableBloc.class).toBuilder()
				.property(protoProperty(OLogRotatingMachine.PROP_LAMBDA, "DLG_LAW_ARALIA_IND_PARAM_LAMBDA"))
				.property(protoProperty(OLogRotatingMachine.PROP_MU, "DLG_LAW_ARALIA_IND_PARAM_MU")).build());
		// Team, spare, CCF, timer and user resources get their table models here; timer and user
		// resources share the plain bloc table.
		defines.add(createRessource(OLogBlocRessourceCCF.class, "MENU_NET_CCF", OModelTableBlocCCF.class));
		defines.add(createRessource(OLogBlocRessourceSpare.class, "MENU_NET_SPARE", OModelTableBlocSpare.class));
		defines.add(createRessource(OLogBlocRessourceTeam.class, "MENU_NET_TEAM", OModelTableBlocTeam.class));
		defines.add(createRessource(OLogBlocRessourceTimer.class, "MENU_NET_TIMER", OModelTableBloc.class));
		defines.add(createRessource(OLogBlocRessourceGeneric.class, "TOOL_BLOC_RESOURCE_USER", OModelTableBloc.class));
		return defines;
	}

	public List<LogTypeDefine> getConnectDefines() {
		List<LogTypeDefine> defines = new ArrayList<>();
		// Connectors get no table model.
		defines.add(createConnect(OLogConnectConvDiv.class, "MENU_NET_CONNECTORS_CONV_DIV", null));
		defines.add(createConnect(OLogConnectSep.class, "MENU_NET_CONNECTORS_SEP", null));
		return defines;
	}

	/** A constant of the component's prototype given by the component (empty: the prototype's value). */
	private static LogPropDefine protoProperty(String key, String descKey) {
		return LogPropDefine.builder().key(key).type(FormatLogicals.class).descKey(descKey)
				.cmdLogModifierClass(CmdLogModifierFormatLogical.class).build();
	}

	protected LogTypeDefine createBloc(Class<? extends OLogBloc> cl, String typeNameKey, Class<?> tableModel) {
		// The prototype is used only to read its type information and tool class, and is then
		// dropped.
		OLogBloc proto = (OLogBloc) newInstance(cl);
		return createComponent(proto, typeNameKey, tableModel).toolClass(proto.getToolClass()).build();
	}

	protected LogTypeDefine createRessource(Class<? extends OLogBloc> cl, String typeNameKey, Class<?> tableModel) {
		// Builds a resource exactly as a bloc.
		return createBloc(cl, typeNameKey, tableModel);
	}

	protected LogTypeDefine createConnect(Class<? extends OLogConnect> cl, String typeNameKey, Class<?> tableModel) {
		OLogConnect proto = (OLogConnect) newInstance(cl);
		return createComponent(proto, typeNameKey, tableModel).toolClass(proto.getToolClass()).build();
	}

	/**
	 * Settings shared by blocs and connectors: renamable, renumberable and carrying attributes.
	 * The builder is returned unbuilt so callers can add the tool class.
	 */
	private LogTypeDefine.LogTypeDefineBuilder createComponent(Logical proto, String typeNameKey, Class<?> tableModel) {
		return LogTypeDefine.builder()
				.dataType(proto.getDataType())
				.typeNameKey(typeNameKey)
				.baseName(proto.getBaseName())
				.xmlKey(proto.getXMLKey())
				.logClass(proto.getClass())
				.tableModel(tableModel)
				.isRenamable(true)
				.isRenumberable(true)
				.withAttribut(true)
				.propNameDefined(true);
	}

	private static Logical newInstance(Class<? extends Logical> cl) {
		try {
			// getDeclaredConstructor takes no arguments here, so only a no-argument constructor is
			// looked up.
			return cl.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Any reflective failure becomes unchecked, so a class without a usable constructor
			// stops the building of the definitions.
			throw new IllegalStateException(e);
		}
	}
}
