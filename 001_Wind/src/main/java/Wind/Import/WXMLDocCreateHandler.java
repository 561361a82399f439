/*
 * Creates the graphic and logical objects named by XML element keys while a document is read.
 * "boat_rov" is mapped directly to the SOV classes. Any other key is looked up in the document's
 * log type defines and instantiated through a public no-argument constructor. When no define
 * matches, the base handler decides. A graphic that cannot be built is skipped silently, while a
 * logical that cannot be built raises a SAXParseException. main prints DTD declarations for every
 * define.
 */
package Wind.Import;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Petri.Import.MocaXMLDocCreateHandler;

import Wind.Doc.WLogDefineFactory;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Tools.WToolBoatSOV;

import java.util.Map;

import org.xml.sax.SAXParseException;

public class WXMLDocCreateHandler extends MocaXMLDocCreateHandler {

    public WXMLDocCreateHandler(Document doc, String version, String baseVersion) {
        super(doc, version, baseVersion);
    }

    public WXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
        super(helper, version, baseVersion);
    }

    @Override
    protected ToolGraph createGraphic(String type, Map attribMap) {

        // This test comes before the define table, so a define keyed "boat_rov" is not used for
        // graphics here.
        if (type.equals("boat_rov"))
            return new WToolBoatSOV();

        // Sinon ce sont des toolGraph Spécifiques
        for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines()) {
            // A match whose class is null does not stop the loop; later defines with the same key
            // are still tried.
            if (type.equals(def.getXmlKey())) {
                Class<? extends ToolGraph> cl = def.getToolClass();
                if (cl != null) {
                    // Any reflection failure is swallowed. The loop goes on and may end in the
                    // base createGraphic.
                    try {
                        return cl.getConstructor().newInstance();
                    } catch (Exception e) {
                        // rien, continue
                    }
                }
            }
        }

        return super.createGraphic(type, attribMap);
    }

    @Override
    protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
        // As with graphics, "boat_rov" wins over any define with the same key.
        if (realName.equals("boat_rov"))
            return new WLogBoatSOV();

        for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines()) {
            if (realName.equals(def.getXmlKey())) {
                Class<? extends Logical> cl = def.getLogClass();
                if (cl != null) {
                    try {
                        return cl.getConstructor().newInstance();
                    } catch (Exception ed) {
                        // The failure's message becomes a SAXParseException with no locator, so
                        // the read reports it, not a fallback object.
                        throw new SAXParseException(ed.getMessage(), null);
                    }
                }
            }
        }

        return super.createLogical(realName, attribMap);
        
    }

    public static void main(String[] args) {
        WLogDefineFactory defineFactory = new WLogDefineFactory();
        StringBuilder sb = new StringBuilder();
        for (LogTypeDefine def : defineFactory.getDefines()) {
            // Defines without an XML key cannot be declared, so each one is reported on stderr and
            // skipped.
            if (def.getXmlKey()==null) {
                System.err.println("Missing xmlKey definition on "+def.getLogClass().getSimpleName());
                continue;
            }
            // Each element allows any mix and count of the four child kinds. Its attributes come
            // from the %log-base-atts; parameter entity, which the enclosing DTD has to declare.
            sb.append("<!ELEMENT "+def.getXmlKey()+" (propfl*, logprop*, att-values*, proplaw*)*>\n");
            sb.append("<!ATTLIST "+def.getXmlKey()+"\n");
            sb.append("\t%log-base-atts;\n");
            sb.append(">\n\n");
        }
        System.out.println(sb);
    }
}
