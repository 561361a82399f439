package Bool.Export;

import Bool.Computation.AlbiziaMessages;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.File.FileUtility;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Exports the document to a file in one Albizia dialect, building the store through
 * CmdCreateAlbiStore.
 */
public class CmdExportAlbiStore extends CmdExportBoolFormula {

    /**
     * The name of the format used to export
     */
    protected AlbiStore.Format _dialect;

    /**
     * true if graphical attributes must be exported
     */
    protected boolean _withGraphicalAttribute = true;

    /**
     * @see #CmdExportAlbiStore(Document, AlbiStore.Format, boolean)
     */
    public CmdExportAlbiStore(Document doc, AlbiStore.Format dialect) {
        this(doc, dialect, true);
    }

    /**
     * Creates the export command.
     *
     * @param doc      document to export
     * @param dialect  the format of export
     * @param openFile if the exported file has to be opened
     */
    public CmdExportAlbiStore(Document doc, AlbiStore.Format dialect, boolean openFile) {
        super(doc);
        assert (dialect.isWritable());
        _dialect = dialect;
        setOpenFile(openFile);
    }

    /**
     * @param withGraphicalAttr if true, the attribute of the nodes are exported
     */
    public final void setGraphicalAttr(boolean withGraphicalAttr) {
        _withGraphicalAttribute = withGraphicalAttr;
    }

    @Override
    public void firstdo() {

        GRIFMessages msgs = new GRIFMessages();

        //stop if document contains something unexportable in this format.
        if (_doc.isExportForbidden(msgs)) {
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
            return;
        }

        // A destination set beforehand skips the file chooser; the extension is only used when
        // prompting.
        if (getDestFile() == null) {
            String fileExtension = null;
            switch (_dialect) {
                case ARALIA:
                    fileExtension = "dag";
                    break;

                case SIMTREE21:
                    fileExtension = "simtree.dag";
                    break;

                case OPENPSA:
                    fileExtension = "xml";
                    break;

                case OPENPSA_ALBI:
                    fileExtension = "albizia.xml";
                    break;

                case FT9:
                    fileExtension = "ft9x";
                    break;

                case OPENPSA_XFTA:
                    fileExtension = "xfta.xml";
                    break;

                // Any dialect not listed above, such as OPENPSA_AW, is saved with the xml
                // extension.
                default:
                    fileExtension = "xml";
                    break;
            }
            setDestFile(_doc.getAppl().chooserSaveAsFile(fileExtension, null, false));
        }
        if (getDestFile() == null) {
            return; // user cancelled
        }
        final AlbiStore store = createStore(msgs);
        // A null store means the document check or DAG writing failed. A store whose loading
        // reported errors is still returned and saved.
        if (store == null) {
            // there is something wrong in the store creation
            withoutEffect = true;
            return;
        }
        final AlbiErrorHandler writingErrorHandler = new AlbiErrorHandler();
        try {
            // The encoding is set as a JVM-wide system property before saving and is not reset
            // afterwards.
            System.setProperty(Resources.PROP_ENCODING, getPreferedXMLEncoding(_dialect));
            store.saveFile(_dialect, getDestFile().getAbsolutePath(),
                    writingErrorHandler);
        } catch (final IOException e) {
            msgs.addException(e);
        }
        msgs.addMessages(new AlbiziaMessages(writingErrorHandler));
        // When the message box returns -1, the file is not opened.
        if (GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), msgs)
                == -1) {
            return;
        }

        /* Starts the default application for the file */
        if (isOpenFile()) {
            FileUtility.open(getDestFile());
        }
    }

    /**
     * Return the prefered encoding for a given dialect.
     *
     * @param dialect to be used
     * @return the name of the prefered encoding
     */
    private String getPreferedXMLEncoding(AlbiStore.Format dialect) {
        // The two OPENPSA variants use different Latin encodings, while XFTA, AA and unlisted
        // dialects use UTF-8.
        switch (dialect) {
            case OPENPSA:
                return "ISO-8859-15";
            case OPENPSA_ALBI:
                return "ISO-8859-1";
            case FT9:
                return "ISO-8859-15";
            case OPENPSA_XFTA:
                return "UTF-8";
            case OPENPSA_AA:
                return "UTF-8";
            default:
                return "UTF-8";
        }
    }

    /**
     * @param msgs the list of error messages
     * @return the created {@link AlbiStore}, null if there was an error.
     */
    protected AlbiStore createStore(final GRIFMessages msgs) {
        final CmdCreateAlbiStore cmdCreateStore =
                new CmdCreateAlbiStore(getDoc(), _dialect, msgs);
        // Export options are copied before firstdo so that the CCF expansion and target settings
        // it reads match this command.
        cmdCreateStore.copyExportOptions(this);
        cmdCreateStore.isWithGraphicalAttribute(_withGraphicalAttribute);
        cmdCreateStore.firstdo();
        return cmdCreateStore.getCreatedStore();
    }
}
