package SIL.Doc;

/**
 * Logic solver of a function, usually given by the probabilities and frequencies of its failures
 * (simple law) with its hardware fault tolerance ("ManualHFT").
 */
public class SLogComponentSolver extends SLogComponentActuSensor {

	public static final String XML_KEY = "sifsolver";

	public SLogComponentSolver() {
		setProperty(PROP_LAW_TYPE, LawType.CST);
	}

	@Override
	protected String getDefaultCode() {
		return new SComponentCode(SPart.PartID.SOLVERS, 0, 0, -1).getCode();
	}

	@Override
	protected String getXMLKeyOfClass() {
		return XML_KEY;
	}
}
