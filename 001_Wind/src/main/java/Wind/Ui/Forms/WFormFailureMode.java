/*
 * Edit form for a failure mode, whose layout and save check depend on the datatype of the
 * component that owns it. The constructor resolves that datatype once, either from the first
 * parent user or from the logical of the document's current form, and stores -1 when neither
 * works. doCreate uses the value to choose and configure its sub-panels, and copyFromCtrl refuses
 * to save while it is -1.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;

import Wind.Doc.WDoc;
import Wind.Ui.Component.WLogModifierFactory;

public class WFormFailureMode extends WFormPanel
{
    /**
     * Datatype of the owning component, or -1 when none could be found.
     */
    private int parentDatatype;

    public WFormFailureMode(LogTypeDefine typeDef, Logical log)
    {
        super(typeDef);
        this.setLogical(log);
        try {
            // Takes the first entry of getParentUsers; an empty set or any other failure falls
            // through to the current form of the document.
            parentDatatype = ((Logical) getLogical().getParentUsers().toArray()[0]).getDataType();
        } catch (Exception ignored) {
            try {
                parentDatatype = ((WDoc) getDocument()).getCurrentForm().getLogical().getDataType();
            } catch (Exception ingnored2) {
                parentDatatype = -1;
            }
        }
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);

        factory.addWithLbl(new JTFLogModifierString("Name"));
        factory.addWithGroup(new WFormFailureModePanelGeneral(logTypeDefine), false, true);

        // The weather-conditions group is left out when the parent datatype is 616, and it is
        // included for every other value, -1 among them.
        if (parentDatatype != 616)
            factory.addWithGroup(new WWeatherConditions(logTypeDefine, parentDatatype), false, true);

        factory.addWithGroup(new WResourcesNeeded(logTypeDefine, parentDatatype), true, true);

        // doit etre appelé apres que tout soit cree
        factory.addFiller();
        this.doCreateModifiers();
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_FAILUREMODE";
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();
        // The parent check runs only after the base copy has finished without error.
        if (parentDatatype == -1)
            throw new DialogException(
                    "Failures Modes and preventive Maintenance can't be declared without be linked to a component",
                    this);
    }
}
