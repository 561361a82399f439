/*
 * Static helpers and one default method for logicals that also implement WithResource; the code
 * casts them to Logical before reading properties. define registers the resource properties on a
 * type builder. compilFormat and writeContentsXML then walk the technician and spare lists those
 * properties hold, and compilFormat also handles the vendor link. checkRessources reads the
 * resources-type property to choose which private checks run, and returns the first localized
 * error message or null when nothing is missing. List values are parsed from bracketed text by
 * stringToListCvtPropertiesConverter and smartSplit, and getComponent finds the single WithFailure
 * parent that uses this logical.
 */
package Wind.Log.Resource;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;

import Util.Bean.CvtBool;
import Util.Bean.CvtList;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import Wind.Doc.WLogDefineFactory;
import Wind.Log.WithFailure;
import Wind.Ui.Tables.Delegate.ModelTabLogPropList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Resource
 * - Technician
 * - Spare
 * - Vendor
 * - Vessel
 * - Other: remote
 */
public interface WithResource {

	/**
	 * Enum property whose WithResourceType value decides which checks checkRessources runs; define
	 * gives it TECHNICIANSANDSPARES as default.
	 */
	public static final String PROP_RESOURCES_TYPE = "neededResourcesType";

	/**
	 * Key of the vendor link, followed by the keys of the five vessel flags; under
	 * TECHNICIANSANDSPARES, checkVessels needs at least one of the five flags set to true.
	 */
	public static final String PROP_NEEDED_VENDOR = "needVendor";
	public static final String PROP_NEEDED_VESSEL_SOV = "neededVesselSOV";
	public static final String PROP_NEEDED_VESSEL_DC = "neededVesselDC";
	public static final String PROP_NEEDED_VESSEL_CTV_ONSHORE = "neededVesselCTVO";
	public static final String PROP_NEEDED_VESSEL_CTV_MIXED = "neededVesselCTVM";
	public static final String PROP_NEEDED_VESSEL_HELI = "neededVesselHeli";

	/**
	 * Keys of the two list properties holding WTechnicianRequirement and WSpareRequirement rows;
	 * the checks reach each row's fields through CvtProperties.getComplexProperty with the row
	 * index.
	 */
	public static final String PROP_NEEDED_REPAIRER = "neededRepairer";
	public static final String PROP_NEEDED_SPAREPART = "neededSparePart";

	/**
	 * Feeds the technician list, then the spare list, through CvtList.compilFormat, and last hands
	 * the vendor FormatLogicals to lfc.action; the cast throws ClassCastException for an
	 * implementer that is not a Logical.
	 */
	public static void compilFormat(WithResource log, FormatLogsCompiler lfc) {
		Logical logical = (Logical) log;
		List<WTechnicianRequirement> lstTechs = logical.getLstProperty(PROP_NEEDED_REPAIRER, WTechnicianRequirement.class);
		CvtList.compilFormat(lstTechs, lfc);
		List<WSpareRequirement> lstSpares = logical.getLstProperty(PROP_NEEDED_SPAREPART, WSpareRequirement.class);
		CvtList.compilFormat(lstSpares, lfc);
		lfc.action(logical.getFLProperty(PROP_NEEDED_VENDOR));
	}

	/**
	 * Writes only the technician and spare lists through writeLstRessource, each element writing
	 * itself to the same writer; the vendor link and vessel flags are not written here.
	 */
	public static void writeContentsXML(WithResource log, IndentWriter out) throws IOException {
		Logical logical = (Logical) log;
		logical.writeLstRessource(out, PROP_NEEDED_REPAIRER, WTechnicianRequirement.class, fl -> fl.writeExternalXML(out));
		logical.writeLstRessource(out, PROP_NEEDED_SPAREPART, WSpareRequirement.class, fl -> fl.writeExternalXML(out));
	}

