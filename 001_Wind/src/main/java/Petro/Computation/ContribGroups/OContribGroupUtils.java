/*
 * Saves and restores contribution groups as one XML file per contribution logical of a case
 * analysis. The file name is "GroupsContrib" followed by the logical's engine id under data type
 * -93, so saving and reading resolve the same file. Saving writes an ISO-8859-15 prolog and then
 * the groups' own XML. Reading parses the file with a handler that rebuilds the groups, group and
 * tgt elements as objects and hands the finished OContribGroups to the case analysis. Read errors
 * are logged rather than thrown.
 */
package Petro.Computation.ContribGroups;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class OContribGroupUtils {

    private OContribGroupUtils() {
    }

    /**
     * e.g. engine id "3" gives "GroupsContrib3".
     */
    private static String getContribGroupFileName(String contribEngineId) {
        return "GroupsContrib" + contribEngineId;
    }

    /**
     * Writes one file for each contribution logical registered under -93.
     */
    public static void saveAction(OMocaCaseAnalysis ca) throws IOException {
        Set<String> contribEngineIds = ca.getEngineIds(-93);
        for (String contribEngineId : contribEngineIds) {
            OLogContrib contrib = (OLogContrib) ca.getLogical(-93, contribEngineId);
            OContribGroups contribGroups = ca.getGroups(contrib);
            saveAction(ca, contrib, contribGroups);
        }
    }

    /**
     * Maps the logical back to its engine id so the file name matches the one readAction(ca,
     * contrib) looks for.
     */
    public static void saveAction(OMocaCaseAnalysis ca, OLogContrib contrib, OContribGroups contribGroups) throws IOException {
        String contribEngineId = ca.getEngineId(-93, contrib);
        File contribfile = ca.getFile(getContribGroupFileName(contribEngineId));
        saveAsAction(contribfile, contribGroups);
    }

    /**
     * The encoding declared in the prolog matches the writer's charset. A write IOException is
     * logged and rethrown; close failures are only logged, so they cannot replace that exception.
     */
    public static void saveAsAction(File contribfile, OContribGroups contribGroups) throws IOException {
        IndentWriter writer = null;
        Writer fwriter = null;
        try {
            fwriter = new OutputStreamWriter(new FileOutputStream(contribfile), "ISO-8859-15");
            writer = new IndentWriter(fwriter);
            writer.append("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
            contribGroups.writeExternalXML(writer);
        }
        catch (IOException e) {
            Loggeur.log(e);
            throw e;
        }
        finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (fwriter != null) {
                    fwriter.close();
                }
            }
            catch (IOException ee) {
                Loggeur.log(ee);
            }
        }
    }

    private static void writeDtdVersion(Writer xmlIndent) throws IOException {
        xmlIndent.write("<dtd-version id=\"");
        xmlIndent.write(String.valueOf(0));
        xmlIndent.write("\" baseid=\"");
        xmlIndent.write(String.valueOf(22));
        xmlIndent.write("\" appl=\"");
        xmlIndent.write("18.1.0.0");
        xmlIndent.write("\"/>\n");
    }

    /**
     * Each contribution logical's file is read on its own, so a missing file for one logical does
     * not stop the others.
     */
    public static void readAction(OMocaCaseAnalysis ca) {
        Set<String> contribEngineIds = ca.getEngineIds(-93);
        for (String contribEngineId : contribEngineIds) {
            OLogContrib contrib = (OLogContrib) ca.getLogical(-93, contribEngineId);
            readAction(ca, contrib);
        }
    }

    /**
     * An IOException from ca.getFile is logged, and nothing is loaded for that logical.
     */
    public static void readAction(OMocaCaseAnalysis ca, OLogContrib contrib) {
        String contribEngineId = ca.getEngineId(-93, contrib);
        try {
            File contribfile = ca.getFile(getContribGroupFileName(contribEngineId));
            readAction(ca, contrib, contribfile);
        }
        catch (IOException e) {
            Loggeur.log(e);
        }
    }

    /**
     * Nesting is tracked through the handler's attribute maps: the object built for a parent
     * element is stored in its map under an "@" key and fetched from the child with
     * getFatherAttribut, so a group must sit inside groups and a tgt inside a group.
     */
    public static void readAction(OMocaCaseAnalysis ca, OLogContrib contrib, File extFileXML) throws FileNotFoundException {
        CvtXMLDefaultHandler xmlReader = new CvtXMLDefaultHandler() {
            @Override
            protected void startEntity(String name, Map attribMap) throws SAXException {
                if (name.equals(OContribGroups.ID_XML)) {
                    OContribGroups contribGroups = new OContribGroups();
                    contribGroups.readAttributsXML(attribMap, this);
                    attribMap.put("@contribGroups", contribGroups);
                }
                else if (name.equals(OContribGroup.ID_XML)) {
                    // Groups built here carry zero totals because targets are added to the raw
                    // list; load must run before the totals mean anything.
                    OContribGroup grp = new OContribGroup(ca);
                    grp.readAttributsXML(attribMap, this);
                    attribMap.put("@contribGroup", grp);
                    OContribGroups contribGroups = (OContribGroups) getFatherAttribut("@contribGroups");
                    contribGroups.getGroups().add(grp);
                }
                else if (name.equals("tgt")) {
                    OGroupTarget tgt = new OGroupTarget();
                    tgt.readAttributsXML(attribMap, this);
                    OContribGroup contribGroup = (OContribGroup) getFatherAttribut("@contribGroup");
                    contribGroup.getTargets().add(tgt);
                }
            }

            @Override
            protected void endEntity(String name, Map attribMap) throws SAXException {
                // The complete set is passed to the case analysis only when the closing groups tag
                // is reached, so a file that ends before that tag sets nothing.
                if (name.equals(OContribGroups.ID_XML)) {
                    OContribGroups contribGroups = (OContribGroups) attribMap.get("@contribGroups");
                    ca.setGroups(contrib, contribGroups);
                }
            }
        };
        // An absent, non-regular or empty file is logged as a warning instead of being parsed; any
        // exception from parsing is logged and swallowed.
        if (!extFileXML.exists() || !extFileXML.isFile() || extFileXML.length() == 0) {
            Loggeur.log(Loggeur.WARNING, "File not existing " + extFileXML);
        }
        else {
            try {
                xmlReader.process(extFileXML, false);
            }
            catch (Exception e) {
                Loggeur.log(e);
            }
        }
    }
}
