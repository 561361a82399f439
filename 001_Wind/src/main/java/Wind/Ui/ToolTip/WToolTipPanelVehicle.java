/*
 * Tooltip panel for vehicles. The edit section shows the mobilization start date, the mother
 * vessel or vessels when the logical has them, and the technicians whose "vessel" property points
 * at this vehicle. The simulation section shows the vehicle's current task state, with its
 * description and image taken from SimDataVehicule.
 */
package Wind.Ui.ToolTip;

import Cvt.ApplFrame;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WithMotherVessels;
import Wind.Log.Vehicule.WithSOV;
import Wind.Simul.Data.SimDataVehicule;
import Wind.Simul.WSimulator;
import Wind.Tools.WToolVehicule;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class WToolTipPanelVehicle<T extends WToolVehicule> extends WToolTipPanel<T> {

    public WToolTipPanelVehicle(T tool) {
        super(tool);
    }

    @Override
    protected String getFamily(Logical log) {
        // Unlike the flow panels, the family is the type name of the logical's data type, looked
        // up through the owning WDoc's logical manager.
        WDoc doc = (WDoc) log.getDoc();
        return doc.getLogicalManager().getTypeName(log.getDataType());
    }

    @Override
    protected JPanel createEditPanel(WDoc doc, Logical log) {
        JPanel editPanel = new CvtJPanel();
        LogTypeDefine logTypeDefine = doc.getLogicalManager().getLogTypeDefine(log.getDataType());

        int y = 0;
        JPanel infoPanel = new CvtJPanel();

        // y counts rows of infoPanel; each optional property below advances it only when it is
        // added.
        addProperty(infoPanel, y++, logTypeDefine, log, "time_mobilization_start_date");

        {
            // The mother vessel row appears only for WithSOV logicals whose getMotherVessel is
            // non-null.
            if (log instanceof WithSOV withSOV) {
                WLogVehicle mo = withSOV.getMotherVessel();
                if (mo != null)
                    addProperty(infoPanel, y++, logTypeDefine, log, "mother_vessel");
            }

            if (log instanceof WithMotherVessels withMotherVessels) {
                List<WLogVehicle> vehicles = withMotherVessels.getMotherVessels();
                if (!vehicles.isEmpty()) {
                    LogPropDefine propDefine = logTypeDefine.getProperty("mother_vessels");
                    // Joins the user-understandable names, e.g. two vessels give "A, B"; the row's
                    // label comes from the description key of the mother_vessels property.
                    String value = vehicles.stream().map(Logical::getUserUnderstandableName).collect(Collectors.joining(", "));
                    addRowKeyValue(infoPanel, y++, ResCvt.getString(propDefine.getDescKey()), value);
                }
            }
        }
        // The same counter places infoPanel in editPanel: after 3 info rows it goes in row 3, and
        // the resources panel in row 4.
        editPanel.add(infoPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));

        // Technicians assigned to this vessel (618: technician logical type)
        List<WLogTechnician> techs = doc.getLogicalManager().stream(WLogTechnician.class, 618).filter(tech -> {
            WLogVehicle vehicle = tech.getLogicalUsed("vessel", WLogVehicle.class);
            // Identity comparison: only technicians whose vessel is this exact logical object are
            // listed.
            return vehicle == log;
        }).toList();

        // The resources section, with its title, is added only when at least one technician
        // matches.
        if (!techs.isEmpty()) {
            JPanel resourcesPanel = new CvtJPanel();
            JLabel title = new JLabel(ResCvt.getString("SIMUL_TIP_RESOURCES"));
            title.putClientProperty("FlatLaf.styleClass", getStyle() + ".subtitle");
            resourcesPanel.add(title, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

            int yy = 1;
            for (WLogTechnician tech : techs) {
                ToolDrawImage techImage = tech.getImageToDisplay();
                JLabel stateLbl = new JLabel(tech.getUserUnderstandableName());

                if (techImage != null) {
                    stateLbl.setIcon(techImage.getIcon(UIManager.getColor("Background2"),
                            ApplFrame.getIconSize(), ApplFrame.getIconSize()));
                }

                stateLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.value");
                resourcesPanel.add(stateLbl, new GBC(0, yy++).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
            }

            editPanel.add(resourcesPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));
        }

        return editPanel;
    }

    @Override
    protected JPanel createSimulPanel(WDoc doc, WSimulator simulator, T toolWTG, Logical log) {
        JPanel simulPanel = new CvtJPanel();

        doc.getDocOptions().getFormater();
        int y = 0;

        // Reads the state code from the vehicle's sim data; the code maps to a resource key
        // through SimDataVehicule.getStateResDesc.
        SimDataVehicule simData = simulator.getSimData(log, SimDataVehicule.class);
        int state = simData.getState();

        JPanel statePanel = new CvtJPanel();
        JLabel title = new JLabel(ResCvt.getString("SIMUL_TIP_TASK"));
        title.putClientProperty("FlatLaf.styleClass", getStyle() + ".subtitle");
        statePanel.add(title, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

        ToolDrawImage stateImage = simData.getImageToDisplay();
        JLabel stateLbl = new JLabel(ResCvt.getString(SimDataVehicule.getStateResDesc(state)));

        // The label always shows text, and gets an icon only when the sim data provides an image.
        if (stateImage != null) {
            stateLbl.setIcon(stateImage.getIcon(UIManager.getColor("Background2"), ApplFrame.getIconSize(), ApplFrame.getIconSize())
            );
        }

        stateLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.value");
        statePanel.add(stateLbl, new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
        simulPanel.add(statePanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));

        return simulPanel;
    }
}