	/**
	 * Adds nine property definitions to the builder and returns that same builder for further
	 * chaining; the two lists default to new empty ArrayLists and the vessel flags to false.
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, int dataType) {
		builder
//START TYPES_RESOURCES
				.property(LogPropDefine.builder().key(PROP_RESOURCES_TYPE).type(WithResourceType.class)
						.defaultValueSupplier(() -> WithResourceType.TECHNICIANSANDSPARES)
						.descKey("NEEDED_RESOURCES").tipKey("NEEDED_RESOURCES_TIP").scriptCode("type")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.tableModelSupplier((baseModel, b) -> new ModelTableLogPropEnum<WithResourceType>(baseModel, b, WithResourceType.class, WithResourceType::getValues))
						.isDefault(false).build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_VENDOR).type(FormatLogicals.class)
						.defaultValueSupplier(() -> new FormatLogicals(""))
						.descKey("NEEDED_VENDORS").tipKey("MENU_NET_VENDOR_TOOLTIP").scriptCode("vendor_type")
						.cmdLogModifierClass(CmdLogModifierFormatLogical.class)
						.tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{620}))
						.stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogVendor::new, 620))
						.isDefault(false).build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_SOV).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("NEEDED_VESSEL_SOV").tipKey("MENU_NET_BOAT_SOV_TOOLTIP").scriptCode("neededVesselSOV")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).isDefault(false).build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_DC).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("NEEDED_VESSEL_DC").tipKey("NEEDED_VESSEL_DC_TIP").scriptCode("neededVesselDC")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).isDefault(false).build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_CTV_ONSHORE).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("NEEDED_VESSEL_CTVO").tipKey("NEEDED_VESSEL_CTVO_TIP").scriptCode("neededVesselCTVO")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).isDefault(false).build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_CTV_MIXED).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("NEEDED_VESSEL_CTVM").tipKey("NEEDED_VESSEL_CTVM_TIP").scriptCode("neededVesselCTVM")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).isDefault(false).build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_HELI).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("NEEDED_VESSEL_HELI").tipKey("NEEDED_VESSEL_HELI_TIP").scriptCode("neededVesselHeli")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).isDefault(false).build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_REPAIRER).type(List.class)
						.defaultValueSupplier(ArrayList::new)
						.descKey("NEEDREPAIRER").tipKey("NEEDREPAIRER_TIP").scriptCode("needrepairer")
						.cmdLogModifierClass(CmdLogModifierVirtualCollections.class)
						.tableModelSupplier((baseModel, define) -> new ModelTabLogPropList(baseModel, define, WTechnicianRequirement::new).setEditable(false))
						.isDefault(false)
						.stringToLogConverter((cmdRegister, doc, log, item) -> stringToListCvtPropertiesConverter(item, WTechnicianRequirement::new))
						.build())

				.property(LogPropDefine.builder().key(PROP_NEEDED_SPAREPART).type(List.class)
						.defaultValueSupplier(ArrayList::new)
						.descKey("NEEDSPAREPART").tipKey("NEEDSPAREPART_TIP").scriptCode("needsparepart")
						.cmdLogModifierClass(CmdLogModifierVirtualCollections.class)
						.tableModelSupplier((baseModel, define) -> new ModelTabLogPropList(baseModel, define, WSpareRequirement::new).setEditable(false))
						.isDefault(false)
						.stringToLogConverter((cmdRegister, doc, log, item) -> stringToListCvtPropertiesConverter(item, WSpareRequirement::new))
						.build())
//END TYPES_RESOURCES
				;
		return builder;
	}

	/**
	 * Under VENDORS only the vendor link is checked; under TECHNICIANSANDSPARES vessels,
	 * technicians and spares are checked in that order; REMOTE needs nothing; any other value
	 * gives the type-missing message. The first error found is returned, and null means the
	 * resources are complete.
	 */
	public static <L extends Logical & WithResource> String checkRessources(L log) {
		switch (log.getEnumProperty(PROP_RESOURCES_TYPE, WithResourceType.class)) {
			case VENDORS -> {
				String err = checkVendor(log);
				if (err != null) {
					return err;
				}
			}
			// Because of this order, a logical with no vessel flag reports the vessel error even
			// when its technician list is also empty.
			case TECHNICIANSANDSPARES -> {
				String err = checkVessels(log);
				if (err != null) {
					return err;
				}
				err = checkTechnicians(log);
				if (err != null) {
					return err;
				}
				err = checkSpares(log);
				if (err != null) {
					return err;
				}
			}
			case REMOTE -> {
				// Nothing
			}
			default -> {
				return ResCvt.getString("CHECK_R_TYPE_MISSING");
			}
		}
		return null;
	}

