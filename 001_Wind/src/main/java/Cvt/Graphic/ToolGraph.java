package Cvt.Graphic;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Launcher.GRIFSetup;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptContext;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.View;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtCloneableUtils;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.Event.CvtEvent;
import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.IElementHandler;
import Util.Graphics.IRecupInfo;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import lombok.Getter;
import lombok.Setter;

import org.xml.sax.SAXParseException;

/**
 * Representation graphique de base dans CVT. Les différents éléments
 * graphiques (noeuds de la page ou liens) auront pour classe parent cette classe.
 */
public abstract class ToolGraph implements IRecupInfo, CvtCloneable, CvtTreeNode {
    /** Identifiant de la sélection rectangle (mode création) */
    public static final int RectSelect = -2;
    /** Identifiant d'aucune sélection (mode création) */
    public static final int NoSelect = -1;
    /** Identifiant du graphique sélectionné */
    public static final int Selected = 1;
    /**
     * Half-sizes of the handles drawn on a graph's sides. getWidthHeatPoint returns 8 for
     * resizable graphs and 4 for the others.
     */
    protected static final int NODE_WIDTH_HEAT_POINT_NO_POINT = 1;
    protected static final int NODE_WIDTH_HEAT_POINT = 4;
    protected static final int NODE_WIDTH_HEAT_POINT_RESIZABLE = 8;
    // ---------------------------------------------
    /** Page de document contenant */
    protected Page m_ParentPage;
    /** Document contenant */
    protected Document m_ParentDoc;
    /** Indice de création */
    private CvtLong _createIdx;
    /** Rectangle d'alignement */
    protected final Rectangle2D m_alignBounds;
    /** Sélection du graphique */
    private boolean m_Select;
    /** Le graphique était sélectionné lors du OnPress */
    protected boolean _wasSelectedOnPress;
    /** Indice du graphique écrit dans les options */
    protected long m_indiceOption;
    /** Texte à dessiner dans le graphique */
    protected UtilDrawText _drawTxt;
    /** Point de départ x du drag'n drop */
    protected int oldDx;
    /** Point de départ y du drag'n drop */
    protected int oldDy;
    /** Drapeaux d'états du ToolGraph */
    protected long _flag = 0;
    /** touche Alternate of ALt-gr ? */
    private boolean _altPressed;
    /** Graphique d'annotation ? */
    protected boolean _isAnchor;
    /** Le point ancre */
    @Setter
    @Getter
    private AnchorPosition anchorPosition;
    @Setter
    @Getter
    private int anchorMarginX;
    @Setter
    @Getter
    private int anchorMarginY;
    /** Graphique à dimension automatique ? */
    @Setter
    @Getter
    private boolean autoResizable = false;

    /**
     * Reticule offsets from the last XOR drawing. They are static, so all graphs share one
     * reticule, and resetOnPressFlags sets them back to zero on each press.
     */
    private static int __oldDragDx = 0;
    private static int __oldDragDy = 0;
    /**
     * The graph found under the last press. It is static, so it is shared by every instance, and
     * it stays null when the press hit nothing.
     */
    protected static ToolGraph _selectGraph = null;
    // -------------------
    // table de configs graphiques usuelles
    public static final int BASE_CONFIG_ID = 0;
    /**
     * Keys into _fontMap and _shapePaintMap. RMK2_CONFIG_ID also has its own option entry in
     * getDefaultShapePainCfg.
     */
    public static final int RMK_CONFIG_ID = 1;
    public static final int RMK2_CONFIG_ID = 2;
    /** Config de font par defaut pour les informations :
     * Couleur : noir
     * Font : SansSerif
     * non gras, non italic, taille : 10
     */
    public static final TextPaintConfiguration DEFAULT_INFO_FONT_CFG = //
            new TextPaintConfiguration(Color.BLACK, "SansSerif", false, false, 10);
    /** Config de font par defaut pour l'interieur :
     * Couleur : noir
     * Font : SansSerif
     * non gras, non italic, taille : 10
     */
    public static final TextPaintConfiguration DEFAULT_INSIDE_FONT_CFG = //
            new TextPaintConfiguration(Color.BLACK, "SansSerif", false, false, 10);
    /** La liste de configuration de texte */
    protected Map<Integer, TextPaintConfiguration> _fontMap;
    /** La liste de configuration de remplissage / cadre */
    protected Map<Integer, ShapePaintConfiguration> _shapePaintMap;
    // la derniere config BG construite a partir d'un attribut colore
    private ShapePaintConfiguration _hybridAttShapeConf = null;
    /** Dans quelle glue appartient-il */
    private ToolGlue _parentGlue;

    /**
     * Construit un ToolGraph vierge
     */
    protected ToolGraph() {
        m_ParentPage = null;
        m_ParentDoc = null;
        // Left null so that the first setParentDoc call takes a fresh index from the document's
        // graphic manager.
        _createIdx = null;
        m_alignBounds = new Rectangle2D.Double();
        m_Select = false;
        m_indiceOption = -1;
        _drawTxt = new UtilDrawText(this);
        oldDy = oldDx = 0;
        _flag = 0;
        _isAnchor = false;
        _fontMap = null;
        _shapePaintMap = null;
    }
    // ----------------------------------------------------------------

    /**
     * Copie des informations d'un ToolGraph
     *
     * @param src Source de la copie
     */
    public void copy(ToolGraph src) {
        // Object.clone is shallow, so the final m_alignBounds, _drawTxt and both maps start out
        // shared with the source. The steps below give this graph its own values.
        m_ParentPage = src.m_ParentPage;
        m_ParentDoc = src.m_ParentDoc;
        m_indiceOption = src.m_indiceOption;
        m_Select = src.m_Select;
        // comme le clone ne passe pas par les constructeurs
        // les variables doivent être copiées ici manuellement
        m_alignBounds.setRect(src.m_alignBounds);
        _drawTxt.copy(src._drawTxt);
        // The maps are cloned so that changing a font or shape entry on one graph never changes
        // the other. A null map stays null, which means "use the defaults".
        _fontMap = src._fontMap == null ? null : CvtCloneableUtils.clone(src._fontMap);
        _shapePaintMap = src._shapePaintMap == null ? null : CvtCloneableUtils.clone(src._shapePaintMap);
        // The anchor data lives outside these fields and is only copied for graphs that implement
        // WithAnchor.
        if (this instanceof WithAnchor wa) {
            WithAnchor.copy(wa, src);
        }
    }

