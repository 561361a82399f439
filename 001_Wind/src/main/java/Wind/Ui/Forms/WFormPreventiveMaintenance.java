/*
 * Form for a preventive maintenance log whose layout depends on the data type of its parent log.
 * The constructor resolves that type and, unless it is 614, creates a maximum wind speed field and
 * a unit combo that the opportunist checkbox enables or disables. doCreate adds the name, the
 * general group, the weather group unless the type is 616, and the resources group. Saving is
 * refused when no parent type could be resolved.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;

import Wind.Doc.WDoc;
import Wind.Math.SpeedUnit;
import Wind.Ui.Component.WLogModifierFactory;

import java.util.ArrayList;
import java.util.List;

public class WFormPreventiveMaintenance extends WFormPanel {

    private final JCheckBoxLogModifier opportunistPM;
    private final List<ILogModifierBoxOneProp> opportunistPMDependency;
    /**
     * Parent data type, or -1 when none can be resolved; it decides which groups and fields exist.
     */
    private int parentDatatype;

    public WFormPreventiveMaintenance(LogTypeDefine typeDef, Logical log) {
        super(typeDef);
        // Set the PM log as the current log
        this.setLogical(log);
        try {
            // The first parent user is taken; any failure, such as having no parent users, falls
            // back to the document's current form, and if that also fails the type becomes -1.
            parentDatatype = ((Logical) this.getLogical().getParentUsers().toArray()[0]).getDataType();
        } catch (Exception ignored) {
            try {
                parentDatatype = ((WDoc) this.getDocument()).getCurrentForm().getLogical().getDataType();
            } catch (Exception ingnored2) {
                parentDatatype = -1;
            }
        }
        // Opportunist
        opportunistPM = new JCheckBoxLogModifier("opportunist");
        // For type 614 the list stays empty, so there are no wind speed fields to toggle.
        opportunistPMDependency = parentDatatype != 614 ?
                new ArrayList<>(List.of(
                        new JTFLogModifierFL("maxWindSpeed"),
                        new JComboEnumLogModifier("maxWindSpeedUnit", SpeedUnit.getUnitsOffShore())
                )) : new ArrayList<>();
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory maker = new WLogModifierFactory(logTypeDefine, this);

        maker.addWithLbl(new JTFLogModifierString("Name"));
        maker.addWithGroup(new WPreventiveMaintenanceGeneral(logTypeDefine, opportunistPM, parentDatatype));
        // The wind speed fields are enabled only while the checkbox is selected.
        opportunistPM.addItemListener(e -> opportunistStateChange(opportunistPM.isSelected()));
        if (parentDatatype != 616) {
            maker.addWithGroup(new WWeatherConditions(logTypeDefine, opportunistPMDependency, parentDatatype));
        }
        maker.addWithGroup(new WResourcesNeeded(logTypeDefine, parentDatatype), true, true);
        maker.addFiller();
        doCreateModifiers();

    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_MAINTENANCE_SHEDULE";
    }

    /**
     * Sets both dependent fields' enabled state to selected; with an empty list nothing happens.
     */
    private void opportunistStateChange(boolean selected) {
        opportunistPMDependency.forEach(iLogModifierBoxOneProp -> {
            ((JTFLogModifierFL) opportunistPMDependency.get(0)).setEnabled(selected);
            ((JComboEnumLogModifier) opportunistPMDependency.get(1)).setEnabled(selected);

        });
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // Runs after the load so the dependent fields match the stored checkbox value.
        opportunistStateChange(opportunistPM.isSelected());

    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // Checked after the values are read; the DialogException is shown by WFormLayer and keeps
        // the form open.
        if (parentDatatype == -1) {
            throw new DialogException("Failures Modes and preventive Maintenance can't be declared without be linked to a component", this);
        }
    }
}
