/*
 * Builds the technician editing form and checks, on copy-back, that it describes at least one
 * technician. The form holds a name panel with technician icons, a type combo and an initial-count
 * field, then schedule, campaign and components groups. The campaign panel's before-date comes
 * from the schedule's mobilization start-date picker, so the schedule group must exist before the
 * campaign panel is built. After the inherited copy, checkTechQtt adds the new-campaign count to a
 * non-positive initial count when seasonal is checked, and throws if the total is still not
 * positive.
 */
package Wind.Ui.WTechnician.Forms;

import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.Date.CvtDatePicker;

import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WTechnician.WTechnicianComponents;
import Wind.Ui.WTechnician.WTechnicianShedule;

public class WFormTechnician extends WFormPanel {

    /**
     * Kept as a field so checkTechQtt can reach the seasonal and new-campaign modifiers; it is
     * null until doCreate runs.
     */
    private WPanelWithCampaign wPanelWithCampaign;

    public WFormTechnician( LogTypeDefine typeDef )
    {
        super( typeDef );
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory( logTypeDefine, this );

        createNamePanel( factory, WJComboLogModifierIcon.IconPackage.TECHNICIANS );
        factory.addWithLbl( new JComboLogModifierFL( "type", 619 ) );
        factory.addWithLbl( new JTFLogModifierFL( "number_initial" ) );

        // Final so the anonymous campaign panel below can capture it.
        final WTechnicianShedule wTechnicianShedule = new WTechnicianShedule( logTypeDefine );
        factory.addWithGroup( wTechnicianShedule );

        wPanelWithCampaign = new WPanelWithCampaign( logTypeDefine )
        {
            @Override
            protected CvtDatePicker getBeforeDate()
            {
                // The cast requires the schedule's modifier for this property to be a
                // CvtDatePicker; any other type throws ClassCastException.
                return ( ( CvtDatePicker )wTechnicianShedule.getModifierForProp( "time_mobilization_start_date" )
                                                            .getModifier() );
            }
        };
        factory.addWithGroup( wPanelWithCampaign );

        factory.addWithGroup( new WTechnicianComponents( logTypeDefine ) );
        factory.addFiller();

        // Runs last, after every modifier has been handed to the factory.
        doCreateModifiers();
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_TECHNICIAN";
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // The quantity check runs only when the inherited copy returns without throwing.
        super.copyFromCtrl();
        checkTechQtt();
    }

    private void checkTechQtt() throws DialogException
    {
        JTFLogModifierFL modifier = ( JTFLogModifierFL )getModifierForProp( "number_initial" ).getModifier();
        double nbTech = modifier.getDouble();

        // Example: an initial count of 0 with seasonal checked and a new-campaign count of 3 gives
        // 3 and passes. With seasonal unchecked it stays 0 and throws.
        if( nbTech <= 0 )
        {
            // Seasonal campaigns may supply the technicians instead of the initial count
            if( ( ( JCheckBoxLogModifier )wPanelWithCampaign.getModifierForProp( "seasonal" ).getModifier() )
                                                            .isSelected() )
            {
                nbTech += ( ( JTFLogModifierFL )wPanelWithCampaign.getModifierForProp( "number_new_campaign" )
                                                                  .getModifier() ).getDouble();

            }

            if( nbTech <= 0 )
                throw new DialogException( ResCvt.getString( "CHECK_TECH_TYPE_QTT_MIN" ), modifier );

        }
    }

}
