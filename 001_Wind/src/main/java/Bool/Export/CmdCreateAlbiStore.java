package Bool.Export;

import Bool.AraliaOptions;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Computation.AlbiziaMessages;
import Bool.Computation.DefaultAlbiProperties;
import Bool.Doc.BFRCCFType;
import Bool.Doc.BoolLogCst;
import Bool.Doc.CCFType;
import Bool.Doc.DagVariable;
import Bool.Doc.LogCCF;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolNodeAbstract;
import Cvt.Graphic.ToolReport;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;

import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiCCF;
import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiNode;
import com.draririo.albizia.api.AlbiParameter;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiStoreFactory;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Parse a fault tree and create a store. The store can be used by Albizia API
 */
public class CmdCreateAlbiStore extends CmdExportBoolFormula {

    /**
     * Plane name used for a page that holds nodes or reports and also sub-pages; see
     * needContentPlane.
     */
    private static final String PLANE_CONTENT = "plane_content";

    /**
     * Target page size for FT9 and OPENPSA_AW graphics; node coordinates are scaled from the
     * document's standard page to this size.
     */
    public static final Dimension FT9_PAGE_SIZE = new Dimension(3130, 4450);

    private final GRIFMessages _msgs;

    /**
     * Both factors stay 1 except for FT9 and OPENPSA_AW, where configureStore sets them before any
     * node graphic is built.
     */
    private double _graphicsScaleCoefX = 1;

    private double _graphicsScaleCoefY = 1;

    protected AlbiStore.Format _dialect;

    /**
     * @param doc     to be parsed
     * @param dialect the dialect in which the property will be looked
     * @param msgs    the errors
     */
    public CmdCreateAlbiStore(final Document doc, final AlbiStore.Format dialect,
                              final GRIFMessages msgs) {
        super(doc);
        // Only writable formats are accepted; the check runs only with assertions enabled.
        assert dialect.isWritable();
        _dialect = dialect;
        _msgs = msgs;
    }

    /**
     * Null until firstdo reaches store creation, so it stays null when the document check or DAG
     * writing fails. It is still set when loading the DAG reports errors.
     */
    private AlbiStore _store;

    /**
     * @return the created store
     */
    public final AlbiStore getCreatedStore() {
        return _store;
    }

    private boolean _isWithGraphicalAttribute = true;

    /**
     * @param withGraphicalAttribute if false, remove graphycal properties
     */
    public final void isWithGraphicalAttribute(final boolean withGraphicalAttribute) {
        _isWithGraphicalAttribute = withGraphicalAttribute;
    }