	/**
	 * Fails when getLogicalUsed finds no logical under the vendor property.
	 */
	private static <L extends Logical & WithResource> String checkVendor(L log) {
		if (log.getLogicalUsed(PROP_NEEDED_VENDOR) == null) {
			return ResCvt.getString("CHECK_R_VENDOR_MISSING");
		}
		return null;
	}

	/**
	 * Passes as soon as any one of the five vessel flags is true; fails only when all five are
	 * false.
	 */
	private static <L extends Logical & WithResource> String checkVessels(L log) {
		if (!log.isBoolProperty(PROP_NEEDED_VESSEL_SOV) && !log.isBoolProperty(PROP_NEEDED_VESSEL_DC) && !log.isBoolProperty(PROP_NEEDED_VESSEL_CTV_MIXED)
				&& !log.isBoolProperty(PROP_NEEDED_VESSEL_CTV_ONSHORE) && !log.isBoolProperty(PROP_NEEDED_VESSEL_HELI)) {
			return ResCvt.getString("CHECK_R_VESSEL_MISSING");
		}
		return null;
	}

	/**
	 * Fails on an empty list, on any row whose type link is null or detached, on a total quantity
	 * of zero or less, or on more than 8 distinct technician types. Example: rows (A,2), (B,0),
	 * (A,1) give nbTech 3 and types {A,B}, so it passes; rows (A,0), (B,0) total 0 and fail with
	 * the tech-missing message.
	 */
	private static <L extends Logical & WithResource> String checkTechnicians(L log) {
		List<WTechnicianRequirement> techsQttByType = log.getLstProperty(PROP_NEEDED_REPAIRER, WTechnicianRequirement.class);
		if (techsQttByType.isEmpty()) {
			return ResCvt.getString("CHECK_R_TECH_MISSING");
		} else {
			long nbTech = 0;
			Set<WLogTechnicianType> technicianTypes = new HashSet<>();
			// Each row's type and quantity live under complex keys built from the list key, the
			// row index and a field name.
			for (int i = 0; i < techsQttByType.size(); i++) {
				String propType = CvtProperties.getComplexProperty(PROP_NEEDED_REPAIRER, i, "typetechnician");
				String propQtt = CvtProperties.getComplexProperty(PROP_NEEDED_REPAIRER, i, "quantitytechnician");
				FormatLogicals fl = log.getFLProperty(propType);
				// The first row without a usable type ends the check, so later rows are not
				// inspected.
				if (fl == null || fl.withDetach()) {
					return ResCvt.getString("CHECK_TECH_TYPE_MISSING");
				} else {
					// Only the first logical of the link is counted, and the HashSet keeps each
					// type once, so repeated rows of one type do not raise the type count.
					technicianTypes.add((WLogTechnicianType) fl.getFirstLogical());
					// A row without a quantity adds 0.
					nbTech += log.getLongProperty(propQtt, 0L);
				}
			}
			if (nbTech <= 0) {
				return ResCvt.getString("CHECK_R_TECH_MISSING");
			} else if (technicianTypes.size() > 8) {
				return ResCvt.msgFormat("CHECK_TECH_TYPE_MAX", 8);
			}
		}
		return null;
	}

