package SIL.Doc;

/**
 * Sensor of a function. In a channel where detected failures trip ("S"), its detected dangerous
 * failures trip; in the other channels, the part "DCAlarmedOnly" (percent) of them is only alarmed:
 * not counted to trip the channel.
 */
public class SLogComponentSensor extends SLogComponentActuSensor {

	public static final String XML_KEY = "sifsensor";

	@Override
	protected String getDefaultCode() {
		return new SComponentCode(SPart.PartID.SENSORS, 0, 0, -1).getCode();
	}

	@Override
	protected String getXMLKeyOfClass() {
		return XML_KEY;
	}

	/** The channel of the sensor, null when it is not in one. */
	public SChanel getChanel() {
		return getParent() instanceof SChanel chanel ? chanel : null;
	}

	/** True in a channel where detected failures leave the sensor out of the vote. */
	public boolean isInMModeChanel() {
		SChanel chanel = getChanel();
		return chanel != null && chanel.isDegradedOnDetection();
	}

	@Override
	public boolean isSafeOnDetectedFailure() {
		SChanel chanel = getChanel();
		return super.isSafeOnDetectedFailure() || chanel != null && chanel.isSafeOnDetection();
	}

	@Override
	protected double getAlarmedOnlyFraction() {
		return isInMModeChanel() ? percent("DCAlarmedOnly") : 0;
	}
}