    @Override
    public void firstdo() {
        // The document is first written as Aralia DAG text, and Albizia then parses that text back
        // into a store.
        final StringWriter writer = new StringWriter(1024);
        try {
            if (!verifyDoc()) {
                withoutEffect = true;
                return;
            }
            OptionsTools opts = _doc.getDocOptions();
            // The selected targets are put into the options passed to writeDag just below, so they
            // must be set first.
            AraliaOptions.setTargetsSelected(opts, CmdChangeAraliaData.getSelectedDagVariable(_doc));
            writeDag(writer, 0, opts);
            writer.close();
        } catch (IOException | GrifException e) {
            CvtOptionPane.showMessageDialog(getView(), e);
            withoutEffect = true;
            return;
        }
        _store = AlbiStoreFactory.getInstance().createStore();
        final StringReader reader = new StringReader(writer.toString());
        final AlbiErrorHandler dagReadingErrorHandler = new AlbiErrorHandler();
        try {
            // The text is always read as ARALIA here; the dialect only affects the configuration
            // that follows.
            _store.loadStream(AlbiStore.Format.ARALIA, reader, "GRIF",
                    dagReadingErrorHandler);
            writer.close();
        } catch (final Exception e1) {
            // The exception is collected rather than thrown, so the handler's messages are still
            // added and shown together with it.
            _msgs.addException(e1);
        }
        _msgs.addMessages(new AlbiziaMessages(dagReadingErrorHandler));
        // When there are errors the store is left unconfigured; the message box is shown in both
        // branches.
        if (_msgs.containsErrors()) {
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), _msgs);
            return;
        }
        configureStore(_store, _msgs);
        GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), _msgs);
    }

    /**
     * @param store Albizia DAG that have to be configured.
     * @param msgs  the errors messages.
     */
    @SuppressWarnings("unchecked")
    protected void configureStore(final AlbiStore store, final GRIFMessages msgs) {
        /* Transfert the properties from GRIF to the store */
        Iterator<? extends Logical> nodes = _doc.getLogicalManager().iterator(DataTypes.CST);
        // Only parameters the store knows by name receive properties; the others are skipped
        // silently.
        while (nodes.hasNext()) {
            final BoolLogCst varTree = (BoolLogCst) nodes.next();
            final AlbiParameter albiParam =
                    store.getParameter((String) varTree.getProperty("Name"));
            if (albiParam == null) {
                continue;
            }
            configureParam(albiParam, varTree);
        }
        /* Expand all CCF */
        if (isExpandAllCCF()) {
            final AlbiErrorHandler expandErrorHandler = new AlbiErrorHandler();
            try {
                final DefaultAlbiProperties props = new DefaultAlbiProperties();
                // A missing or differently typed BFRAlgo option makes the cast or call fail, and
                // that exception is collected into msgs like expansion errors.
                props.put(AlbiCCF.PROP_BFR_ALGO,
                        ((BFRCCFType) _doc.getDocOptions().getProperty("Aralia", "BFRAlgo")).getAlbiziaType());
                store.expandAllCCF(expandErrorHandler, props);
                if (!expandErrorHandler.isEmpty()) {
                    msgs.addMessages(new AlbiziaMessages(expandErrorHandler));
                }
            } catch (final Exception e1) {
                msgs.addException(e1);
            }
        }
        /* Transfert the graphical properties from the DAG to the store. */
        if (_dialect == AlbiStore.Format.FT9 || _dialect == AlbiStore.Format.OPENPSA_AW) {
            // maybe should be use CmdChangePageFormat
            _graphicsScaleCoefX = FT9_PAGE_SIZE.getWidth() / _doc.getStandardSizePage().getWidth();
            // Example: a standard page 1565 wide gives 3130 / 1565 = 2.0, so a node at x = 100 is
            // written at x = 200.
            _graphicsScaleCoefY = FT9_PAGE_SIZE.getHeight() / _doc.getStandardSizePage().getHeight();
        } else {
            _graphicsScaleCoefX = 1;
            _graphicsScaleCoefY = 1;
        }
        final Map<String, ? extends AlbiNode> varsMap = store.getVariables();
        final Iterator<? extends Logical> logs = _doc.getLogicalManager().iterator();
        while (logs.hasNext()) {
            final Logical log = logs.next();
            // Logicals that are not DAG variables, temporary variables, and variables unknown to
            // the store are all skipped.
            if (!(log instanceof final DagVariable dagVar) || dagVar.isTemporary()) {
                continue;
            }
            final AlbiNode albiNode = varsMap.get(dagVar.getVariableName());
            if (albiNode == null) {
                continue;
            }
            configureDagVariable(albiNode, log);
        }
        OptionsTools opts = _doc.getDocOptions();
        /* Specific FT9 properties */
        if (_dialect == AlbiStore.Format.FT9) {
            // FT9 receives remark and symbol sizes as store-level attributes taken from the Gate
            // and Symbol options.
            store.addAttribute(Resources.NAME + ".ft9x.Remark.H",
                    opts.getProperty("Gate", "RmkWidth").toString());
            store.addAttribute(Resources.NAME + ".ft9x.Remark.V",
                    opts.getProperty("Gate", "RmkHeight").toString());
            store.addAttribute(Resources.NAME + ".ft9x.Symbol.H",
                    opts.getProperty("Symbol", "Width").toString());
            store.addAttribute(Resources.NAME + ".ft9x.Symbol.V",
                    opts.getProperty("Symbol", "Height").toString());

        }
        /* Configure the path */
        Page rootPage = null;
        // The root page is the first page, in index order, that contains no group. If every page
        // has one, no page is flagged as root.
        for (int i = 0; i < _grfManager.getNbrPage(); i++) {
            final Page pg = _grfManager.pageAt(i);
            if (!isFolder(pg)) {
                rootPage = pg;
                break;
            }
        }
        // Only plan pages are listed, joined by commas with no leading comma.
        boolean first = true;
        final Iterator<Page> pgsIt = _grfManager.pageIterator();
        final StringBuffer pagesContents = new StringBuffer();
        while (pgsIt.hasNext()) {
            final Page page = pgsIt.next();
            if (!isPlan(page)) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                pagesContents.append(",");
            }
            pagesContents.append(getPageGraphic(page, page == rootPage));
        }
        // Written even when no page is a plan, in which case the value is an empty string.
        store.addAttribute("'Contents@Albizia'", pagesContents.toString());
    }

    /**
     * @param albiParam the {@link AlbiParameter} to configure
     * @param cst       the {@link LogCst} with the original information.
     */
    private void configureParam(final AlbiParameter albiParam, final LogCst cst) {
        albiParam.setLabel((String) cst.getProperty("Desc"));
        /* Transfert the dimension */
        String albiAtt = null;
        final CvtDimension dim = (CvtDimension) cst.getProperty("Dimension");
        // A null dimension makes the switch throw NullPointerException; an unlisted value falls
        // back to basic.
        switch (dim) {
            case BOOLEAN:
                albiAtt = "boolean";
                break;
            case FACTOR:
                albiAtt = "factor";
                break;
            case OTHER:
                albiAtt = "other";
                break;
            case PROBABILITY:
                albiAtt = "probability";
                break;
            case RATE:
                albiAtt = "rate";
                break;
            case TIME:
                // TIME is exported under the name duration.
                albiAtt = "duration";
                break;
            default:
                albiAtt = "basic";
        }
        albiParam.addAttribute("'Type@Albizia'", albiAtt);
        /* Transfer if the parameter is a macro parameter */
        if (cst.isBoolProperty("MacroParam")) {
            albiParam.addAttribute("'Macro@Albizia'", "true");
        }
    }

    /**
     * @param albiNode  the node to be configured
     * @param grifDagVar the corresponding grif Logical
     */
    private void configureDagVariable(final AlbiNode albiNode, final Logical grifDagVar) {
        albiNode.setLabel((String) grifDagVar.getProperty("Desc"));
        // Logicals of any other data type get only their label.
        if (grifDagVar.getDataType() == LogEvt.DATA_TYPE) {
            configureEvent(albiNode, (LogEvt) grifDagVar);
        } else if (grifDagVar.getDataType() == LogGate.DATA_TYPE) {
            configureGate(albiNode, (LogGate) grifDagVar);
        }
    }

    /**
     * @param albiNode   the node to be configured
     * @param basicEvt the corresponding grif Logical
     */
    private void configureEvent(final AlbiNode albiNode, final LogEvt basicEvt) {
        /* Transfert the type */
        String albiAtt = null;
        final EventType evtType = (EventType) basicEvt.getProperty("Type");
        // A null type makes the switch throw NullPointerException; an unlisted type falls back to
        // basic.
        switch (evtType) {
            case BASE:
                albiAtt = "basic";
                break;
            case DVPT:
                albiAtt = "expand";
                break;
            case ELEM:
                albiAtt = "default";
                break;
            case HOME:
                albiAtt = "condition";
                break;
            default:
                albiAtt = "basic";
                break;
        }
        albiNode.addAttribute("'Type@Albizia'", albiAtt);
        if (_isWithGraphicalAttribute) {
            final ToolEvent toolEvt = (ToolEvent) _doc.getMediator().getGraph(basicEvt);
            final String graphics = getGraphics(toolEvt);
            albiNode.addAttribute("'Graphics@Albizia'", graphics);
        }
    }

    /**
     * @param albiNode the node to be configured
     * @param gate     the corresponding grif Logical
     */
    private void configureGate(final AlbiNode albiNode, final LogGate gate) {
        final ToolGate toolGate = (ToolGate) _doc.getMediator().getGraph(gate);
        if (_isWithGraphicalAttribute) {
            final String graphics = getGraphics(toolGate);
            albiNode.addAttribute("'Graphics@Albizia'", graphics);
        }
    }

    /**
     * map for storing albizia path for grif pages, to avoid saving it in the {@link Page}.
     */
    private Map<Page, String> _albiPathMap = new HashMap<Page, String>();

    /**
     * @param pge the Page
     * @return the albizia path of the page
     */
    private String getPath(final Page pge) {
        // Paths are cached per page for the life of the command, so a page renamed after its first
        // lookup keeps its old path.
        String path = _albiPathMap.get(pge);
        if (path != null) {
            return path;
        }
        final StringBuffer newPath = new StringBuffer();
        newPath.append(getCompatiblePgName(pge));
        Page currentPg = pge;
        // Ancestor names are prepended one by one. Example: page C under B under A gives /A/B/C/.
        while ((currentPg = currentPg.getParentPage()) != null) {
            newPath.insert(0, "/");
            newPath.insert(0, getCompatiblePgName(currentPg));
        }
        newPath.insert(0, "/");
        newPath.append("/");
        path = newPath.toString();
        _albiPathMap.put(pge, path);
        return path;
    }

    /**
     * The sub-folder of the page can not be equal to the root directory, for Albizia
     * So, we create a special folder for them
     *
     * @param pg the Page to verfies
     * @return true if the page needs a special content sub-folder
     */
    private boolean needContentPlane(final Page pg) {
        return isPlan(pg) && isFolder(pg);
    }

    /**
     * @param pg the page to verify
     * @return true if the page contains node or reports
     */
    private boolean isPlan(final Page pg) {
        // An empty page counts as a plan but not as a folder, so it never gets a content
        // sub-plane.
        if (pg.size() == 0) {
            return true;
        }
        for (final ToolGraph toolGraph : pg) {
            if (toolGraph instanceof ToolNodeAbstract || toolGraph instanceof ToolReport) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param pg a Page
     * @return true if the page contains some sub-pages
     */
    private boolean isFolder(final Page pg) {
        if (pg.size() == 0) {
            return false;
        }
        for (final ToolGraph toolGraph : pg) {
            if (toolGraph instanceof ToolGroup) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each item in Albizia requires a location and its coordinates.
     * The location is specified in {@link #appenGraphicsPrefix(StringBuffer, Page)}.
     * The coordinates are the scaled position of the node.
     *
     * @param node the node for which the graphic will be created
     * @return the graphic of the node in the Albizia format using JSON
     */
    private String getNodeGraphic(final ToolNode node) {
        // Example output for a node on top-level page P at scaled position 200,300:
        // {"/","P",200,300}.
        final StringBuffer graphic = new StringBuffer();
        final Page pg = node.getParentPage();
        appenGraphicsPrefix(graphic, pg);
        // Scaled coordinates are truncated toward zero. Example: x = 10.7 with factor 2 gives 21.
        graphic.append(String.valueOf((int) (node.getX() * _graphicsScaleCoefX)));
        graphic.append(",");
        graphic.append(String.valueOf((int) (node.getY() * _graphicsScaleCoefY)));
        graphic.append("}");
        return graphic.toString();
    }

    /**
     * Each item in Albizia requires a location and its coordinates.
     * The location is specified in {@link #appenGraphicsPrefix(StringBuffer, Page)}.
     * If there is a sub-folder, we use {@link #PLANE_CONTENT} for the plane.
     *
     * @param pg     the page for which the graphic will be created
     * @param rootPg true if the page is the root page
     * @return the graphic of the page in the Albizia format using JSON
     */
    private String getPageGraphic(final Page pg, final boolean rootPg) {
        final StringBuffer graphic = new StringBuffer();
        appenGraphicsPrefix(graphic, pg);
        // 2 when the page is wider than tall, 1 otherwise, so a square page gives 1.
        graphic.append(pg.getSize().getWidth() > pg.getSize().getHeight() ? 2 : 1);
        graphic.append(",");
        graphic.append(rootPg ? 1 : 0);
        graphic.append("}");
        return graphic.toString();
    }

    /**
     * @param graphic the string buffer to append
     * @param pg      the page fro which the graphic has to be written
     */
    private void appenGraphicsPrefix(final StringBuffer graphic, final Page pg) {
        graphic.append("{");
        graphic.append("\"");
        String folder = null;
        String planName = null;
        // A plan that also has sub-pages becomes a plane_content plane inside its own folder. Any
        // other page is a plane named after itself, in its parent's folder or in / at top level.
        if (needContentPlane(pg)) {
            /* Specific folder for the plane */
            folder = getPath(pg);
            planName = PLANE_CONTENT;
        } else {
            final Page parentFolder = pg.getParentPage();
            folder = (parentFolder == null) ? "/" : getPath(parentFolder);
            planName = getCompatiblePgName(pg);
        }
        graphic.append(folder);
        graphic.append("\"");
        graphic.append(",");
        graphic.append("\"");
        graphic.append(planName);
        graphic.append("\"");
        graphic.append(",");
    }

    /**
     * @param node a node
     * @return the string containing the position of the node and all its observer
     */
    private String getGraphics(final ToolNodeAbstract node) {
        final StringBuffer graphics = new StringBuffer();
        graphics.append(getNodeGraphic(node));
        final List<NodeObserver> observers = node.getObservers();
        for (final NodeObserver nodeObserver : observers) {
            if (nodeObserver instanceof ToolReport) {
                // Each report observer adds its own brace group after a comma; other observers are
                // ignored.
                graphics.append(",");
                graphics.append(getNodeGraphic((ToolReport) nodeObserver));
            }
        }
        return graphics.toString();
    }

    /**
     * @param pg the page to be configured
     * @return the name that is compatible with Albizia
     */
    private String getCompatiblePgName(final Page pg) {
        // A slash would split the path and a double quote would end the JSON string, so slashes
        // become underscores and quotes are dropped.
        return pg.getName().replaceAll("/", "_").replaceAll("\"", "");
    }

    @Override
    public boolean verifyDoc(Level level) {
        // BETA_TOTAL CCFs are rejected only when they will not be expanded and the dialect is not
        // OPENPSA_ALBI.
        if (!isExpandBetaTOTALCCF()) {
            GRIFMessages msgs = new GRIFMessages();
            DataManager dataMng = _doc.getLogicalManager();
            Iterator<? extends Logical> ccfs = dataMng.iterator(LogCCF.DATA_TYPE);
            while (ccfs.hasNext()) {
                Logical ccf = ccfs.next();
                CCFType ccfType = (CCFType) ccf.getProperty("Type");
                if (ccfType == CCFType.BETA_TOTAL && _dialect != AlbiStore.Format.OPENPSA_ALBI) {
                    GRIFMessageLog.addLogicalError(msgs, ccf, ResAralia.getString("VERIFY_CCF_NOT_COMPATIBLE_WITH_OPEN_PSA"));
                }
            }

            if (msgs.containsErrors()) {
                // All incompatible CCFs are reported at once, and the inherited check is then
                // skipped.
                GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs, ResCvt.getString("GLOBAL_ERROR"));
                return false;
            }
        }

        return super.verifyDoc(level);
    }

}
