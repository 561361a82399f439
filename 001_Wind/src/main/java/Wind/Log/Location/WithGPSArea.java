/*
 * Describes a GPS bounding box through four float properties: north, south, east and west. Unset
 * edges read as NaN, so the centre values also become NaN. The static define registers the four
 * properties with defaults taken from DEFAULT_ZONE, checking latitude for north and south and
 * longitude for east and west.
 */
package Wind.Log.Location;

import Cvt.Check.ValueChecker;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;

import Wind.Cmd.WCmdLogChgDataProperty;

import java.awt.geom.Rectangle2D;

public interface WithGPSArea {
	public static final String PROP_GPS_NORTH = "north";
	public static final String PROP_GPS_SOUTH = "south";
	public static final String PROP_GPS_EAST = "east";
	public static final String PROP_GPS_WEST = "west";

	/**
	 * Each edge getter returns NaN when its property is unset.
	 */
	default double getNorth() {
		return ((Logical) this).getFloatProperty(PROP_GPS_NORTH, Double.NaN);
	}

	default double getSouth() {
		return ((Logical) this).getFloatProperty(PROP_GPS_SOUTH, Double.NaN);
	}

	default double getWest() {
		return ((Logical) this).getFloatProperty(PROP_GPS_WEST, Double.NaN);
	}

	default double getEast() {
		return ((Logical) this).getFloatProperty(PROP_GPS_EAST, Double.NaN);
	}

	/**
	 * Return center of GPS zone.
	 * @return
	 */
	default double getCenterX() {
		// Example with the default zone: (-1.152319 + -1.100987) / 2 = -1.126653.
		return (getWest() + getEast()) / 2;
	}

	/**
	 * Return center of GPS zone.
	 * @return
	 */
	default double getCenterY() {
		// The result is the average of north and south; with the default zone it is (45.662057 +
		// 45.612993) / 2 = 45.637525. A single unset edge makes it NaN.
		return (getNorth() + getSouth()) / 2;
	}

	/**
	 * x is the west edge and y the south edge, so east = x + width and north = y + height. For
	 * example, north defaults to 45.612993 + 0.049064 = 45.662057.
	 */
	static final Rectangle2D.Double DEFAULT_ZONE = new Rectangle2D.Double(-1.152319, 45.612993, 0.05133199999999993, 0.04906399999999422);

	/**
	 * Define GPS zone of farm
	 * @return
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
		// Each default is a new CvtFloat created by its supplier. North takes maxY and south minY,
		// and west takes minX and east maxX; for example, east defaults to -1.152319 + 0.051332 =
		// -1.100987.
		builder.property(LogPropDefine.builder()
				.key(PROP_GPS_NORTH).type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMaxY()))
				.descKey("GPS_NORTH").tipKey("GPS_NORTH_TIP").cmdLogModifierClass(WCmdLogChgDataProperty.class)
				.scriptCode("north").valueChecker(ValueChecker.latitudeChecker).build());
		builder.property(LogPropDefine.builder()
				.key(PROP_GPS_SOUTH).type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMinY()))
				.descKey("GPS_SOUTH").tipKey("GPS_SOUTH_TIP").cmdLogModifierClass(WCmdLogChgDataProperty.class)
				.scriptCode("south").valueChecker(ValueChecker.latitudeChecker).build());
		builder.property(LogPropDefine.builder()
				.key(PROP_GPS_WEST).type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMinX()))
				.descKey("GPS_WEST").tipKey("GPS_WEST_TIP").cmdLogModifierClass(WCmdLogChgDataProperty.class)
				.scriptCode("west").valueChecker(ValueChecker.longitudeChecker).build());
		builder.property(LogPropDefine.builder()
				.key(PROP_GPS_EAST).type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMaxX()))
				.descKey("GPS_EAST").tipKey("GPS_EAST_TIP").cmdLogModifierClass(WCmdLogChgDataProperty.class)
				.scriptCode("east").valueChecker(ValueChecker.longitudeChecker).build());
		return builder;
	}
}
