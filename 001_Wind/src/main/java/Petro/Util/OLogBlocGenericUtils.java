package Petro.Util;

import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;

import Petri12.QDoc;

import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Export.OExportRdpKeys;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.logging.Level;

/**
 * Model properties of the components exported from a Petri prototype. A component overrides a
 * constant or variable "x" of its prototype with its property "P_x" (a formula); its property
 * "S_x" says whether x may change during a simulation (switchable).
 */
public class OLogBlocGenericUtils {

	public static final String PETRO_PREFIX = "P_";
	public static final String SWITCHABLE_PREFIX = "S_";

	public static String toPetroPropName(String petriPropName) {
		return PETRO_PREFIX + petriPropName;
	}

	public static String toPetriPropName(String petroPropName) {
		return petroPropName.startsWith(PETRO_PREFIX) ? petroPropName.substring(PETRO_PREFIX.length()) : petroPropName;
	}

	public static String toPetroSwitchableName(String petriPropName) {
		return SWITCHABLE_PREFIX + petriPropName;
	}

	/** Prefixes of the prototype variables bound to a maintenance team. */
	public static Set<String> getTeamProperties() {
		return Set.of("Team");
	}

	/** Prefixes of the prototype variables bound to a stock of spare parts. */
	public static Set<String> getSpareProperties() {
		return Set.of("Spare");
	}

	/** Prefixes of the prototype variables bound to a common cause of failure. */
	public static Set<String> getCCFProperties() {
		return Set.of("CCF");
	}

	/** The model properties of log, by petro name, in name order. */
	public static Map<String, GenericPropDefine> getModelProperties(Logical log) {
		Map<String, GenericPropDefine> map = new TreeMap<>();
		for (String key : log.getPropertiesKeys()) {
			if (key.startsWith(PETRO_PREFIX) && log.getProperty(key) instanceof FormatLogicals fl) {
				map.put(key, new GenericPropDefine(fl, isSwitchable(log, toPetriPropName(key))));
			}
		}
		return map;
	}

	private static boolean isSwitchable(Logical log, String petriPropName) {
		Object value = log.getProperty(toPetroSwitchableName(petriPropName));
		return value instanceof CvtBool b ? b.Bool() : value != null && "true".equalsIgnoreCase(value.toString());
	}

	/** Keys of the model properties of log and of their switchable flags. */
	public static Set<String> getPetriPropProperties(Logical log) {
		Set<String> keys = new LinkedHashSet<>();
		for (String key : getModelProperties(log).keySet()) {
			keys.add(key);
			String switchable = toPetroSwitchableName(toPetriPropName(key));
			if (log.getProperty(switchable) != null) {
				keys.add(switchable);
			}
		}
		return keys;
	}

	/** Writes each model property, then the switchable flags that are set. */
	public static void writeContentXML(Logical log, IndentWriter out) throws IOException {
		Map<String, GenericPropDefine> map = getModelProperties(log);
		for (Map.Entry<String, GenericPropDefine> e : map.entrySet()) {
			log.writeFLRessource(out, e.getKey());
		}
		for (Map.Entry<String, GenericPropDefine> e : map.entrySet()) {
			if (e.getValue().getSwitchable()) {
				String key = toPetroSwitchableName(toPetriPropName(e.getKey()));
				new FormatLogicals("true").writeExternalXML(out, key);
			}
		}
	}

	/**
	 * The prototype must be readable, and each model property a correct formula naming a
	 * constant or variable of the prototype.
	 */
	public static boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts) {
		String path = ((OComponentWithRdp) log).getPetriFilePath();
		QDoc model;
		try {
			model = ((PetroDoc) log.getDoc()).getExportData().getModel(path);
		} catch (GrifException e) {
			GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("VERIFY_PROTO_NOT_READABLE_MF", String.valueOf(path)));
			return false;
		}
		boolean result = true;
		for (Map.Entry<String, GenericPropDefine> e : getModelProperties(log).entrySet()) {
			String petriName = toPetriPropName(e.getKey());
			result &= FormatLogicals.isCorrect(log, mess, null, e.getValue().getDefine(), petriName, false, false);
			if (getLogical(model.getLogicalManager(), petriName) == null) {
				mess.addMessage(new GRIFMessageLog(log, Level.WARNING, ResCvt.msgFormat("VERIFY_PROTO_UNKNOWN_PROP_MF", petriName, path)));
			}
		}
		return result;
	}

	/** Reader of the prototype at path; what fails goes to the messages and gives null. */
	public static Function<GRIFMessages, QDoc> getQDocModel(PetroDoc doc, String path) {
		return msgs -> {
			try {
				return doc.getExportData().getModel(path);
			} catch (GrifException e) {
				msgs.addException(e);
				return null;
			}
		};
	}

	/**
	 * The logicals of dataType of the prototype, by petro name: its connection points and its
	 * shared ("Extern") data are left out, and so are its internal ones unless withInterns.
	 */
	public static Map<String, Logical> getProtoProperties(Function<GRIFMessages, QDoc> qDocSupplier, int dataType,
			boolean withInterns) throws GrifException {
		GRIFMessages msgs = new GRIFMessages();
		QDoc model = qDocSupplier.apply(msgs);
		if (model == null) {
			throw new GrifException(msgs);
		}
		Map<String, Logical> map = new LinkedHashMap<>();
		Iterator<? extends Logical> it = model.getLogicalManager().iterator(dataType);
		while (it.hasNext()) {
			Logical log = it.next();
			String name = log.getExport();
			if (OExportRdpKeys.parse(name, new OExportRdpKeys(null, null, null, 0)) >= 0 || log.getBoolProperty("Extern")
					|| (!withInterns && log.getBoolProperty("Intern"))) {
				continue;
			}
			map.put(toPetroPropName(name), log);
		}
		return map;
	}

	/** The variable, or else the constant, named name. */
	public static Logical getLogical(DataManager mng, String name) {
		Logical log = mng.findByName(DataTypes.VAR, name);
		return log != null ? log : mng.findByName(DataTypes.CST, name);
	}

	/** Value of a prototype constant or variable, as written in the prototype. */
	public static String getProtoValue(LogVar var) {
		FormatLogicals define = var.getFLProperty("Define");
		if (define != null && !define.isEmpty()) {
			return define.getFormatedText();
		}
		Object init = var.getProperty("Init");
		return init == null ? "" : init.toString();
	}

	/** Image name of comp's prototype, null when the prototype or the image is missing. */
	public static DocImage getProtoImage(PetroDoc doc, OComponentWithRdp comp, String name) {
		try {
			QDoc model = doc.getExportData().getModel(comp.getPetriFilePath());
			DocImagesList images = model.getGenInfo().getImages();
			return images == null ? null : images.getWithName(name);
		} catch (GrifException e) {
			return null;
		}
	}
}
