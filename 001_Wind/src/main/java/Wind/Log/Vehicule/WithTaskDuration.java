/*
 * Declares the task-duration properties of vehicle log types and registers them on a LogTypeDefine
 * builder. Each duration is a pair of properties: a FormatLogicals value and a TimeUnit unit. The
 * define method adds eight pairs for every boat type code and adds further pairs only when the
 * static predicates match that code. compilFormat passes the thirteen value properties of a log to
 * a FormatLogsCompiler. The default methods cast the implementing object to Logical and pass its
 * getDataType() to the same static predicates, so any implementer must also extend Logical or
 * these calls throw ClassCastException.
 */
package Wind.Log.Vehicule;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Math.TimeUnit;

/**
 * The constants come in pairs: each value key has a matching key with the suffix Unit. The same
 * strings are used as keys in define and as lookup names in compilFormat and getFLProperty, so a
 * key edited in one place must be edited in the other.
 */
public interface WithTaskDuration {
    /**
     * The value key and its unit key must be declared and registered together; define always adds
     * both or neither.
     */
    static final String PROP_TASK_LEAD_TIME = "taskLeadTime";
    static final String PROP_TASK_LEAD_TIME_UNIT = "taskLeadTimeUnit";
	static final String PROP_TASK_RESPONSE_TIME_LIMIT = "responseTimeLimit";
    static final String PROP_TASK_RESPONSE_TIME_LIMIT_UNIT = "responseTimeLimitUnit";
	static final String PROP_TASK_TIME_DEMOBILIZATION_IN_PORT = "taskTimeDemobilizationInPort";
    static final String PROP_TASK_TIME_DEMOBILIZATION_IN_PORT_UNIT = "taskTimeDemobilizationInPortUnit";
	static final String PROP_TASK_TIME_MOBILIZATION_IN_PORT = "taskTimeMobilizationInPort";
    static final String PROP_TASK_TIME_MOBILIZATION_IN_PORT_UNIT = "taskTimeMobilizationInPortUnit";
	static final String PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT = "taskTimeBackOnBoardDaughterCraft";
    static final String PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_UNIT = "taskTimeBackOnBoardDaughterCraftUnit";
	static final String PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT = "taskTimeLaunchingDaughterCraft";
    static final String PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_UNIT = "taskTimeLaunchingDaughterCraftUnit";
	static final String PROP_TASK_TIME_MINIMUM_WORKING_LENGTH = "taskTimeMinimumWorkingLength";
    static final String PROP_TASK_TIME_MINIMUM_WORKING_LENGTH_UNIT = "taskTimeMinimumWorkingLengthUnit";
	static final String PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME = "taskConnectionDropOffAdditionalTime";
    static final String PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_UNIT = "taskConnectionDropOffAdditionalTimeUnit";
	static final String PROP_TASK_CONNECTION_TIME = "taskConnectionTime";
    static final String PROP_TASK_CONNECTION_TIME_UNIT = "taskConnectionTimeUnit";
	static final String PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME = "taskDeconnectionPickUpAdditionalTime";
    static final String PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_UNIT = "taskDeconnectionPickUpAdditionalTimeUnit";
	static final String PROP_TASK_DECONNECTION_TIME = "taskDeconnectionTime";
    static final String PROP_TASK_DECONNECTION_TIME_UNIT = "taskDeconnectionTimeUnit";
	static final String PROP_TASK_TIME_SPARE_TRANSFER = "taskTimeSpareTransfer";
    static final String PROP_TASK_TIME_SPARE_TRANSFER_UNIT = "taskTimeSpareTransferUnit";
	static final String PROP_TASK_TIME_TECHNICIAN_TRANSFER = "taskTimeTechnicianTransfer";
    static final String PROP_TASK_TIME_TECHNICIAN_TRANSFER_UNIT = "taskTimeTechnicianTransferUnit";