    // ----------------------------------------------------------------

    @Override
    public final int hashCode() {
        // Identity semantics are kept and made final. Graphs are stored in Sets and looked up with
        // contains, so two distinct graphs must never compare equal.
        return super.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    // ----------------------------------------------------------------

    /**
     * Teste si le graphique est correct
     *
     * @param mess Système de messages
     * @param opts Options des outils associées au document en cours
     * @return false : erreur
     */
    @SuppressWarnings("static-method")
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        return true;
    }

    // ---------------------------------------------
    // ------------- LES MEMBRES SUIVANTS SERVENT A LA GESTION DU XML
    public final void writeExternalXML(IndentWriter out) throws IOException {
        // The attributes must be written before the closing ">", and the content sits between the
        // two indent changes. The output looks like <grf id="12" idx="3" t="..."> content </grf>.
        out.write("<");
        out.write(getXMLKey());
        writeAttributXML(out);
        out.write(">");
        out.addIndent(1);
        writeContentXML(out);
        out.addIndent(-1);
        out.write("</");
        out.write(getXMLKey());
        out.write(">");
    }

    /**
     * Clé des ToolGraph dans le fichier
     */
    protected final String getXMLKey() {
        return "grf";
    }

    /**
     * Chaîne correspondante au ToolGraph
     */
    protected abstract String getXMLType();

    /**
     * Ecrit les attributs correspondants au ToolGraph (en XML)
     *
     * @param out Flux de sortie
     */
    protected void writeAttributXML(IndentWriter out) throws IOException {
        out.write(" id=\"");
        out.write(String.valueOf(getCreateIdx()));
        out.write("\" idx=\"");
        // The position in the parent page is saved, so a parent page is required. readExternalXML
        // puts the graph back at this index.
        out.write(String.valueOf(getParentPage().indexOf(this)));
        out.write("\" t=\"");
        out.write(getXMLType());
        out.write("\"");
        if (this instanceof WithAnchor wa) {
            WithAnchor.writeAttributXML(wa, out);
        }
    }

    /**
     * Ecrit le contenu correspondant au ToolGraph (en XML)
     *
     * @param out Flux de sortie
     */
    @SuppressWarnings("static-method")
    protected void writeContentXML(IndentWriter out) throws IOException {
        if (_fontMap != null) {
            Set<Map.Entry<Integer, TextPaintConfiguration>> entries = _fontMap.entrySet();
            for (Map.Entry<Integer, TextPaintConfiguration> entry : entries) {
                out.write("\n");
                entry.getValue().writeXML(out, entry.getKey());
            }
        }
        if (_shapePaintMap != null) {
            Set<Map.Entry<Integer, ShapePaintConfiguration>> entries = _shapePaintMap.entrySet();
            for (Map.Entry<Integer, ShapePaintConfiguration> entry : entries) {
                out.write("\n");
                entry.getValue().writeExternalXML(out, entry.getKey());
            }
        }
    }

