/*
 * Builds the SIL element definitions by taking each define from SLogDefineFactory, copying it into
 * a builder, then setting its XML key, base name and logical class and adding its properties. Each
 * create method returns a finished define, and the property sets come from SLogProps or the shared
 * property factory.
 */
package SIL.Doc;

import Cvt.Logical.LogTypeDefine;

/**
 * The SIL defines of SLogDefineFactory with their XML keys, base names, classes of logicals and
 * tools, and the definitions of their properties (see SLogProps).
 */
public class SLogDefineFactoryWithProps extends SLogDefineFactory {

	@Override
	protected LogTypeDefine createSLogFailureMode() {
		// Failure modes get only a key, a name and a class here, with no added properties.
		return LogTypeDefine.builder(super.createSLogFailureMode()).xmlKey(SLogFailureMode.ID_XML).baseName("FM").logClass(SLogFailureMode.class).build();
	}

	/** Its classes are the ones of the kinds of components. */
	@Override
	protected LogTypeDefine createSLogComponent() {
		// No logical class is set, so one definition serves every kind of component.
		return SLogProps.addComponentProperties(LogTypeDefine.builder(super.createSLogComponent()).xmlKey("sifcomponent").baseName("C"), getPropertyFactory()).build();
	}

	@Override
	protected LogTypeDefine createSLogGroup() {
		return SLogProps.addWithSonsProperties(LogTypeDefine.builder(super.createSLogGroup()).xmlKey("sifgroup").baseName("G").logClass(SComponentGroup.class),
				getPropertyFactory()).build();
	}

	@Override
	protected LogTypeDefine createSLogChanel() {
		// The sons, vote and common-cause properties are added before the channel ones.
		return SLogProps.addChanelProperties(SLogProps.addWithSonsProperties(
				LogTypeDefine.builder(super.createSLogChanel()).xmlKey("sifchanel").baseName("CH").logClass(SChanel.class), getPropertyFactory())).build();
	}

	@Override
	protected LogTypeDefine createSLogPart() {
		return SLogProps.addPartProperties(SLogProps.addWithSonsProperties(
				LogTypeDefine.builder(super.createSLogPart()).xmlKey("sifpart").baseName("P").logClass(SPart.class), getPropertyFactory())).build();
	}

	@Override
	protected LogTypeDefine createSLogSIF() {
		// The function gets the sons formula but no cfgK, beta or ccf property from here, and its
		// sons are labelled as its parts.
		return SLogProps.addReportProperties(LogTypeDefine.builder(super.createSLogSIF()).xmlKey("sif").baseName("SIF").logClass(SSIF.class).toolClass(ToolSIF.class)
				.property(formula(SLogWithSons.PROP_SONS, "GLOBAL_PARTS")).property(getPropertyFactory().createAttribut().build())).build();
	}

	@Override
	protected LogTypeDefine createSLogSys() {
		// The request mode defaults to low-demand PFD, as in the report properties.
		return LogTypeDefine.builder(super.createSLogSys()).xmlKey("sifsys").baseName("SYS").logClass(SLogSys.class)
				.property(formula(Bool.Doc.BoolLogSysComponent.PROP_LOGICALS, "DLG_SYS_COMP_FAILURE_MODES"))
				.property(prop(PropReport.PROP_REQUEST_MODE, RequestModeType.class, () -> RequestModeType.PFD_LOW, "DLG_SIF_REQUEST_MODE"))
				.property(getPropertyFactory().createWithObservableObserved().build())
				.property(getPropertyFactory().createWithObservableTimeSpent().build())
				.property(getPropertyFactory().createWithObservableCuts().build())
				.property(getPropertyFactory().createAttribut().build()).build();
	}
}