	/**
	 * Casts log to Logical before any property is read, so an argument that implements this
	 * interface without extending Logical fails with ClassCastException. Only the value keys are
	 * sent to the compiler; the unit keys hold TimeUnit enums, not FormatLogicals, and are
	 * skipped.
	 */
	public static void compilFormat(WithTaskDuration log,FormatLogsCompiler lfc) {
		Logical logical=(Logical)log;
		// The calls run in the order of the constant list, not the order used in define. The
		// compiler receives every one of the thirteen value keys whatever the boat type, including
		// keys that define adds only for some type codes.
		lfc.action(logical.getFLProperty(PROP_TASK_LEAD_TIME));
		lfc.action(logical.getFLProperty(PROP_TASK_RESPONSE_TIME_LIMIT));
		lfc.action(logical.getFLProperty(PROP_TASK_TIME_DEMOBILIZATION_IN_PORT));
		lfc.action(logical.getFLProperty(PROP_TASK_TIME_MOBILIZATION_IN_PORT));
		lfc.action(logical.getFLProperty(PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT));
		lfc.action(logical.getFLProperty(PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT));
		lfc.action(logical.getFLProperty(PROP_TASK_TIME_MINIMUM_WORKING_LENGTH));
		lfc.action(logical.getFLProperty(PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME));
		lfc.action(logical.getFLProperty(PROP_TASK_CONNECTION_TIME));
		lfc.action(logical.getFLProperty(PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME));
		lfc.action(logical.getFLProperty(PROP_TASK_DECONNECTION_TIME));
		lfc.action(logical.getFLProperty(PROP_TASK_TIME_SPARE_TRANSFER));
		lfc.action(logical.getFLProperty(PROP_TASK_TIME_TECHNICIAN_TRANSFER));
	}	
	
