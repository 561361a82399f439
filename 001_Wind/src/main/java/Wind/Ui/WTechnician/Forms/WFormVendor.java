/*
 * Builds the vendor form: a name panel with technician icons, then schedule, campaign, general and
 * weather-conditions groups, followed by a filler. The general group is the inner panel below,
 * which lays out a concurrent-task count and the mobilization and demobilization times, each time
 * with its own time-unit combo. Schedule, campaign and weather are added with a false flag, while
 * the general group uses the overload without it. Unlike the technician form, the campaign panel
 * is not linked to the schedule's start date, and no quantity check runs on copy.
 */
package Wind.Ui.WTechnician.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WTechnician.WTechnicianShedule;

public class WFormVendor extends WFormPanel {

    public WFormVendor( LogTypeDefine typeDef )
    {
        super( typeDef );
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory( logTypeDefine, this );

        createNamePanel( factory, WJComboLogModifierIcon.IconPackage.TECHNICIANS );
        factory.addWithGroup( new WTechnicianShedule( logTypeDefine ), false );
        factory.addWithGroup( new WPanelWithCampaign( logTypeDefine ), false );
        factory.addWithGroup( new WFormVendorPanelGeneral( logTypeDefine ) );
        factory.addWithGroup( new WWeatherConditions( logTypeDefine ), false );

        factory.addFiller();
        doCreateModifiers();
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_VENDOR";
    }

    @Override
    public String getTitleTips()
    {
        return "MENU_NET_VENDOR_TOOLTIP";
    }
    
    /**
     * Panneau contenant les informations generales de la vue W-Vendor
     */
    private class WFormVendorPanelGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox
    {

        /**
         * Stored here because the no-argument super call receives no type definition, and doCreate
         * needs it for its factory.
         */
        private final LogTypeDefine _logTypeDefine;
        
        public WFormVendorPanelGeneral( LogTypeDefine logTypeDefine )
        {
            super();
            this._logTypeDefine = logTypeDefine;
        }
        
        @Override
        public void doCreate()
        {
            WLogModifierFactory factory = new WLogModifierFactory( _logTypeDefine, this );
            
            JTFLogModifierFL fl = new JTFLogModifierFL( "nb_concurrent_tasks" );
            
            // Grid trace: nb_concurrent_tasks goes at (0,0) with extra arguments 2 and 1.
            // Mobilization goes at (0,1) with its unit at (1,1), and demobilization at (0,2) with
            // its unit at (1,2).
            int x = 0, y = 0;
            factory.addWithLbl( fl, x, y, 2, 1 );
            
            JTFLogModifierFL fl1 = new JTFLogModifierFL( "mobilization_time" );
            
            x = 0;
            // Pre-increment moves to the next row before placement. Resetting x to 0 lets the
            // following ++x put the unit combo in column 1.
            factory.addWithLbl( fl1, 0, ++y );
            factory.addWithBorder( new WComboTimeUnitLogModifier( "mobilization_time_unit" ), ++x, y );
            
            JTFLogModifierFL fl2 = new JTFLogModifierFL( "demobilization_time" );
            
            x = 0;
            factory.addWithLbl( fl2, 0, ++y );
            factory.addWithBorder( new WComboTimeUnitLogModifier( "demobilization_time_unit" ), ++x, y );
            
            doCreateModifiers();
        }

        @Override
        public String getTitle()
        {
            // Returned as the group's title, in the same key-like form as the form title keys.
            return "GENERAL";
        }

    }

}
