/*
 * Follows one vehicle's position and state from its current_lat, current_lon and icon variables,
 * and on each change has the document's GPS computer recompute on the event queue. Zero
 * coordinates fall back to the vehicle's port or mother vessel; the icon value selects a cached
 * SVG image.
 */
package Wind.Simul.Data;

import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Moca.Simulator;

import Util.CvtEventQueue;

import Wind.Log.Location.WithGPSPos;
import Wind.Log.Location.WithPort;
import Wind.Log.Vehicule.WithSOV;
import Wind.Simul.WSimulator;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;

public class SimDataVehicule extends WSimDataLog implements ToolDrawImageProvider {

	private LogVar _current_lat;
	private LogVar _current_lon;
	private LogVar _icon;
    
    public SimDataVehicule(WSimulator simulator, WithGPSPos log) {
    	super(simulator, (Logical)log);
    	
		_current_lat = getLogVar("current_lat");
    	_current_lon = getLogVar("current_lon");
    	_icon = getLogVar("icon");
    }
	
	@Override
	public Logical getLogical() {
		return _log;
	}

	@Override
	public List<Logical> getQLogs() {
		return List.of(_current_lat, _current_lon, _icon);
	}

	@Override
	public void modified(Simulator sim, LogEvent evt) {
		// Deferred to the event queue; addClipArea runs before and after the recompute, so it sees
		// the state on both sides of the move.
		CvtEventQueue.invokeLater(() ->  {
			addClipArea();
			getSimulator().getWDoc().getGPSComputer().recompute(_tg, getLongitude(), getLatitude());
			addClipArea();
			}
		);

	}
	
	public double getLatitude() {
		double lat = _current_lat.getValue();
		// Zero triggers the fallback: a vehicle with a port takes the port's latitude, otherwise
		// one with a mother vessel asks that vessel's data, which may itself fall back the same
		// way.
		if (lat == 0 && _log instanceof WithPort withPort && withPort.getPort() != null) {
			return withPort.getPort().getLatitude();
		}
		if (lat == 0 && _log instanceof WithSOV withSOV && withSOV.getMotherVessel() != null) {
			SimDataVehicule sov = getSimulator().getSimData(withSOV.getMotherVessel(), SimDataVehicule.class);
			return sov.getLatitude();
		}
		return lat;
	}

	public double getLongitude() {
		double lon = _current_lon.getValue();
		// Same fallback order as getLatitude, checked on the longitude alone.
		if (lon == 0 && _log instanceof WithPort withPort && withPort.getPort() != null) {
			return withPort.getPort().getLongitude();
		}
		if (lon == 0 && _log instanceof WithSOV withSOV && withSOV.getMotherVessel() != null) {
			SimDataVehicule sov = getSimulator().getSimData(withSOV.getMotherVessel(), SimDataVehicule.class);
			return sov.getLongitude();
		}
		return lon;
	}
	
	public int getState() {
		// The icon variable is a double truncated toward zero, so 3.7 becomes state 3.
		return (int)_icon.getValue();
	}
	
	@Override
	public ToolDrawImage getImageToDisplay() {
		int state = getState();
		String res = getStateResIcon(state);
		// States outside 1 to 13 have no resource, so nothing is drawn.
		return res == null ? null : getImage(res);
	}
	
	public static int MAX_ICO_IDX = 13;
	
	public static String getStateResIcon(int state) {
		return switch(state) {
			case 1 -> "VESSEL_STATE_1";
			case 2 -> "VESSEL_STATE_2";
			case 3 -> "VESSEL_STATE_3";
			case 4 -> "VESSEL_STATE_4";
			case 5 -> "VESSEL_STATE_5";
			case 6 -> "VESSEL_STATE_6";
			case 7 -> "VESSEL_STATE_7";
			case 8 -> "VESSEL_STATE_8";
			case 9 -> "VESSEL_STATE_9";
			case 10 -> "VESSEL_STATE_10";
			case 11 -> "VESSEL_STATE_11";
			case 12 -> "VESSEL_STATE_12";
			case 13 -> "VESSEL_STATE_13";
			default -> null;
		};	
	}
	
	public static String getStateRes(int state) {
		// Returns the same key as getStateResDesc, for example LEGEND_STATE_4 for state 4.
		return "LEGEND_STATE_" + state;
	}
	
	public static String getStateResDesc(int state) {
		return "LEGEND_STATE_" + state;
	}

	private static Map<String, ToolDrawImage> __images = new ConcurrentHashMap<String, ToolDrawImage>();
	public static ToolDrawImage getImage(String res) {
		// Each resource is loaded and wrapped once and then shared; the loaded icon must be a
		// FlatSVGIcon or the cast throws.
		return __images.computeIfAbsent(res, (k) -> {
			Icon icon = ResIcon.getIcon(res);
			ToolDrawImage.ToolDrawFlatSVGIcon proxy = ToolDrawImage.createFlatSVGIconProxy();
			proxy.setIcon((FlatSVGIcon)icon);
			return proxy;
		});
	}
}
