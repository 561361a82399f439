package Util.Bean;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * All panels or dialogs has the capacity to read its content from XMl. Call
 * {@link #writeExternalXML(IndentWriter)} to start: save attributes then
 * content
 */
public interface XMLExportable {

    /**
     * At save: write attributs then content
     * 
     * @param out
     * @throws IOException
     */
    public default void writeExternalXML(IndentWriter out) throws IOException {
        // For key "panel" without content this writes `<panel ` + attributes + ` />`, so an empty
        // attribute list leaves two spaces. With content it writes `<panel ...>`, then the
        // indented content, a newline, and `</panel>` with no trailing newline.
        out.write("<");
        out.write(getXMLKey());
        out.write(" ");
        writeAttributXML(out);
        if (!withXMLContent()) {
            out.write(" />\n");
        } else {
            out.write(">\n");
            // The indent is raised only around the content and lowered before the closing tag, so
            // nesting stays aligned.
            out.addIndent(1);
            writeContentXML(out);
            out.write("\n");
            out.addIndent(-1);
            out.write("</");
            out.write(getXMLKey());
            out.write(">");
        }
    }

    /**
     * @return key of the panel/dialog
     */
    public abstract String getXMLKey();

    /**
     * @return default true: if this object can have content xml. If true add a
     *         new line and call {@link #writeContentXML(IndentWriter)}
     */
    public default boolean withXMLContent() {
        // Return false for a self-closing element. writeContentXML is then never called.
        return true;
    }

    /**
     * @param out to write on. Called only if {@link #withXMLContent()} returns true
     * @throws IOException
     */
    public default void writeContentXML(IndentWriter out) throws IOException {
    }

    /**
     * write into XML attribut : first first attribut (not necessary to write a key
     * declaration). Each next one is prefix with a space then put as value for the
     * designated key.
     * 
     * @param out
     * @throws IOException
     */
    public default void writeAttributXML(IndentWriter out) throws IOException {
    }

    /**
     * filled the panels values with XML attributes and content.
     * 
     * @param attMap   key/value
     * @param _helper expand xml
     */
    public default void readAttributsXML(Map attMap, XMLHelperReader _helper) throws SAXParseException {
    }
}
