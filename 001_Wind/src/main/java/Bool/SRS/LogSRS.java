package Bool.SRS;

import Cvt.Logical.Logical;

/**
 * Safety requirement specification of a safety function (properties listed by {@link PropSRS}).
 */
public class LogSRS extends Logical {

	public static final int DATA_TYPE = 55;
	public static final String ID_XML = "srs";

	public LogSRS() {
		PropSRS.createDefaultProps(this);
	}

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return "Specif";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogSRS clone() {
		LogSRS clone = new LogSRS();
		clone.copy(this);
		return clone;
	}

	/** The logical (a safety function) this specification is attached to, null when none. */
	public Logical getRefLogical() {
		return getParentUsers().stream().findFirst().orElse(null);
	}
}
