package Wind.Res;

import Cvt.Graphic.ToolDrawImage;

import Petro.Doc.ComponentState;

import Wind.Res.Icons.WToolNodeMiniaIcon;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;

import javax.swing.Icon;

/**
 * static functions to use and display {@link ComponentState}
 */
public class WComponentState {

	/**
	 * retrieve color for given state
	 * @param state state
	 * @return color for component state
	 */
	public static Color getColor(ComponentState state) {
		if (state==null)return null;
		//on définit un comportement face à Work
		Color color;
		// Work and Reperation override the state's own color with white and pink. Every other
		// state uses ComponentState.getColor.
		switch (state) {
		case Work:
			color=Color.WHITE;
			break;
		case Reperation:
			color=Color.PINK;
			break;
		default:
			color=state.getColor();	
			break;
		}
		return color;
	}

	/**
	 * return description of state key
	 * @param state state
	 * @return state suffix
	 */
	public static String getIconKey(ComponentState state) {
		if(state==null)return null;
		String s;
		// States without a case here, Work among them, give null. getIcon and getCirleIcon then
		// return null for them.
		switch (state) {
		case Reperation:
			s=ResWindIcon.STATE_REPAIR;
			break;
		
		case StandBy:
			s=ResWindIcon.STATE_SB;
			break;
		case Restart:
			s=ResWindIcon.STATE_RESTART;
			break;
		case PreventiveMaintenance:
			s=ResWindIcon.STATE_MAINTENANCE;
			break;

		// Both failure kinds share one icon.
		case CriticalFailure:
		case DegradedFailure:
			s=ResWindIcon.STATE_FAILURE;
			break;			
		default:
			s=null;
			break;
		}
		return s;
	}

	/**
	 * return Icon for given state
	 * @param state state
	 * @return icon for state
	 */
	public static Icon getIcon(ComponentState state) {
		String icoKey=getIconKey(state);
		if(icoKey==null)return null;
		return ResWindIcon.getStateIcon(icoKey);
	}

	/**
	 * return circle state icon
	 * @param state state
	 * @param size size of icon
	 * @return circle icon for given state
	 */
	public static Icon getCirleIcon(ComponentState state, int size) {
		Icon stateIcon = getIcon(state);
		if(stateIcon!=null){
			ToolDrawImage.ToolDrawFlatSVGIcon toolDrawStateIcon=new ToolDrawImage.ToolDrawFlatSVGIcon();
			// This cast needs getStateIcon to return a FlatSVGIcon; any other Icon type throws
			// ClassCastException.
			toolDrawStateIcon.setIcon((FlatSVGIcon)stateIcon);
			WToolNodeMiniaIcon icone = new WToolNodeMiniaIcon();
			icone.setDocImg(toolDrawStateIcon);
			icone.setDiameter(size);
			icone.setFillColor(getColor(state));
			icone.setGpsCoords(false);
			return icone;
		}
		return null;
	}
}