	/**
	 * Unlike the technician check, an empty or null spare list passes; each row must have a
	 * non-detached type link, and at most 5 distinct spare types are allowed.
	 */
	private static <L extends Logical & WithResource> String checkSpares(L log) {
		List<WLogSparePart> sparesQttByType = log.getLstProperty(PROP_NEEDED_SPAREPART, WLogSparePart.class);
		if (sparesQttByType != null) {
			Set<WLogSparePartType> sparePartTypes = new HashSet<>();
			for (int i = 0; i < sparesQttByType.size(); i++) {
				String propType = CvtProperties.getComplexProperty(PROP_NEEDED_SPAREPART, i, "typespare");
				FormatLogicals fl = log.getFLProperty(propType);
				if (fl == null || fl.withDetach()) {
					return ResCvt.getString("CHECK_SPARE_TYPE_MISSING");
				} else {
					sparePartTypes.add((WLogSparePartType) fl.getFirstLogical());
				}
			}
			if (sparePartTypes.size() > 5) {
				return ResCvt.msgFormat("CHECK_SPARE_TYPE_MAX", 5);
			}
		}
		return null;
	}

	/**
	 * Turns text of the form [a,b,...] into one object per top-level part, each built by the given
	 * constructor. Null or blank text gives an empty list, and so does "[]", since smartSplit
	 * returns no parts for an empty string. Example: "[x(1,2),y]" yields parts "x(1,2)" and "y".
	 * Text lacking either bracket throws IllegalArgumentException.
	 */
	static <T extends CvtProperties> ArrayList<T> stringToListCvtPropertiesConverter(String item, Function<String, T> cvtpropertiesConstructor) {
		if (item == null || item.isBlank()) {
			return new ArrayList<>();
		}

		if (item.startsWith("[") && item.endsWith("]")) {
			item = item.substring(1, item.length() - 1);
			List<String> parts = smartSplit(item);
			final ArrayList<T> res = new ArrayList<>();
			for (String p : parts) {
				res.add(cvtpropertiesConstructor.apply(p));
			}
			return res;
		} else {
			throw new IllegalArgumentException("Format invalide : [item1,item2, ...] != " + item);
		}
	}

	/**
	 * Splits on commas outside parentheses and trims each part. Example: "a(b,c), d" gives
	 * "a(b,c)" and "d". When nothing follows the last comma no part is added, but an empty part
	 * before a comma is kept, so ",a" gives "" and "a".
	 */
	private static List<String> smartSplit(String input) {
		List<String> result = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		// Commas separate parts only while depth is 0; a ')' without an earlier '(' takes depth
		// below zero, and later commas then stay inside the current part.
		int depth = 0; // compte les parenthèses
		for (char c : input.toCharArray()) {
			if (c == '(') {
				depth++;
				current.append(c);
			} else if (c == ')') {
				depth--;
				current.append(c);
			} else if (c == ',' && depth == 0) {
				result.add(current.toString().trim());
				current.setLength(0); // reset
			} else {
				current.append(c);
			}
		}

		// Adds the text after the last separating comma, unless that text is empty.
		if (current.length() > 0) {
			result.add(current.toString().trim());
		}
		return result;
	}

	/**
	 * Looks for WithFailure parents that use this logical through "failure_modes", and only when
	 * there are none, through "preventive_maintenances". Exactly one parent must be found; zero or
	 * several throw GrifLogException, whose message joins the parents' names with no separator.
	 */
	public default WithFailure getComponent() throws GrifException {
		Logical logical = (Logical) this;
		Collection<WithFailure> users = logical.getParentUsers(WithFailure.class, "failure_modes");
		if (users.isEmpty()) {
			users = logical.getParentUsers(WithFailure.class, "preventive_maintenances");
		}
		if (users.size() != 1) {
			throw new GrifLogException(logical, "Invalid number of parent users " + users.stream().map(l -> ((Logical) l).getUserUnderstandableName()).collect(Collectors.joining()));
		}
		return users.iterator().next();
	}

}
