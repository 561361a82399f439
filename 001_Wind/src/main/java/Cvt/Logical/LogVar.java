package Cvt.Logical;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Variable of a model: a domain, a dimension and unit, an initial value given by a formula
 * (property Init; a number for a constant, see LogCst) and, during a simulation, a current value
 * (property Value).
 */
public class LogVar extends Logical {

	public static final String ID_XML = "var";
	public static final String PROP_DOMAIN = "Domain";
	public static final String PROP_DIMENSION = "Dimension";
	public static final String PROP_UNIT = "Unit";
	public static final String PROP_INIT = "Init";
	public static final String PROP_VALUE = "Value";

	public LogVar() {
		setProperty(PROP_DOMAIN, CvtDomain.FLOAT);
		setProperty(PROP_INIT, new FormatLogicals("0"));
	}

	/** Variable named name of the domain, whose initial value is value. */
	public LogVar(String name, CvtDomain domain, double value) {
		this();
		setProperty(PROP_NAME, name);
		setDomain(domain);
		setValue(value);
	}

	@Override
	public int getDataType() {
		return DataTypes.VAR;
	}

	@Override
	public String getBaseName() {
		return "Var";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogVar clone() {
		LogVar clone = new LogVar();
		clone.copy(this);
		return clone;
	}

	public CvtDomain getDomain() {
		Object domain = getProperty(PROP_DOMAIN);
		return domain instanceof CvtDomain ? (CvtDomain) domain : CvtDomain.FLOAT;
	}

	public void setDomain(CvtDomain domain) {
		setProperty(PROP_DOMAIN, domain);
	}

	/** Gives the variable the initial value value. */
	public void setValue(double value) {
		CvtDomain domain = getDomain();
		String init = domain == CvtDomain.FLOAT ? String.valueOf(value) : domain == CvtDomain.BOOL ? (value != 0 ? "1" : "0") : String.valueOf((long) value);
		FormatLogicals fl = new FormatLogicals(init);
		fl.setParent(this);
		setProperty(PROP_INIT, fl);
	}

	public CvtDimension getDimension() {
		return (CvtDimension) getProperty(PROP_DIMENSION);
	}

	public CvtUnit getUnit() {
		return (CvtUnit) getProperty(PROP_UNIT);
	}

	/** Variables whose initial value is being computed, to stop on a loop. */
	private static final ThreadLocal<java.util.Set<LogVar>> __evaluating = ThreadLocal.withInitial(java.util.HashSet::new);

	/** Initial value: the number Init, or computed from the formula Init; null when it cannot be evaluated (or loops). */
	public CvtNumber getBaseValue() {
		if (getProperty(PROP_INIT) instanceof CvtNumber value) {
			return value;
		}
		FormatLogicals init = getFLProperty(PROP_INIT);
		if (init == null || !__evaluating.get().add(this)) {
			return null;
		}
		try {
			return computeBaseValue(init);
		} finally {
			__evaluating.get().remove(this);
		}
	}

	private CvtNumber computeBaseValue(FormatLogicals init) {
		try {
			return CvtNumber.parseValue(init.getFormatedText().trim(), getDomain());
		} catch (NumberFormatException e) {
			EvaluateHelper helper = _doc == null ? null : _doc.getLogicalManager().getEvaluateHelper();
			if (helper == null) {
				return null;
			}
			try {
				CvtNumber res = CvtNumber.createDefaultNumber(getDomain());
				res.setValue(helper.evaluate(init));
				return res;
			} catch (GrifException ex) {
				return null;
			}
		}
	}

	/** Current value: the simulated one when there is one, else the initial one (NaN if unknown). */
	public double getValue() {
		Object val = getProperty(PROP_VALUE);
		if (val instanceof CvtNumber) {
			return ((CvtNumber) val).Float();
		}
		CvtNumber base = getBaseValue();
		return base == null ? Double.NaN : base.Float();
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		lfc.action(getProperty(PROP_INIT) instanceof FormatLogicals init ? init : null);
		super.compilFormat(lfc);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, PROP_DOMAIN, CvtDomain.FLOAT);
		writeEnumPropertyXML(out, PROP_DIMENSION);
		if (getProperty(PROP_UNIT) instanceof Enum) {
			writeEnumPropertyXML(out, PROP_UNIT);
		}
		if (getProperty(PROP_INIT) instanceof CvtNumber value) {
			XMLUtils.writePropertyXML(out, PROP_INIT, value);
		}
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		if (getProperty(PROP_INIT) instanceof FormatLogicals) {
			writeFLRessource(out, PROP_INIT);
		}
		super.writeContentXML(out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, PROP_DOMAIN, CvtDomain.class, CvtDomain.FLOAT);
		if (attMap.get(PROP_DIMENSION) != null) {
			readEnumPropertyXML(attMap, helper, PROP_DIMENSION, CvtDimension.class);
		}
		if (attMap.get(PROP_UNIT) != null) {
			setProperty(PROP_UNIT, CvtUnitUtils.getTimeOrRateUnit(attMap.get(PROP_UNIT).toString()));
		}
		if (attMap.get(PROP_INIT) != null) {
			setProperty(PROP_INIT, CvtNumber.parseValue(attMap.get(PROP_INIT).toString(), getDomain()));
		}
	}
}
