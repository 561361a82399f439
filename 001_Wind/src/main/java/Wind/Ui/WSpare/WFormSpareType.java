/*
 * Edits a spare part type logical with a single "Name" text field, followed by a filler, and uses
 * the MENU_NET_SPARE_PART_TYPE title key.
 */
package Wind.Ui.WSpare;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

public class WFormSpareType extends WFormPanel
{
    public WFormSpareType(LogTypeDefine typeDef)
    {
        super(typeDef);
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);
        factory.addWithLbl(new JTFLogModifierString("Name"));
        factory.addFiller();
        doCreateModifiers();
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_SPARE_PART_TYPE";
    }
}