    /**
     * Lit le ToolGraph du fichier XML
     *
     * @param map Tag contenant le ToolGraph dans le fichier
     * @param helper Outil d'aide à la lecture
     */
    public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
        // When a document is appended into an open one, the saved ids could clash with ids already
        // in use, so a fresh index is taken. Otherwise the saved id is kept.
        if (helper.appendDoc()) {
            _createIdx = new CvtLong(helper.getDoc().getGraphicManager().nextIdx());
        } else {
            _createIdx = new CvtLong(helper.getLongAttribut(map, "id"));
        }
        // This must come after _createIdx is set. setParentDoc only allocates an index when none
        // exists yet, so it does not replace the one just read.
        setParentDoc(helper.getDoc());
        Page curPage = helper.getCurPage();
        setParentPage(curPage);
        // The graph is only inserted into the page in starting state 0. Without an "idx" attribute
        // it is appended. With one, it goes to the saved position, which is truncated to int.
        if (helper.getStartingState() == 0) {
            Object oidx = map.get("idx");
            if (oidx == null) {
                curPage.add(this);
            } else {
                long idx = helper.getLongAttribut(map, "idx");
                curPage.set((int) idx, this);
            }
        }
        if (this instanceof WithAnchor wa) {
            WithAnchor.readExternalXML(wa, map, helper);
        }
    }

    // ---------------------------------------------

    /**
     * Renvoie une image de la représentation graphique du composant
     *
     * @param zoom Facteur de zoom avec lequel l'image sera construite
     */
    public BufferedImage getImage(double zoom) {
        // The bounds include the info text, so the label is part of the image. For example, bounds
        // of 100x40 at zoom 1.5 give a 150x60 image. A size that truncates to 0 makes the
        // BufferedImage constructor throw.
        Rectangle2D clip = getBounds(true);
        BufferedImage image = new BufferedImage((int) (clip.getWidth() * zoom), (int) (clip.getHeight() * zoom), BufferedImage.TYPE_INT_RGB);
        // Because this is a ProxyPrintGraphics2D, draw skips its clip test and paints the whole
        // graph.
        Graphics2D g2D = new ProxyPrintGraphics2D(image.createGraphics(), null);
        AntiAliasingUtility.setAA(g2D, true, true);
        // The scale is applied first, so the white fill and the translation use unzoomed
        // coordinates. The translation moves the bounds origin to the image corner.
        g2D.scale(zoom, zoom);
        g2D.setColor(Color.white);
        g2D.fill(new Rectangle2D.Double(0, 0, clip.getWidth(), clip.getHeight()));
        g2D.translate(-clip.getX(), -clip.getY());
        DrawingInfos infos = new DrawingInfos();
        infos.setOriginalPage(m_ParentPage);
        infos.setDrawSelectionBounds(false);
        draw(g2D, infos);
        return image;
    }

    /**
     * Renvoie une image de la représentation graphique du composant
     *
     * @param width Largeur de la representation graphique contenu dans l'image
     */
    public BufferedImage getImageWithWidth(double width) {
        // The zoom is computed from the bounds without info, while getImage sizes the image with
        // info. For example, a width of 100 for 200-wide bounds gives zoom 0.5.
        double zoom = width / getBounds(false).getWidth();
        return getImage(zoom);
    }

    // ---------------------------------------------

    /**
     * Détermine si les options ont changé dans le composant
     */
    public void VerifyOptions(Graphics2D g) {
        // Option checks are skipped while printing and for graphs that have no document.
        if (g instanceof PrintGraphics) {
            return;
        }
        if (m_ParentDoc == null) {
            return;
        }
        long indiceDoc = m_ParentDoc.getDocOptions().getIndice();
        // The document's options index changes whenever its options change. A differing value runs
        // the subclass hook first and then the resource update, once per change.
        if (m_indiceOption != indiceDoc) {
            m_indiceOption = indiceDoc;
            actionOnOptionsChange(indiceDoc);
            updateRessources(null);
        }
    }

    /**
     * Called before updateRessources(null) with the new options index. Overrides can compare
     * options in detail.
     */
    protected void actionOnOptionsChange(@SuppressWarnings("unused") long newIndice) {
        // rien dans cette classe
        // surcharge pour tester les changement d'options en detail
        // et appeler le superklasse si besoin
    }

    /**
     * Déclare un nouvel indice pour les options du document
     */
    public void setIndiceOption(long indiceOptionDoc) {
        m_indiceOption = indiceOptionDoc;
    }

    // ---------------------------------------------
    // RECUP DES DONNEES

    /**
     * Récupère un objet dans la table d'option
     */
    public Object getOption(String type, String key) {
        return m_ParentDoc.getDocOptions().getProperty(type, key);
    }

    /**
     * Détermine si une propriété est défini dans l'ensemble d'option
     * du document parent
     */
    public boolean isOption(String type, String key) {
        return m_ParentDoc.getDocOptions().isProperty(type, key);
    }

    /**
     * Détermine si une propriété booléenne ViewOrToolTip est activé
     */
    public boolean isOption(String type, String key, boolean forToolTip) {
        // The option must be a ViewOrToolTipOption or null. A missing option reads as false.
        ViewOrToolTipOption opt = (ViewOrToolTipOption) getOption(type, key);
        if (opt != null) {
            return opt.getValue(forToolTip);
        }
        return false;
    }

    /**
     * Renvoie la vue si le document parent y est affiché, null sinon
     */
    public View getView() {
        // Test si la page est la page courante
        Document doc = getParentDoc();
        if (doc == null) {
            return null;
        }
        // A view is only returned when this graph's page is the document's current page and the
        // document is the one the application is showing.
        if (doc.getCurrentPage() != getParentPage()) {
            return null;
        }
        // Test si le document est le document courant de la vue
        Appl appl = doc.getAppl();
        if (appl.getDocument() != doc) {
            return null;
        }
        return appl.getView();
    }

    /**
     * Renvoie la couleur de fond de l'affichage graphique des composants
     */
    private Color getViewBackGround() {
        // Falls back to white when there is no application or no view, for example when no view
        // exists yet.
        Appl appl = Appl.getAppl();
        if (appl != null) {
            View view = appl.getView();
            if (view != null) {
                return view.getBackground();
            }
        }
        return Color.WHITE;
    }

    /**
     * Récupération de la couleur de fond
     */
    public Color getBackGround() {
        return getViewBackGround();
    }

    /**
     * Gestion de la page parente
     */
    public Page getParentPage() {
        return m_ParentPage;
    }

    /**
     * declare la page parente
     */
    public void setParentPage(Page page) {
        m_ParentPage = page;
    }

    /**
     * Gestion du document parent
     */
    public Document getParentDoc() {
        return m_ParentDoc;
    }

    /**
     * declare le document parent
     */
    public void setParentDoc(Document doc) {
        m_ParentDoc = doc;
        // A creation index is allocated only once. Later calls change the document but keep the
        // index, and a null document is only allowed once an index exists.
        if (_createIdx == null) {
            assert doc != null;
            CvtLong newCreateIdx = new CvtLong(doc.getGraphicManager().nextIdx());
            _createIdx = newCreateIdx;
        }
    }

    /**
     * Renvoie un nouveau context script avec les infos de la page et du document
     */
    protected ScriptContext getScriptContext() {
        ScriptContext context = new ScriptContext();
        context.setPage(getParentPage());
        context.setDoc(getParentDoc());
        return context;
    }

    /**
     * Renvoie la Logical associée via le document parent. Les ToolGraph
     * sans document parent n'ont pas de Logical
     */
    public Logical getLogical() {
        Document doc = getParentDoc();
        if (doc == null) {
            return null;
        }
        Mediator mediator = doc.getMediator();
        return mediator.getLogical(this);
    }

    /**
     * Renvoie l'indice du ToolGraph de création
     *
     * @return -1 si inconnu, indice de création sinon
     */
    public long getCreateIdx() {
        // -1 stands for "no index yet", that is, before any setParentDoc or read.
        if (_createIdx == null) {
            return -1;
        }
        return _createIdx.Long();
    }

    public void setCreateIdx(final long createIdx) {
        _createIdx = new CvtLong(createIdx);
    }

    /**
     * Renvoie le flag de sélection du graphique
     *
     * @return TRUE si le graphique est sélectionné
     */
    public boolean isSelected() {
        return m_Select;
    }

    /**
     * Déclare le graphique sélectionné
     *
     * @param select Flag de sélection
     */
    protected void setSelected(boolean select) {
        m_Select = select;
    }

    /**
     * Renvoie le texte d'information associé au graphique
     *
     * @return Information du texte
     */
    public UtilDrawText getDrawTxt() {
        return _drawTxt;
    }

    /**
     * Renvoie l'espace préféré du texte du noeud par rapport au ToolNode
     *
     * @return Espace préféré
     */
    public int getPreferedTxtBorder() {
        return 1;
    }

    /**
     * Renvoie la boite d'alignement du graphique
     */
    public final Rectangle2D getAlignBounds() {
        return m_alignBounds;
    }

    /**
     * Test du type de graphique
     */
    public final boolean isNode() {
        return this instanceof ToolNode;
    }

    public final boolean isLink() {
        return this instanceof ToolLink;
    }

    public long getFlag() {
        return _flag;
    }

    /**
     * Returns the previous flag, so a caller can put it back afterwards.
     */
    public long setFlag(long val) {
        long res = _flag;
        _flag = val;
        return res;
    }

    public void propageFlag(long val, Object src) {
        // default = do nothing juste set flag
        _flag = val;
    }

    // ---------------------------------------------
    // FONCTIONS BASE

    public boolean canBeDeleted(List<ToolGlue> selectedGlues, GRIFMessages msgs) {
        // si le composant ne fait pas pas parti d'une glue
        // il est supprimable
        if (!isInGlue()) {
            return true;
        }
        // Deleting a part is allowed only when its glue is being deleted too. Otherwise an error
        // is added and false is returned.
        if (selectedGlues.contains(getGlue())) {
            // ce composant fait partie d'une glue SELECTIONNEE
            return true;
        }
        // le composant appartient a une glue non selectionnee :
        // il faut supprimer la glue directement
        msgs.addError(ResCvt.getString("DLG_MSG_GLUE_CAN_NOT_DELETE_PART"));
        return false;
    }

    /**
     * Diffusion des flags de manière graphique
     */
    public final Rectangle2D propageFlagGraphic(long val, Object src, GraphManager.Direction bidir) {
        return propageFlagGraphic(val, src, bidir, false);
    }

    /**
     * Returns the bounds including info, which is the area to repaint after the flag changes.
     */
    public Rectangle2D propageFlagGraphic(final long val, Object src, final GraphManager.Direction bidir, final boolean selectedOnly) {
        // si selectedOnly est a false, le flag est pose
        // quel que soit l'état de selection
        if (!selectedOnly || isSelected()) {
            _flag = val;
        }
        return getBounds(true);
    }

    /**
     * Réinitialise le ToolGraph
     */
    public void clear() {
        // ne fait rien dans cette classe : n'a aucun membre
        // surchargé si besoin dans les classes fille
    }

    /**
     * Renvoie un flag correspondant à la possibilité de modifier les propriétés
     */
    public abstract boolean isPropertiesModificable();

    /**
     * Méthode de MAJ des propriétés
     */
    public void setProperties() {
        // ne fait rien par defaut
    }

    public void setProperties(final MouseEvent event) {
        setProperties();
    }

    public void initialize() {
        // ne fait rien dans cette classes
        // surcharge si besoin dans les classes fille
    }

    /**
     * Met à jour les ressources nécessaires au graphique
     */
    public void updateRessources(Graphics2D g) {
        // aucune ressource a mettre a jour par defaut
    }

    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        // default : nothing
        // surcharge si besoin
    }

    /**
     * Draw :
     * - le dessin du ToolGraph lui même
     */
    public abstract void doDraw(Graphics2D g, DrawingInfos drawingInfo);

    /**
     * Test d'intersection avec un rectangle
     */
    public abstract boolean intersect(Rectangle rect);

    /**
     * Dessine le graphique et son rectangle de sélection
     */
    public final void draw(Graphics2D g, DrawingInfos drawingInfo) {
        // Si le composant n'est pas dans le rectangle clip du document considéré en cours de dessin, ne dessiner pas
        final Rectangle clip = g.getClipBounds();
        // Graphs outside the clip are skipped on screen. Print proxies bypass this, so exports and
        // images get every graph.
        if (!(g instanceof ProxyPrintGraphics2D)) {
            if (clip != null) {
                if (!intersect(clip)) {
                    return;
                }
            }
        }
        // les composants d'une glue ne sont pas dessines ici
        if (isInGlue()) {
            return;
        }
        if (g instanceof IElementHandler) {
            ((IElementHandler) g).startElement(this);
        }
        // In two-pass mode the first pass draws only the bodies and the second only the selection
        // frames, so frames end up above all bodies. In single-pass mode both are drawn.
        if (!drawingInfo.isTwoPassForRectSelect() || !drawingInfo.isPassForRectSelect()) {
            doDraw(g, drawingInfo);
        }
        if (!drawingInfo.isTwoPassForRectSelect() || drawingInfo.isPassForRectSelect()) {
            if (drawingInfo.isDrawSelectionBounds() && isSelected()) {
                drawRectSelect(g, drawingInfo);
            }
        }
        // The end call pairs with startElement. It is reached only after the clip and glue checks
        // have passed.
        if (g instanceof IElementHandler) {
            ((IElementHandler) g).endElement(this);
        }
    }

    // ---------------------------------------------
    // DIAL AVEC L'UTILISATEUR

    /**
     * Récupère l'information associé au graphique
     */
    @Override
    public abstract String getInfo(Graphics2D g);

    @Override
    public String getToolTip(MouseEvent e) {
        // Tooltips reuse the info text and pass no Graphics.
        return getInfo(null);
    }

    /**
     * Translation du graphique
     */
    public abstract void translate(double dx, double dy, boolean relative);

    /**
     * Renvoie la taille des HeatPoint affichés sur les côtés du ToolGraph
     */
    public final int getWidthHeatPoint() {
        return (isResizable()) ? ToolGraph.NODE_WIDTH_HEAT_POINT_RESIZABLE : ToolGraph.NODE_WIDTH_HEAT_POINT;
    }

    /**
     * Renvoie une duplication du ToolGraph
     */
    @Override
    public Object clone() {
        try {
            // ToolGraph is CvtCloneable, so this catch is only reached if that changes. The result
            // shares fields with the source until copy or a subclass replaces them.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Création d'un nouveau composant à partir de celui-ci
     */
    public ToolGraph create(Document doc) {
        // The clone is moved to the target document's current page. The create command is then
        // executed and registered as a single undo step.
        ToolGraph create = (ToolGraph) clone();
        create.m_ParentDoc = doc;
        create.m_ParentPage = doc.getCurrentPage();
        CmdCreateGraph cmd = new CmdCreateGraph(doc, create);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
        return create;
    }

    /**
     * Renvoie l'identifiant de la cible heatPoint de drag'n drop
     */
    public abstract int getHeatPoint(MouseEvent e);

    /**
     * Aide le modification interactive des dimensions graphique
     */
    public abstract void drawForModifyHeatPoint(int heatPointID, int dx, int dy, Graphics2D g2d);

    /**
     * mets a jour les dimensions graphique en fonction d'un drag/drop
     */
    public abstract void modifyHeatPoint(int heatPointID, int dx, int dy);

    /**
     * Le point est il a l'interieur de la zone d'alignement du graphique
     */
    public boolean insideAlignBounds(double x, double y) {
        if (m_alignBounds == null) {
            return false;
        }
        return m_alignBounds.contains(x, y);
    }

    /**
     * Le point est il a l'interieur du graphique
     */
    public abstract boolean inside(double x, double y);

    /**
     * Le composant est il compris à l'interieur de la boite
     */
    public abstract boolean includeIn(int x, int y, int w, int h);

    /**
     * Accesseur aux limites du graphique (calculées si besoin)
     *
     * @return Limite du ToolGraph
     */
    public abstract Rectangle2D getBounds(boolean includeInfo);

    public final Rectangle2D getBounds() {
        return getBounds(false);
    }

    /**
     * Accesseur aux coordonnées (calculées si besoin)
     *
     * @return Coordonnées du ToolGraph
     */
    public abstract Point2D getCoord();

    /**
     * Modifie les coordonnées du graphique
     */
    public abstract boolean setCoord(double x, double y);

    public abstract boolean setCoord(Point2D coord);

    // ACTION UTILISATEUR

    /**
     * Le graphique veut-il afficher le reticule (faux par défaut)
     */
    @SuppressWarnings("static-method")
    protected boolean displayReticule() {
        return false;
    }

    /**
     * Dessine le reticule
     */
    protected static final void drawReticuleDrag(final int dx, final int dy, Graphics g) {
        // XOR mode means drawing the same line twice erases it. The old lines are drawn again
        // first to remove them, and then the new ones are drawn. Offsets of 0,0 draw nothing,
        // which is how clearReticule only erases.
        assert _selectGraph != null;
        if (_selectGraph == null) {
            return;
        }
        View view = _selectGraph.getView();
        if (view == null) {
            return;
        }
        Document doc = _selectGraph.getParentDoc();
        Rectangle2D r = _selectGraph.getAlignBounds();
        Dimension d = doc.getCurrentSize();
        // The lines cross at the align-bounds centre plus the drag offset. For example, a centre
        // of (100,50) and dx=10 put the vertical line at x=110.
        int x = (int) r.getCenterX();
        int y = (int) r.getCenterY();
        g.setXORMode(view.getBackground());
        g.setColor(Color.black);
        if (__oldDragDx != 0 || __oldDragDy != 0) {
            g.drawLine(0, y + __oldDragDy, d.width, y + __oldDragDy);
            g.drawLine(x + __oldDragDx, 0, x + __oldDragDx, d.height);
        }
        __oldDragDx = dx;
        __oldDragDy = dy;
        if (__oldDragDx != 0 || __oldDragDy != 0) {
            g.drawLine(0, y + __oldDragDy, d.width, y + __oldDragDy);
            g.drawLine(x + __oldDragDx, 0, x + __oldDragDx, d.height);
        }
        g.setPaintMode();
    }

    /**
     * Création du graphique
     */
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        refreshSelectionGraph(e, doc);
    }

    // ne rien faire dans cet etat
    public void onMouseMove(MouseEvent e, Document doc, Graphics g) {

    }

    public void setAltPress(boolean pressed) {
        _altPressed = pressed;
    }

    public boolean getAltPress() {
        return _altPressed;
    }

    protected final void refreshSelectionGraph(MouseEvent e, Document doc) {
        // The view takes focus so that keyboard events reach it during the interaction. The old
        // selection area is added to the clip so it is repainted once deselected.
        View vw = doc.getAppl().getView();
        if (!vw.hasFocus()) {
            vw.requestFocus();
        }
        Page pg = doc.getCurrentPage();
        GraphManager grMng = doc.getGraphicManager();
        Rectangle2D rect = grMng.getSelectedBounds(grMng.getSelectedGraphs(pg));
        vw.addClipArea(rect);
        // Subclasses that return true from selectToConnect look for a connection target instead of
        // a selectable graph.
        _selectGraph = selectToConnect() ? grMng.findToolGraphForConnection(e) : //
                grMng.findToolGraphForSelection(e);
        if (_selectGraph != null) {
            // The previous selection state is recorded before everything is deselected.
            // tryTabletEdit relies on it to recognise a press on a graph that was already
            // selected.
            _selectGraph.resetOnPressFlags(doc);
            // The press position is stored on this tool, not on the graph found. Every later dx/dy
            // is measured from it.
            oldDx = e.getX();
            oldDy = e.getY();
            _wasSelectedOnPress = _selectGraph.isSelected();
            grMng.setSelectAllGraph(pg, false);
            grMng.setSelected(_selectGraph, true);
            vw.addClipArea(_selectGraph);
            // A right click neither limits the cursor nor enables grid snapping.
            if (!CvtEvent.isRightClic(e)) {
                vw.setLimitCursor(_selectGraph.getPossibleLimit(e, doc));
                vw.setActionWithGrid(true, e.getX(), e.getY());
            }
        } else {
            resetOnPressFlags(doc);
            grMng.setSelectAllGraph(pg, false);
        }
    }

    protected void resetOnPressFlags(@SuppressWarnings("unused") Document doc) {
        oldDx = 0;
        oldDy = 0;
        ToolGraph.__oldDragDx = 0;
        ToolGraph.__oldDragDy = 0;
    }

    /**
     * Vrai si la recherche du graphique au pressage se fait pour une connexion
     * plutôt que pour une simple sélection
     */
    @SuppressWarnings("static-method")
    protected boolean selectToConnect() {
        // par defaut on ne connecte pas
        return false;
    }

    /**
     * Test d'affichage du reticule sur le document
     */
    private boolean displayReticule(Document doc) {
        // le reticule est option
        if (!doc.getDocOptions().isProperty("Display", "Reticule")) {
            return false;
        }
        // ce n'est pas du tout le bon mode
        if (!doc.getAppl().getCurrentMode().isCreateMode()) {
            return false;
        }
        // pas de graphique selectionne
        if (_selectGraph == null) {
            return false;
        }
        // c'est le graphique surchargé qui veut le reticule
        // par defaut FALSE, chaque composant peut choisir
        return _selectGraph.displayReticule();
    }

    public void displayReticule(Document doc, MouseEvent e, Graphics g, int heatpointID) {
        if (displayReticule(doc)) {
            // Moving (NoSelect or heat point 1) shifts the centre by the full drag. Dragging a
            // side moves the centre by half, and integer truncation goes toward zero, so a drag of
            // -5 gives -2.
            if (heatpointID == ToolGraph.NoSelect || heatpointID == ToolGraph.Selected) {
                final int dx = e.getX() - oldDx;
                final int dy = e.getY() - oldDy;
                drawReticuleDrag(dx, dy, g);
            } else {
                final int dx = (int) ((e.getX() - oldDx) / 2.0);
                final int dy = (int) ((e.getY() - oldDy) / 2.0);
                drawReticuleDrag(dx, dy, g);
            }
        }
    }

    /**
     * methode core pour effacer le reticule
     */
    public void clearReticule(Graphics g) {
        if (_selectGraph == null) {
            return;
        }
        View view = _selectGraph.getView();
        if (view == null) {
            return;
        }
        ToolGraph.drawReticuleDrag(0, 0, g);
        view.updateAllView();
    }

    /**
     * Renvoie les limites possibles pour la souris dans le mode drag'n drop du graphique
     */
    protected Rectangle2D getPossibleLimit(MouseEvent e, Document doc) {
        // This is the range of mouse positions that keeps the graph inside the document. For
        // example, bounds x=40 width 100, a press at x=60 and a document width of 500 give a range
        // starting at 20 with width 400.
        Rectangle2D rLim = getBounds(false);
        Dimension s = doc.getCurrentSize();
        return new Rectangle2D.Double(e.getX() - rLim.getX(), e.getY() - rLim.getY(), s.width - rLim.getWidth(), s.height - rLim.getHeight());
    }

    /**
     * Dessin du déplacement en cours
     */
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        drawForDrag(e, doc, g, Selected);
    }

    /** Auto editer au lieu de drag sur une tablette */
    protected boolean tryTabletEdit(MouseEvent e) {
        final int dx = e.getX() - oldDx;
        final int dy = e.getY() - oldDy;
        // A missing property becomes "null", which parses as false.
        final boolean tabletMode = Boolean.parseBoolean(GRIFSetup.getInstance().getProperties().get("Options.TabletMode") + "");
        boolean edited = false;
        // les coordonnees ne changent pas = pas un drag'n drop
        if (dx == 0 && dy == 0) {
            if (_selectGraph != null) {
                // le pressage selectait déjà un graphique
                if (_wasSelectedOnPress) {
                    if (tabletMode) {
                        editPropertiesOnTablet(e);
                        edited = true;
                    }
                }
            }
        }
        return edited;
    }

    // EDITE un composant simple ici
    protected void editPropertiesOnTablet(@SuppressWarnings("unused") MouseEvent e) {
        if (_selectGraph != null) {
            _selectGraph.setProperties();
        }
    }

    /**
     * Déplacement du graphique
     */
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        tryTabletEdit(e);
        performDrag(e, doc, g, Selected);
    }

    /**
     * Dessine le déplacement des graphiques sélectionnés
     */
    protected final void drawForDrag(MouseEvent e, Document doc, Graphics g, final int heatPointID) {
        final int dx = e.getX() - oldDx;
        final int dy = e.getY() - oldDy;
        Page pg = doc.getCurrentPage();
        ToolGraph graf;
        for (int i = 0; i < pg.size(); i++) {
            graf = pg.graphAt(i);
            if (graf.isSelected()) {
                if (!graf.isInGlue()) {
                    if (graf.isResizable() || graf.isDraggable()) {
                        graf.drawForModifyHeatPoint(heatPointID, dx, dy, (Graphics2D) g);
                    }
                }
            }
        }
        displayReticule(doc, e, g, heatPointID);
    }

    /**
     * Méthode de déplacement du graphique
     *
     * @param e L'évenement souris
     * @param doc Le document
     * @param g Le graphique
     * @param heatPointID L'identifiant du heatPoint
     */
    protected final void performDrag(MouseEvent e, Document doc, Graphics g, final int heatPointID) {
        // Nothing happens unless the press selected a graph. The reticule is erased before the
        // zero-move check, so it is cleared even for a simple click.
        if ((_selectGraph == null) || (!_selectGraph.isSelected())) {
            return;
        }
        // efface le reticule
        clearReticule(g);
        final int dx = e.getX() - oldDx;
        final int dy = e.getY() - oldDy;
        if (dx == 0 && dy == 0) {
            return;
        }
        // A move of all selected graphs goes into one CmdArray, so a single undo reverts it. Other
        // selected comments get a zero-offset translate inside the same group.
        if (heatPointID == Selected) {
            CmdArray cmds = new CmdArray(doc);
            // déplacement du graphique
            cmds.add(getPerformDragCommandTranslateFromToolMode(doc, dx, dy));
            for (int i = 0; i < doc.getCurrentPage().size(); i++) {
                ToolGraph graf = doc.getCurrentPage().graphAt(i);
                if (graf.isSelected() && !graf.isInGlue()) {
                    if (graf != this && graf instanceof ToolComment) {
                        cmds.add(graf.getPerformDragCommandTranslate(doc, 0, 0));
                    }
                }
            }
            cmds.firstdo();
            doc.addCommandUndo(cmds);
        } else {
            // Resizing through another heat point changes the graph directly, and no command is
            // added to the undo list here.
            assert _selectGraph.isResizable();
            if ((_selectGraph != null) && (_selectGraph.isSelected())) {
                if (_selectGraph.isResizable()) {
                    _selectGraph.modifyHeatPoint(heatPointID, dx, dy);
                }
            }
        }
    }

    /**
     * Methode Surchageable en cas d'utilisation particulière du drag'n drop dans une vue globale
     */
    @SuppressWarnings("unused")
    protected Command getPerformDragCommandTranslateFromToolMode(Document doc, int dx, int dy) {
        return new CmdGraphicsTranslate(doc, dx, dy);
    }

    @SuppressWarnings("unused")
    protected Command getPerformDragCommandTranslate(Document doc, int dx, int dy) {
        return new CmdGraphicsTranslate(doc, this, dx, dy);
    }

    public void onCreateClick(MouseEvent e, Document doc) {
        // ne fait rien en mode selection

    }

    public void onMouseEntered(MouseEvent e, Document doc) {

    }

    public void onMouseExit(MouseEvent e, Document doc) {
        // ne rien faire

    }

    public void onMouseMove(MouseEvent e, Document doc) {
        // ne rien faire

    }

    public boolean canBeEnable() {
        return true;
    }

    public boolean isDraggable() {
        return true;
    }

    public boolean isResizable() {
        return false;
    }

    public void dump(IndentWriter wr) throws IOException {
        wr.write(getClass().getSimpleName());
        wr.write(":");
        wr.write(String.valueOf(hashCode()));
        wr.write(" doc=");
        wr.write((m_ParentDoc != null ? String.valueOf(m_ParentDoc.hashCode()) : "null"));
        wr.write(" page=");
        wr.write((m_ParentPage != null ? String.valueOf(m_ParentPage.hashCode()) : "null"));
    }

    @Override
    public String toString() {
        // Without a document, an empty string is returned and getInfo is not called.
        if (m_ParentDoc == null) {
            return "";
        }
        return getInfo(null);
    }

    /**
     * In the page tree a graph is always a leaf, and its parent is its page.
     */
    @Override
    public TreeNode getChildAt(final int childIndex) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public TreeNode getParent() {
        return getParentPage();
    }

    @Override
    public int getIndex(final TreeNode node) {
        return 0;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    // ---------------------------------------------

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Enumeration children() {
        return new Enumeration() {
            @Override
            public boolean hasMoreElements() {
                return false;
            }

            @Override
            public Object nextElement() {
                return null;
            }
        };
    }

    @Override
    public Icon getDisplayedIcon() {
        return null;
    }

    @Override
    public String getDisplayedName() {
        // The display name comes from the logical linked through the mediator. It is empty when
        // there is no document or no logical.
        Document doc = getParentDoc();
        if (doc == null) {
            return "";
        }
        Logical log = doc.getMediator().getLogical(this);
        if (log != null) {
            return log.getUserUnderstandableName();
        } else {
            return "";
        }
    }

    public abstract String getOptionKey();

    // ---------------------------------------------
    // GESTION des multi shape configs
    public Map<Integer, TextPaintConfiguration> getFontMap() {
        return _fontMap;
    }

    public void setFontMap(Map<Integer, TextPaintConfiguration> _fontMap) {
        this._fontMap = _fontMap;
    }

    public void setFontCfg(TextPaintConfiguration config, int cfgID) {
        if (_fontMap == null) {
            // A LinkedHashMap keeps insertion order, so the font entries are written to XML in the
            // order they were set.
            _fontMap = new LinkedHashMap<>();
        }
        _fontMap.put(cfgID, config);
    }

    /**
     * Clearing the map makes every lookup fall back to the defaults. The old map is returned so it
     * can be put back with setFontMap.
     */
    public final Map<Integer, TextPaintConfiguration> resetFontCfg() {
        Map<Integer, TextPaintConfiguration> oldCfg = _fontMap;
        _fontMap = null;
        return oldCfg;
    }

    public TextPaintConfiguration getFontCfg(int cfgID) {
        return getFontCfg(cfgID, () -> getDefaultFontCfg(cfgID));
    }

    /**
     * Order of lookup: an explicit entry for cfgID, otherwise the supplier. The supplier is only
     * called when needed.
     */
    protected final TextPaintConfiguration getFontCfg(int cfgID, Supplier<TextPaintConfiguration> defaultConf) {
        if (_fontMap == null) {
            return defaultConf.get();
        }
        TextPaintConfiguration fontCfg = _fontMap.get(cfgID);
        if (fontCfg != null) {
            return fontCfg;
        }
        return defaultConf.get();
    }

    protected TextPaintConfiguration getDefaultFontCfg(@SuppressWarnings("unused") int cfgID) {
        return getOptionFontCfg("");
    }

    protected final TextPaintConfiguration getOptionFontCfg(String optKeySuffix) {
        // The option key is getOptionKey() followed by the suffix, so "X" and "2" give "X2", and a
        // null suffix adds nothing. A parent document is required here.
        TextPaintConfiguration cfg = (TextPaintConfiguration) getParentDoc().getDocOptions() // ----------
                .getProperty(getOptionKey() + (optKeySuffix == null ? "" : optKeySuffix), "TxtPaintCfg");
        if (cfg != null) {
            return cfg;
        }
        return DEFAULT_INFO_FONT_CFG;
    }

    public final TextPaintConfiguration getInsideFont() {
        return DEFAULT_INSIDE_FONT_CFG;
    }

    // ---------------------------------------------

    public Map<Integer, ShapePaintConfiguration> getShapePaintMap() {
        return _shapePaintMap;
    }

    public void setShapePaintMap(Map<Integer, ShapePaintConfiguration> rectPaintMap) {
        this._shapePaintMap = rectPaintMap;
    }

    public final void setShapePaintCfg(ShapePaintConfiguration config, int cfgID) {
        if (_shapePaintMap == null) {
            // Unlike the font map, a HashMap is used here, so the XML order of shape entries is
            // not fixed.
            _shapePaintMap = new HashMap<>();
        }
        _shapePaintMap.put(cfgID, config);

    }

    public final Map<Integer, ShapePaintConfiguration> resetShapePaintCfg() {
        Map<Integer, ShapePaintConfiguration> oldCfg = _shapePaintMap;
        _shapePaintMap = null;
        return oldCfg;
    }

    public ShapePaintConfiguration getShapePaintCfg(int cfgID) {
        if (_shapePaintMap == null) {
            return getDefaultShapePainCfg(cfgID);
        }
        ShapePaintConfiguration fontCfg = _shapePaintMap.get(cfgID);
        if (fontCfg != null) {
            return fontCfg;
        }
        return getDefaultShapePainCfg(cfgID);
    }

    /**
     * Order of precedence: the built-in default without a document, then the RectRmk2PaintCfg
     * option for RMK2_CONFIG_ID, then attribute-driven colours, then the RectPaintCfg option, then
     * the built-in default.
     */
    protected ShapePaintConfiguration getDefaultShapePainCfg(final int cfgID) {
        // cfg2 = rmk2
        Document doc = getParentDoc();
        if (doc == null) {
            return ShapePaintConfiguration.DEFAULT_SHAPE_CONFIGURATION;
        }
        OptionsToolsInterface opts = doc.getDocOptions();
        if (cfgID == RMK2_CONFIG_ID) {
            ShapePaintConfiguration cfg = (ShapePaintConfiguration) opts.getProperty(getOptionKey(), "RectRmk2PaintCfg");
            if (cfg != null) {
                return cfg;
            }
        }
        // on peut etre configuré par attribut
        ShapePaintConfiguration cfgByAtt = getShapePaintCfgByAtt();
        if (cfgByAtt != null) {
            return cfgByAtt;
        }
        return getShapePaintCfgOptions();
    }

    protected final ShapePaintConfiguration getShapePaintCfgOptions() {
        Document doc = getParentDoc();
        if (doc == null) {
            return ShapePaintConfiguration.DEFAULT_SHAPE_CONFIGURATION;
        }
        OptionsToolsInterface opts = doc.getDocOptions();
        ShapePaintConfiguration cfg = (ShapePaintConfiguration) opts.getProperty(getOptionKey(), "RectPaintCfg");
        if (cfg != null) {
            return cfg;
        }
        return ShapePaintConfiguration.DEFAULT_SHAPE_CONFIGURATION;
    }

    protected final ShapePaintConfiguration getShapePaintCfgByAtt() {
        Logical log = getLogical();
        if (log == null) {
            return null;
        }
        ShapePaintConfiguration cfgByAtt = getShapePaintCfgByAtt(this, log);
        if (cfgByAtt == null) {
            return null;
        }
        // couleurs de l'attribut appliquées sur une copie de la config des options
        if (_hybridAttShapeConf == null) {
            _hybridAttShapeConf = getShapePaintCfgOptions().clone();
        }
        configureShapePaintCfgFromAtt(cfgByAtt, _hybridAttShapeConf);
        return _hybridAttShapeConf;
    }

    protected void configureShapePaintCfgFromAtt(ShapePaintConfiguration cfgByAtt, ShapePaintConfiguration toolCfg) {
        // Only the fill and line colours come from the attribute. Everything else is taken from
        // the options copy.
        toolCfg.setBgColor(cfgByAtt.getBgColor());
        toolCfg.setColor(cfgByAtt.getColor());
    }

    protected final ShapePaintConfiguration getShapePaintCfgByAtt(ToolGraph tg, Logical log) {
        if (log == null) {
            return null;
        }
        // The "ComboPaintCfgAtt" option names an attribute. This graph's value for that attribute
        // picks an enum value, and that value's "rect" property is the config. The result is null
        // when there is no such option, the attribute has no enum constraint, or no value matches.
        FormatLogicals flPaintCfg = (FormatLogicals) tg.getOption(tg.getOptionKey(), "ComboPaintCfgAtt");
        if (flPaintCfg == null) {
            return null;
        }
        final Logical logColoredAtt = flPaintCfg.getFirstLogical();
        if (logColoredAtt instanceof Attribut) {
            Attribut attribut = (Attribut) logColoredAtt;
            CloneableLogProperty value = log.getAttValue(attribut);
            AttConstraint constraint = (AttConstraint) attribut.getProperty("Constraint");
            if (constraint instanceof AttConstraintEnumerate attConstraintEnumerate) {
                AttConstraintEnumValue selection = attConstraintEnumerate.getEnumValueOf(value);
                if (selection != null) {
                    return (ShapePaintConfiguration) selection.getProperty("rect");
                }
            }
            return null;
        }
        return null;
    }

    /** est dans la glue */
    public void setInGlue(ToolGlue glue) {
        _parentGlue = glue;
    }

    /** @return null si ! isInGlue  ou la glue : Duo avec isInGlue*/
    public ToolGlue getGlue() {
        return _parentGlue;
    }

    /** @return la glue de plus haut niveau, null si hors glue */
    public ToolGlue getTopGlue() {
        // Recurses up through nested glues to the outermost one.
        if (_parentGlue == null) {
            return null;
        }
        return _parentGlue.getTopGlue();
    }

    /** est dans une glue */
    public boolean isInGlue() {
        return _parentGlue != null;
    }

    public boolean isAnchor() {
        return this._isAnchor;
    }

    public void setAnchor(final boolean isAnchor) {
        this._isAnchor = isAnchor;
    }

    // ---------------------------------------------

    protected void drawInfo(Graphics2D g, final Color forcedBackGround) {
        double scaleX = g.getTransform().getScaleX();
        double scaleY = g.getTransform().getScaleY();
        // Below a 10% zoom on either axis, the text is not drawn at all.
        double minScale = 0.1;
        if (scaleX < minScale || scaleY < minScale) {
            return;
        }
        TextPaintConfiguration font = getFontCfg(ToolGraph.BASE_CONFIG_ID);
        font.configureGraphics(g);
        _drawTxt.draw(g, forcedBackGround, font.getColor());
    }

    /**
     * dessine le DrawTxt
     */
    public void drawInfo(Graphics2D g, DrawingInfos drawingInfo) {
        // A null drawingInfo counts as "draw the info".
        if (drawingInfo != null) {
            if (!drawingInfo.isDrawInfo()) {
                return;
            }
        }
        drawInfo(g, (Color) null);
    }

    // ---------------------------------------------

    /**
     * Calcule les dimensions d'un drawableText associé avec son propre Graphics2D parent ( et non pas le viewGraphics )
     */
    protected final void computeDrawTxtDimension(final Graphics2D g, TextPaintConfiguration font, final UtilDrawText txt) {
        // calcule l'espace utile du DrawableText
        font.configureGraphics(g);
        // The Graphics is set up before measuring so that the font metrics used for the size match
        // those used when drawing.
        font.configureDrawText(txt);
        txt.computeDimension(g);
    }

    /**
     * Calcule les dimensions du print buffer du drawableText
     */
    public final void computeDrawInfoDimension(final Graphics2D g) {
        // UNIQUEMENT L'INFORMATION CENTRALE
        computeDrawTxtDimension(g, getFontCfg(BASE_CONFIG_ID), _drawTxt);
    }

    /**
     * Renvoie le Graphics associé à la vue si possible, sinon le Graphics dummy de la page
     */
    public final Graphics2D getViewGraphics() {
        View view = getParentDoc().getAppl().getView();
        // In console mode, or without a usable view, the page's dummy Graphics is used so that
        // text can still be measured.
        if (view == null || view.getGraphics() == null || CvtDesktop.isConsoleMode()) {
            return getParentPage().getDummyGraphics2D();
        }
        return view.getGraphics();
    }

    public void getAllPrevious(Set<ToolGraph> previous, AcceptTool accepter, long flag) {
        // The flag serves as a visited marker to stop cycles, so each traversal needs a flag value
        // not already set. The graph is marked even when the accepter rejects it, which overwrites
        // its previous flag.
        if (getFlag() == flag) {
            return;
        }
        setFlag(flag);
        boolean accept = accepter == null ? true : accepter.accept(this);
        if (accept) {
            previous.add(this);
        }

    }

    public void getAllNexts(Set<ToolGraph> nexts, AcceptTool accepter, long flag) {
        // evite les boucles infinies
        if (getFlag() == flag) {
            return;
        }
        setFlag(flag);
        boolean accept = accepter == null ? true : accepter.accept(this);
        if (accept) {
            nexts.add(this);
        }

    }

    public interface AcceptTool {

        boolean accept(ToolGraph tool);

        boolean stop(ToolGraph tool, boolean accept);

    }

}
