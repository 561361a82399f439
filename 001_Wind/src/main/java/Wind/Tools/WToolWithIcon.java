/*
 * Default methods that let a tool draw its logical. They take the image, fill colour and info text
 * from the logical or from its template. In simulation mode they also ask the simulator for a
 * component state, and getBgColor turns that state into a background colour. Both simulation
 * checks go through getDocument and its logical manager.
 */
package Wind.Tools;

import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Logical.Logical;

import Petro.Doc.ComponentState;

import Wind.Doc.WDataManager;
import Wind.Doc.WDoc;
import Wind.Log.ProtoComponent;
import Wind.Log.WithIconCustom;
import Wind.Log.WithTemplate;
import Wind.Res.WComponentState;
import Wind.Simul.Data.WSimDataForComp;
import Wind.Simul.WSimulator;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public interface WToolWithIcon extends ToolDrawImageProvider {
    String getDisplayedName();

    @Override
    Logical getLogical();

    WDoc getDocument();

    default boolean isModeSimul() {
        // Simulation mode needs both the "simul" document mode and a simulator, and getState
        // relies on this before it calls getSimData.
        return "simul".equals(getDocument().getDocMode()) && getSimulator() != null;
    }

    default boolean isModeEdit() { return "create".equals(getDocument().getDocMode()); }

    default WSimulator getSimulator() {
        // Casts the document's logical manager to WDataManager, so a document with any other
        // manager type throws ClassCastException here.
        return ((WDataManager) getDocument().getLogicalManager()).getSimulator();
    }

    @Override
    default ToolDrawImage getImageToDisplay() {
        Logical log = getLogical();
        if(log == null) {
            return null;
        }
        Logical imgProvider = log;
        // A templated logical shows its template's image. A null template fails the next
        // instanceof test, and the method returns null.
        if (imgProvider instanceof WithTemplate) {
            imgProvider = ((WithTemplate) imgProvider).getTemplate();
        }
        if (imgProvider instanceof ToolDrawImageProvider) {
            return ((ToolDrawImageProvider) imgProvider).getImageToDisplay();
        }
        return null;
    }

    default String getInfo(Graphics2D g2D, boolean forToolTip) {
        Logical log = getLogical();
        if (log == null) {
            return "";
        }
        return log.getUserUnderstandableName().trim();
    }

    default Color getFillColor() {
        return getFillColor(UIManager.getColor("Background3"));
    }

    default Color getFillColor(Color defColor) {
        Color toolFillColor = null;
        Logical logical = getLogical();
        // Only templated logicals and WithIconCustom.Log have their "Color" property read. Any
        // other logical, a null template or a missing colour falls back to defColor.
        if (logical instanceof WithTemplate) {
            Logical logicalTemplate = ((WithTemplate) logical).getTemplate();
            toolFillColor = logicalTemplate == null ? null : (Color) logicalTemplate.getProperty("Color");
        } else if (logical instanceof WithIconCustom.Log) {
            toolFillColor = (Color) logical.getProperty("Color");
        }
        if (toolFillColor == null) {
            toolFillColor = defColor;
        }
        return toolFillColor;
    }

    default ComponentState getState(ComponentState defState) {
        Logical logical = getLogical();
        if ((logical instanceof ProtoComponent) && isModeSimul()) {
            WSimulator sim = getSimulator();
            WSimDataForComp simData = sim.getSimData(logical, WSimDataForComp.class);
            // Sim data that is absent or not connected leaves the caller's default state.
            if(simData != null && simData.isConnected()) {
                return simData.getState();
            }
        }
        return defState;
    }

    default Color getBgColor(Color defColor) {
        // Passes null as the default, so outside simulation the colour is whatever
        // WComponentState.getColor gives for null, and a null colour yields defColor.
        ComponentState state = getState(null);
        Color toolFillColor = WComponentState.getColor(state);
        if (toolFillColor != null) {
            return toolFillColor;
        }
        return defColor;
    }
}
