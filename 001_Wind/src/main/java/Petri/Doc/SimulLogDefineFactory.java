/*
 * Adds four kinds of net data to the definitions of the parent factory. The helpers data() and
 * tab() stack the properties the kinds share, and each create method then adds its own logical
 * class, table model, statistics flag and value properties. createDefines builds the four builders
 * and appends them to the parent's list.
 */
package Petri.Doc;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableVar;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Types of the data a simulated net uses: variables (100), constants (101), tables (105) and
 * profile tables (107), for the Petri12 data manager (type 11) and the modules built on it.
 */
public class SimulLogDefineFactory extends LogTypeDefineFactory {

	/** Names of the data: a letter or '_' then letters, digits or '_'. */
	public static final Pattern __patternParameter = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_]*");
	/** Names of nodes and of their kinds: letters, digits, _ - . # (not starting with - . #). */
	public static final Pattern __patternNode = Pattern.compile("[\\p{L}\\p{N}_][\\p{L}\\p{N}_\\-.#]*");

	@Override
	public int getDataManagerType() {
		return 11;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		// The parent's definitions keep their place, and the four kinds are appended after them in
		// this order.
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createVars().build());
		defines.add(createCsts().build());
		defines.add(createTabs().build());
		defines.add(createTabsProfil().build());
		return defines;
	}

	/** Name, ID, automatic name and description of a data. */
	private LogTypeDefine.LogTypeDefineBuilder data(int dataType, String typeNameKey, String baseName, String xmlKey) {
		// Every data kind built here is renamable, renumberable and shown in scripts, with names
		// checked against __patternParameter: "_x1" and "débit" pass, while "1x" and "a-b" fail.
		// AutoName defaults to off.
		LogPropDefineFactory props = getPropertyFactory();
		return LogTypeDefine.builder()
				.dataType(dataType)
				.typeNameKey(typeNameKey)
				.baseName(baseName)
				.xmlKey(xmlKey)
				.isData(true)
				.isRenamable(true)
				.isRenumberable(true)
				.isScriptDisplayable(true)
				.propNameDefined(true)
				.namePattern(__patternParameter)
				.property(props.createID().build())
				.property(props.createName().build())
				.property(props.createAutoName().isDefault(false).build())
				.property(props.createDesc().build());
	}

	private static LogPropDefine domain() {
		// A new definition is built on each call, so every kind owns its Domain entry; it defaults
		// to FLOAT.
		return LogPropDefine.builder().key("Domain").type(CvtDomain.class).defaultValueSupplier(() -> CvtDomain.FLOAT)
				.descKey("GLOBAL_DOMAIN").build();
	}

	protected LogTypeDefine.LogTypeDefineBuilder createVars() {
		// A variable's Init is a formula that defaults to "0" and its Define is an empty formula;
		// variables also get a table model and statistics.
		return data(100, "MENU_NET_VARS", "V", "var")
				.logClass(QLogVar.class)
				.tableModel(QModelTableVar.class)
				.withStatistics(true)
				.property(domain())
				.property(LogPropDefine.builder().key("Init").type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals("0"))
						.scriptCode("init").descKey("GLOBAL_INIT_VALUE").build())
				.property(LogPropDefine.builder().key("Define").type(FormatLogicals.class)
						.defaultValueSupplier(() -> new FormatLogicals("")).scriptCode("define").descKey("GLOBAL_DEFINITION").build());
	}

	protected LogTypeDefine.LogTypeDefineBuilder createCsts() {
		// Unlike a variable, a constant's Init is a plain number that defaults to 0.0 and is
		// marked batchable; constants get no table model and no statistics.
		return data(101, "MENU_NET_CSTS", "C", "cst")
				.logClass(PLogCst.class)
				.property(domain())
				.property(LogPropDefine.builder().key("Init").type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(0.0))
						.scriptCode("value").descKey("GLOBAL_VALUE").batchable(true).build());
	}

	private LogTypeDefine.LogTypeDefineBuilder tab(int dataType, String typeNameKey, String baseName, String xmlKey) {
		// Tables start with one column. Args is filled through ArrayList::new, so each default
		// value gets its own empty list rather than a shared one.
		return data(dataType, typeNameKey, baseName, xmlKey)
				.property(domain())
				.property(LogPropDefine.builder().key("colcount").type(CvtLong.class).defaultValueSupplier(() -> new CvtLong(1L))
						.descKey("DLG_TABS_COLUMN_COUNT").build())
				.property(LogPropDefine.builder().key("Args").type(List.class).defaultValueSupplier(ArrayList::new)
						.scriptCode("args").descKey("DLG_TABS_VALUES").build());
	}

	protected LogTypeDefine.LogTypeDefineBuilder createTabs() {
		return tab(105, "MENU_NET_TABS", "Tab", "tab")
				.logClass(QLogTab.class)
				.tableModel(QModelTableTab.class)
				.withStatistics(true);
	}

	protected LogTypeDefine.LogTypeDefineBuilder createTabsProfil() {
		// Profile tables share the table properties but, unlike createTabs, set no table model and
		// no statistics.
		return tab(107, "MENU_NET_TABS_PROFIL", "Profile", "tabprofil")
				.logClass(QLogTabProfils.class);
	}
}
