/*
 * Saves and reloads the requirement attached to each DLogLopaSimplBarStudy logical, using an
 * ISO-8859-15 XML file. saveAsAction walks every study in the data manager and writes one lopa
 * element per study, keyed by its export ID and holding the requirement's own XML. readAction
 * parses such a file with an event handler, finds each study by export ID and sets the newly read
 * requirement as its "req" property. The CaseAnalysisRisk overloads use the case's LopaRes file
 * and its computed document, which must not be null.
 */
package Risk.Computation;

import Bool.LogProp.Requirement;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Risk.Doc.DLogLopaSimplBarStudy;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;

public class DRequirementsDefineUtils {
    /**
     * Element and attribute names shared by the writer and the reader; changing one breaks reading
     * of files written with the old name.
     */
    private static final String ID_XML_LOPAS = "lopas";

    private static final String ID_XML_LOPA = "lopa";

    private static final String ID_XML_ID = "id";

    /**
     * Ne doit pas etre instancie
     */
    private DRequirementsDefineUtils() {

    }

    /**
     * Sauvegarde les requirements dans le fichier d'export associe a l'etude de calcul
     *
     * @param ca L'etude de calcul
     */
    public static void saveAction(CaseAnalysisRisk ca) throws IOException {
        Document doc = ca.getComputedDoc();

        assert doc != null;
        saveAsAction(ca.getFile(CaseAnalysisRisk.FILE_LOPA_RES), doc.getLogicalManager());
    }

    /**
     * Sauvegarde dans un fichier spécifié
     *
     * @param resFile Le fichier
     * @param mng Le gestionnaire de données
     * @throws IOException
     */
    public static void saveAsAction(File resFile, DataManager mng) throws IOException {
        IndentWriter writer = null;
        OutputStreamWriter fwriter = null;

        try {
            // This charset must match the encoding declared in the XML header written just below.
            fwriter = new OutputStreamWriter(new FileOutputStream(resFile), Charset.forName("ISO-8859-15"));
            writer = new IndentWriter(fwriter);

            writer.append("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
            Iterator<? extends Logical> it = mng.iterator(DLogLopaSimplBarStudy.DATA_TYPE);

            writer.append("<" + ID_XML_LOPAS + ">\n");
            writer.addIndent(1);
            // With no study the file still holds a valid, empty root element.
            while (it.hasNext()) {
                DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy) it.next();
                // Each study must carry a Requirement under "req"; its XML is written inside the
                // study element, one indent level deeper.
                Requirement req = (Requirement) lopa.getProperty("req");
                String eid = lopa.getExport();
                writer.append("<" + ID_XML_LOPA + " ");
                XMLUtils.writePropertyXML(writer, ID_XML_ID, eid);
                writer.append(">\n");
                writer.addIndent(1);
                req.writeExternalXML(writer, "req");
                writer.addIndent(-1);
                writer.append("</" + ID_XML_LOPA + ">\n");
            }
            writer.addIndent(-1);
            writer.append("</" + ID_XML_LOPAS + ">\n");
        } catch (IOException e) {
            Loggeur.log(e);
            throw e;
        } finally {
            // Errors while closing are only logged, so they never replace an exception already on
            // its way out.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (fwriter != null) {
                    fwriter.close();
                }
            } catch (IOException ex) {
                Loggeur.log(ex);
            }
        }
    }

    /**
     * Lit les requirements dans le fichier d'export associé à l'étude de calcul
     * 
     * @param ca L'étude
     */
    public static void readAction(CaseAnalysisRisk ca) throws FileNotFoundException, IOException {
        Document doc = ca.getComputedDoc();

        assert doc != null;
        // Without a result file nothing is loaded and no warning is logged.
        if (ca.existFile(CaseAnalysisRisk.FILE_LOPA_RES)) {
            readAction(doc.getLogicalManager(), ca.getFile(CaseAnalysisRisk.FILE_LOPA_RES));
        }
    }

    /**
     * Charge dans un gestionnaire de données les requirements associé à un fichier d'export spécifié
     *
     * @param mng Le gestionnaire cible
     * @param extFileXML Le fichier à lire
     */
    public static void readAction(DataManager mng, File extFileXML) throws FileNotFoundException {
        CvtXMLDefaultHandler xmlReader = new CvtXMLDefaultHandler() {

            @Override
            protected void startEntity(String name, Map attribMap) throws SAXException {
                // Only start tags are handled; the root element needs no action.
                if (name.equals(ID_XML_LOPAS)) {
                    // Element racine, rien a faire
                } else if (name.equals(ID_XML_LOPA)) {
                    // Studies are looked up by type code and export ID; an unknown ID skips that
                    // element, and its nested requirement is then not attached.
                    DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy) mng.findByExport(307,
                            attribMap.get(ID_XML_ID).toString());
                    if (lopa == null) {
                        return;
                    }
                    assert lopa != null;
                    // The study is stored in the element's attributes under "@parentLog", so the
                    // nested requirement element can reach it through getFatherAttribut.
                    attribMap.put("@parentLog", lopa);
                } else if (name.equals("requirement")) {
                    // The requirement reads its own attributes and children through this handler,
                    // and is attached only if the enclosing lopa element resolved a study.
                    Requirement tgt = new Requirement();
                    tgt.readExternalXML(attribMap, this);
                    Loggeur.log(Level.FINEST, tgt.toString());
                    DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy) getFatherAttribut("@parentLog");
                    if (lopa == null) {
                        return;
                    }
                    lopa.setProperty("req", tgt);
                }
            }

            @Override
            protected void endEntity(String name, Map attribMap) throws SAXException {
                // Rien a faire
            }
        };
        // Only an existing, non-empty regular file is parsed; parse errors are logged and not
        // passed on to the caller.
        if (extFileXML.exists() && extFileXML.isFile() && extFileXML.length() != 0) {
            try {
                xmlReader.process(extFileXML, false);
            } catch (Exception e) {
                Loggeur.log(e);
            }
        } else {
            Loggeur.log(Loggeur.WARNING, "File not existing " + extFileXML);
        }
    }
}
