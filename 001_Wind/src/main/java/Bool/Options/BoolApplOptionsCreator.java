package Bool.Options;

import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.ViewOrToolTipOption;

/**
 * Options creator.<br>
 * used to create all options for Application<ol>
 * </ol>
 */
public class BoolApplOptionsCreator {
    
    /**
     * Options Display Boolean Reference.
     */
    public final static String DISPLAYBOOLEANREF = "DisplayBooleanRef";
  
    /**
     * The class only holds static members, so it is never instantiated.
     */
    private BoolApplOptionsCreator () {
    }
    
    /** create application Attributes Options */
    public static void createApplOptions(OptionManager optionManager) {
        OptionItemViewOrToolTip displayBooleanRefELink;
        // Options Boolean Reference Gate or Basic Event E
        displayBooleanRefELink = new OptionItemViewOrToolTip("OPTION_TAB_104_LINK",
                            2,
                            "DISPLAY_BOOLEAN_REF_ELINK",
                            "ELink",
                            DISPLAYBOOLEANREF);
        displayBooleanRefELink.setDocDescriptionKey("DISPLAY_BOOLEAN_REF_ELINK_TOOLTIP");
        // Registers the ELink display option under the key DISPLAYBOOLEANREF in the link tab, with
        // ViewOrToolTipOption(true) as its default value.
        optionManager.addOption(displayBooleanRefELink, new ViewOrToolTipOption(true), true);
    }
}
