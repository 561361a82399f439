/*
 * Panel where the user picks which kind of resource an entry needs and edits only the matching
 * section. Technicians-and-spares shows the vessel checkboxes plus the technicians and spares
 * panels. Vendors shows a vendor combo, and remote shows an empty group. doCreate builds every
 * section once, and selectionChanged switches their visibility after each user pick and each load.
 * On save, the base class first writes the values back, then WithResource.checkRessources
 * validates the log and any message it returns is raised as a DialogException.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithResourceType;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.WSpare.WSpares;
import Wind.Ui.WTechnician.WTechniciansRessources;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

public class WResourcesNeeded extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;
    private final int _parentDataType;

    private JComboEnumLogModifier cboRessourceType;
    private JComponent vesselsNeededContainer;
    private JComponent techniciansContainer;
    private JComponent sparesContainer;
    private JComponent vendorsContainer;
    private JComponent remoteContainer;

    public WResourcesNeeded(final LogTypeDefine logTypeDefine, final int parentDataType) {
        // getTitle returns a constant, so calling it before the fields are assigned is harmless;
        // the name becomes "RESOURCES_NEEDED_LogModifierDLG".
        setName(getTitle() + "_LogModifierDLG");
        _logTypeDefine = logTypeDefine;
        _parentDataType = parentDataType;
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

        // The choices offered depend on both this type's data type and the parent's data type.
        cboRessourceType = new JComboEnumLogModifier("neededResourcesType", WithResourceType.getValues(_logTypeDefine.getDataType(), _parentDataType));
        cboRessourceType.addUserActionListener(u -> selectionChanged());
        // Rows: the type combo at y=0 spans two columns, vendors at y=1, vessels at y=2,
        // technicians (0,3) beside spares (1,3), and remote at y=4.
        int y = 0;
        factory.addWithLbl(cboRessourceType, 0, y, 2, 1);

        vendorsContainer = factory.addWithLbl(new JComboLogModifierFL("needVendor", 620), new GBC(0, ++y, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2));

        WVesselsNeeded vesselsNeededPanel = new WVesselsNeeded(_logTypeDefine);
        // The preferred height is fixed at 26; width 0 leaves the width to the horizontal fill of
        // its constraints.
        vesselsNeededPanel.setPreferredSize(new Dimension(0, 26));
        vesselsNeededContainer = factory.addWithGroup(vesselsNeededPanel, vesselsNeededPanel.getTitle(), vesselsNeededPanel.getTitle(), false, false, new GBC(0, ++y, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2), true);

        WTechniciansRessources techniciansPanel = new WTechniciansRessources(_logTypeDefine);
        techniciansContainer = factory.addWithGroup(techniciansPanel, techniciansPanel.getTitle(), techniciansPanel.getTitle(), true, false, new GBC(0, ++y, 1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2), true);
        WSpares sparesPanel = new WSpares(_logTypeDefine);
        sparesContainer = factory.addWithGroup(sparesPanel, sparesPanel.getTitle(), sparesPanel.getTitle(), true, false, new GBC(1, y, 1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2), true);

        // This group gets no content here; only its container is kept so it can be shown for the
        // remote type.
        remoteContainer = factory.createGroup(this, null, null, false, false ,true, new GBC(0, ++y, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2), true);
        factory.endGroup();

        doCreateModifiers();
    }

    /**
     * At most one section set is visible. Any selection other than the three named types, null
     * included, hides every section. revalidate redoes the layout after visibility changes.
     */
    public void selectionChanged(){
        final WithResourceType type = (WithResourceType) cboRessourceType.getSelectedItem();
        vesselsNeededContainer.setVisible(type == WithResourceType.TECHNICIANSANDSPARES);
        techniciansContainer.setVisible(type == WithResourceType.TECHNICIANSANDSPARES);
        sparesContainer.setVisible(type == WithResourceType.TECHNICIANSANDSPARES);
        vendorsContainer.setVisible(type == WithResourceType.VENDORS);
        remoteContainer.setVisible(type == WithResourceType.REMOTE);
        revalidate();
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // Matches the visible sections to the loaded type, since the listener is tied to user
        // actions.
        selectionChanged();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // The intersection cast requires the logical to be both Logical and WithResource. A null
        // result means the resources passed the check.
        final String err = WithResource.checkRessources((Logical & WithResource) getLogical());
        if(err != null) throw new DialogException(err, this);
    }

    @Override
    public String getTitle() {
        return "RESOURCES_NEEDED";
    }

    @Override
    public String getTitleTips() {
        return "RESOURCES_NEEDED_TOOLTIP";
    }

}
