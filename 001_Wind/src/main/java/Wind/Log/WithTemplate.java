/*
 * Links a logical to a template logical through one template property that is hidden and not
 * editable.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Wind.Doc.WLogDefineFactory;

public interface WithTemplate {

    static final String PROP_TEMPLATE = "template";

    public default Logical getTemplate(){
        // Returns the logical used by the template property, whose default is an empty formula.
        return ((Logical)this).getLogicalUsed(PROP_TEMPLATE);
    }

    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder){
        // The converter resolves a name into a WLogWTGTemplate with code 602; the property is
        // marked not default, not editable and not visible.
        return   builder.property(LogPropDefine.builder()
        .key(PROP_TEMPLATE)
        .type(FormatLogicals.class)
        .defaultValueSupplier(()->new FormatLogicals(""))
        .descKey("WTG_TEMPLATE")
        .tipKey("WTG_TEMPLATE_TIP")
        .shortDescKey("MENU_NET_TURBINE_TEMPLATE")
        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
        .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogWTGTemplate::new,602))
        .scriptCode("template")
        .isDefault(false)
        .editable(false)
        .visible(false)
        .build());
    }
}
