package Cvt.Logical;

/**
 * Constant of a model: a variable whose value does not change during a simulation.
 */
public class LogCst extends LogVar {

	public static final String ID_XML = "cst";

	public LogCst() {
		super();
	}

	public LogCst(String name, CvtDomain domain, double value) {
		super(name, domain, value);
	}

	@Override
	public int getDataType() {
		return 101;
	}

	@Override
	public String getBaseName() {
		return "Cst";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogCst clone() {
		LogCst clone = new LogCst();
		clone.copy(this);
		return clone;
	}
}