	/**
	 * Builds up the supplied builder in place and returns that same builder, so callers can keep
	 * chaining. The set of properties depends only on boatType. For example, with 613 there are 8
	 * always-present pairs plus the lead-time pair and the two port pairs, giving 11 pairs and 22
	 * properties. With 612 there are 8 pairs plus the two daughter-craft pairs, giving 20
	 * properties. With any other code, such as 610, there are only the 8 base pairs, giving 16
	 * properties.
	 */
	static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder b,int boatType) {
		// Every value property follows the same pattern. It has type FormatLogicals with a default
		// of new FormatLogicals("0"), is edited through CmdLogModifierFormatLogical, and must pass
		// both requiredChecker and positiveOrNullChecker. Its unit companion has type TimeUnit
		// with a default of HOUR, is edited through CmdLogChgDataProperty, and has only
		// requiredChecker. The two share descKey and tipKey, so both show the same label and tip.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_RESPONSE_TIME_LIMIT).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_RESPONSE_TIME_LIMIT").tipKey("TASK_RESPONSE_TIME_LIMIT_TIP")
                .scriptCode("response_time_limit")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_RESPONSE_TIME_LIMIT_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_RESPONSE_TIME_LIMIT").tipKey("TASK_RESPONSE_TIME_LIMIT_TIP")
                .scriptCode("response_time_limit_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());
		
		// The lead-time pair is registered only for codes 613 and 611. A new key added here should
		// also be checked in compilFormat, which always asks for the lead-time value.
		if(withLeadTime(boatType)) {
			b.property(LogPropDefine.builder()
					.key(PROP_TASK_LEAD_TIME).type(FormatLogicals.class)
					.defaultValueSupplier(()->new FormatLogicals("0"))
					.descKey("TASK_LEAD_TIME").tipKey("TASK_LEAD_TIME_TIP")
	                .scriptCode("task_lead_time")
	                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
	                .valueChecker(ValueChecker.requiredChecker)
	                .valueChecker(ValueChecker.positiveOrNullChecker)
	                .isDefault(false).build())
			.property(LogPropDefine.builder().key(PROP_TASK_LEAD_TIME_UNIT)
					.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
					.descKey("TASK_LEAD_TIME").tipKey("TASK_LEAD_TIME_TIP")
	                .scriptCode("task_lead_time_unit")
	                .cmdLogModifierClass(CmdLogChgDataProperty.class)
	                .valueChecker(ValueChecker.requiredChecker)
					.isDefault(false).build());
		}
		
		
		// Both port pairs, demobilization and mobilization, depend on this single predicate. Its
		// code set matches withLeadTime, so a type that gets the lead-time pair also gets both
		// port pairs.
		if(withMobilizationOnPort(boatType)) {
			b.property(LogPropDefine.builder()
					.key(PROP_TASK_TIME_DEMOBILIZATION_IN_PORT).type(FormatLogicals.class)
					.defaultValueSupplier(()->new FormatLogicals("0"))
					.descKey("TASK_TIME_DEMOBILIZATION_IN_PORT").tipKey("TASK_TIME_DEMOBILIZATION_IN_PORT_TIP")
	                .scriptCode("task_time_demobilization_in_port")
	                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
	                .valueChecker(ValueChecker.requiredChecker)
	                .valueChecker(ValueChecker.positiveOrNullChecker)
	                .isDefault(false).build())
			.property(LogPropDefine.builder().key(PROP_TASK_TIME_DEMOBILIZATION_IN_PORT_UNIT)
					.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
					.descKey("TASK_TIME_DEMOBILIZATION_IN_PORT").tipKey("TASK_TIME_DEMOBILIZATION_IN_PORT_TIP")
	                .scriptCode("task_time_demobilization_in_port_unit")
	                .cmdLogModifierClass(CmdLogChgDataProperty.class)
	                .valueChecker(ValueChecker.requiredChecker)
					.isDefault(false).build());
			
			// This is the second pair under the same condition. Its defaults and checkers match
			// the demobilization pair above, so a zero default passes positiveOrNullChecker until
			// the user edits it.
			b.property(LogPropDefine.builder()
					.key(PROP_TASK_TIME_MOBILIZATION_IN_PORT).type(FormatLogicals.class)
					.defaultValueSupplier(()->new FormatLogicals("0"))
					.descKey("TASK_TIME_MOBILIZATION_IN_PORT").tipKey("TASK_TIME_MOBILIZATION_IN_PORT_TIP")
	                .scriptCode("task_time_mobilization_in_port")
	                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
	                .valueChecker(ValueChecker.requiredChecker)
	                .valueChecker(ValueChecker.positiveOrNullChecker)
	                .isDefault(false).build())
			.property(LogPropDefine.builder().key(PROP_TASK_TIME_MOBILIZATION_IN_PORT_UNIT)
					.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
					.descKey("TASK_TIME_MOBILIZATION_IN_PORT").tipKey("TASK_TIME_MOBILIZATION_IN_PORT_TIP")
	                .scriptCode("task_time_mobilization_in_port_unit")
	                .cmdLogModifierClass(CmdLogChgDataProperty.class)
	                .valueChecker(ValueChecker.requiredChecker)
					.isDefault(false).build());
		}
		
		
		// The two daughter-craft pairs, back on board and launching, are added only for code 612.
		// That is the same single code withSOV tests.
		if(withLaunchingDC(boatType)) {
			b.property(LogPropDefine.builder()
					.key(PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT).type(FormatLogicals.class)
					.defaultValueSupplier(()->new FormatLogicals("0"))
					.descKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT").tipKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP")
	                .scriptCode("task_time_back_on_board_daughter_craft")
	                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
	                .valueChecker(ValueChecker.requiredChecker)
	                .valueChecker(ValueChecker.positiveOrNullChecker)
	                .isDefault(false).build())
			.property(LogPropDefine.builder().key(PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_UNIT)
					.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
					.descKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT").tipKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP")
	                .scriptCode("task_time_back_on_board_daughter_craft_unit")
	                .cmdLogModifierClass(CmdLogChgDataProperty.class)
	                .valueChecker(ValueChecker.requiredChecker)
					.isDefault(false).build());
			
			// This is the launching pair. Like every value here, its default supplier creates a
			// new FormatLogicals("0") on each call rather than sharing one instance.
			b.property(LogPropDefine.builder()
					.key(PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT).type(FormatLogicals.class)
					.defaultValueSupplier(()->new FormatLogicals("0"))
					.descKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT").tipKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP")
	                .scriptCode("task_time_launching_daughter_craft")
	                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
	                .valueChecker(ValueChecker.requiredChecker)
	                .valueChecker(ValueChecker.positiveOrNullChecker)
	                .isDefault(false).build())
			.property(LogPropDefine.builder().key(PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_UNIT)
					.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
					.descKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT").tipKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP")
	                .scriptCode("task_time_launching_daughter_craft_unit")
	                .cmdLogModifierClass(CmdLogChgDataProperty.class)
	                .valueChecker(ValueChecker.requiredChecker)
					.isDefault(false).build());
			
		}
		
		// From here to the return, every pair is unconditional, so each boat type code gets these
		// eight pairs, counting the response-time-limit pair at the top.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_TIME_MINIMUM_WORKING_LENGTH).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_TIME_MINIMUM_WORKING_LENGTH").tipKey("TASK_TIME_MINIMUM_WORKING_LENGTH_TIP")
                .scriptCode("task_time_minimum_working_length")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_TIME_MINIMUM_WORKING_LENGTH_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_TIME_MINIMUM_WORKING_LENGTH").tipKey("TASK_TIME_MINIMUM_WORKING_LENGTH_TIP")
                .scriptCode("task_time_minimum_working_length_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());
		
		
		// The script code drops the task_ prefix that the key carries: the code is
		// connection_drop_off_additional_time, not task_connection_drop_off_additional_time.
		// Scripts must use the code exactly as written here, not a name derived from the key.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME").tipKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP")
                .scriptCode("connection_drop_off_additional_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME").tipKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP")
                .scriptCode("connection_drop_off_additional_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());

		
		
		// This is the connection-time pair. Unlike the drop-off pair above, its script code keeps
		// the task_ prefix.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_CONNECTION_TIME).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_CONNECTION_TIME").tipKey("TASK_CONNECTION_TIME_TIP")
                .scriptCode("task_connection_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_CONNECTION_TIME_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_CONNECTION_TIME").tipKey("TASK_CONNECTION_TIME_TIP")
                .scriptCode("task_connection_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());
		
		
		// The script code drops the task_ prefix, as the drop-off pair does. The spelling
		// deconnection is part of the key, the script code and the message keys, and all of them
		// must be used as written.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME").tipKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP")
                .scriptCode("deconnection_pick_up_additional_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME").tipKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP")
                .scriptCode("deconnection_pick_up_additional_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());
		
		
		// This is the deconnection-time pair. Its script code is task_deconnection_time and keeps
		// the prefix.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_DECONNECTION_TIME).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_DECONNECTION_TIME").tipKey("TASK_DECONNECTION_TIME_TIP")
                .scriptCode("task_deconnection_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_DECONNECTION_TIME_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_DECONNECTION_TIME").tipKey("TASK_DECONNECTION_TIME_TIP")
                .scriptCode("task_deconnection_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());
		
		
		// This is the spare-transfer pair. It follows the shared pattern: a zero default, a
		// non-negative value check, and hours as the default unit.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_TIME_SPARE_TRANSFER).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_TIME_SPARE_TRANSFER").tipKey("TASK_TIME_SPARE_TRANSFER_TIP")
                .scriptCode("task_time_spare_transfer")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_TIME_SPARE_TRANSFER_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_TIME_SPARE_TRANSFER").tipKey("TASK_TIME_SPARE_TRANSFER_TIP")
                .scriptCode("task_time_spare_transfer_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());
		
		
		// This is the technician-transfer pair, the last unconditional one. It is also the last
		// key that compilFormat passes to the compiler.
		b.property(LogPropDefine.builder()
				.key(PROP_TASK_TIME_TECHNICIAN_TRANSFER).type(FormatLogicals.class)
				.defaultValueSupplier(()->new FormatLogicals("0"))
				.descKey("TASK_TIME_TECHNICIAN_TRANSFER").tipKey("TASK_TIME_TECHNICIAN_TRANSFER_TIP")
                .scriptCode("task_time_technician_transfer")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(ValueChecker.requiredChecker)
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false).build())
		.property(LogPropDefine.builder().key(PROP_TASK_TIME_TECHNICIAN_TRANSFER_UNIT)
				.type(TimeUnit.class).defaultValueSupplier(()->TimeUnit.HOUR)
				.descKey("TASK_TIME_TECHNICIAN_TRANSFER").tipKey("TASK_TIME_TECHNICIAN_TRANSFER_TIP")
                .scriptCode("task_time_technician_transfer_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker)
				.isDefault(false).build());
		

		
		// Returns the builder it received so a caller can chain more property calls for other
		// interfaces onto the same definition.
		return b;
	}
	
	/**
	 * Reads the data type of this object as a Logical and delegates to the static test, so the
	 * result always follows the same code list that define used.
	 */
	default boolean withLeadTime() {
		return withLeadTime(((Logical)this).getDataType());
	}
	/**
	 * Tests only code 612 through the static withSOV. For any type this gives the same answer as
	 * withLaunchingDC.
	 */
	default boolean withSOV() {
		return withSOV(((Logical)this).getDataType());
	}
	
	/**
	 * Delegates to the static test on this object's data type. Both port pairs exist for this log
	 * only when this returns true.
	 */
	default boolean withMobilizationOnPort() {
		return withMobilizationOnPort(((Logical)this).getDataType());
	}
	/**
	 * Delegates to the static test on this object's data type. It tells whether the daughter-craft
	 * pairs were registered for this log.
	 */
	default boolean withLaunchingDC() {
		return withLaunchingDC(((Logical)this).getDataType());
	}
	
	// the int arguments below are data type codes of the vehicle logicals
	static boolean withLeadTime(int type) {
		// True only for codes 613 and 611; every other int, including negative ones, gives false.
		return type==613|| type==611;
	}
	/**
	 * True only for code 612.
	 */
	static boolean withSOV(int type) {
		return type==612;
	}
	/**
	 * True only for codes 610 and 622. It has no instance counterpart among the default methods.
	 */
	static boolean withMotherVessels(int type) {
		return type==610|| type==622;
	}
	/**
	 * Uses the same two codes as withLeadTime but is a separate test. Changing the codes in one
	 * does not change the other, so the lead-time pair and the port pairs would then stop being
	 * registered together.
	 */
	static boolean withMobilizationOnPort(int type) {
		return type==613|| type==611;
	}
	/**
	 * Uses the single code 612, the same as withSOV, but as a separate test that controls the
	 * daughter-craft pairs in define.
	 */
	static boolean withLaunchingDC(int type) {
		return type==612;
	}

}
