/*
 * Defines the technician-type editing form, which holds only a labelled text field for the "Name"
 * property followed by a filler, and gives MENU_NET_TECHNICIAN_TYPE as its title key.
 */
package Wind.Ui.WTechnician.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

public class WFormTechnicianType extends WFormPanel {

    public WFormTechnicianType( LogTypeDefine typeDef )
    {
        super( typeDef );
    }
    
    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory( logTypeDefine, this );
        
        factory.addWithLbl( new JTFLogModifierString( "Name" ) );
        
        factory.addFiller();
        // Called after the field and filler are added, as in the other forms.
        doCreateModifiers();
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_TECHNICIAN_TYPE";
    }

}
