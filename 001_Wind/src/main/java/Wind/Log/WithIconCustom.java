/*
 * Lets a logical carry a custom icon, taken from an attached image file, and a colour. The nested
 * Log interface registers the Icon and Color properties and derives an Icon from the first file
 * referenced by Icon. TypeDef declares nothing.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.File.CvtFile;
import Cvt.File.CvtFileImage;
import Cvt.File.LogFile;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtColor;

import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.UIManager;

public interface WithIconCustom {


    public static interface Log{
        static final String PROP_ICON = "Icon";
        static final String PROP_COLOR = "Color";

        /**
         * Icon defaults to null and is not a default property. Color defaults to the UIManager
         * Background3 colour, and that same colour is the fallback passed when a string is
         * converted to CvtColor.
         */
        public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder){
           return builder.property(LogPropDefine.builder()
                   .key(PROP_ICON)
                   .type(FormatLogicals.class)
                   .defaultValueSupplier(()->null)
                   .descKey("DLG_COMMENTS_PICTURE")
                   .tipKey("DLG_COMMENTS_PICTURE_TOOLTIP")
                   .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                   .scriptCode("icon")
                   .isDefault(false)
                   .build()
           )
           .property(LogPropDefine.builder().key(PROP_COLOR).type(CvtColor.class).defaultValueSupplier(()->new CvtColor(UIManager.getColor("Background3")))
                   .descKey("ICON_COLOR")
                   .tipKey("ICON_COLOR_TIP")
                   .cmdLogModifierClass(CmdLogChgDataProperty.class)
                   .stringToLogConverter((cmdRegister, doc, log, item)->new CvtColor(item,UIManager.getColor("Background3")))
                   .build());
        }

        /**
         * Hands the Icon property's FormatLogicals to the compiler's action; log must also be a
         * Logical or the cast fails.
         */
        public static void compilFormat(Log log,FormatLogsCompiler lfc ){
            Logical logical = (Logical)log;
            lfc.action(logical.getFLProperty(PROP_ICON));
        }
        public default Icon getIcon(int size){
            return getIcon(size,null);
        }

        // get the icon with its colors passed through the given mapper
        public default Icon getIcon(int size, Function<java.awt.Color,java.awt.Color> colorMapper){
            // Returns null when no icon is set, when the file has no underlying CvtFile, or when
            // that file is not a CvtFileImage; otherwise it asks for a square icon of size by
            // size.
            LogFile file=getIconFile();
            CvtFile cacheFile=file==null?null:file.getFile();
            if(cacheFile instanceof CvtFileImage){
                return ((CvtFileImage)cacheFile).getIcon(size,size,true,colorMapper);
            }
            return null;
        }

        public default LogFile getIconFile(){
            Logical logical= (Logical)this;
            FormatLogicals fl=logical.getFLProperty(PROP_ICON);
            // Only the first logical of Icon is used, and it is cast to LogFile, so any other type
            // there throws ClassCastException.
            return fl==null?null:(LogFile)  fl.getFirstLogical();
        }
    }

    public static interface TypeDef{

    }

}
