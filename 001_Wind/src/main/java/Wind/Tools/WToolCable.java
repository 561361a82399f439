/*
 * Draws a directed, acyclic polyline link between two nodes, with an optional icon, node
 * miniatures and a framed name placed at the segment's middle point. updateRessources reads the
 * "Display", "DisplayNode1", "DisplayNode2" and "Name" options and computes icoArea,
 * rectPAintcfgArea, the miniatures, _boundsSelect and the four corner handles. drawInfo,
 * drawRectSelect and inside then only read those cached rectangles, so updateRessources must run
 * before them for the drawing and hit-testing to match the current geometry. Every heat point edit
 * is paired with a CmdModifyGPSPoints command, and updateXYPosFromGPS maps the logical's "points"
 * back to screen coordinates. Creating a link is handed to the link panel of the cable template
 * form, and creation mouse events are forwarded to the Select tool when no source exists and a
 * cable is selected.
 */
package Wind.Tools;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphContainer;
import Cvt.Graphic.ToolLinkPoly;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolSelect;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtPoint;

import Wind.Cmd.CmdEditLogForm;
import Wind.Cmd.CmdModifyGPSPoints;
import Wind.Doc.WDataManager;
import Wind.Doc.WDoc;
import Wind.Doc.WDocVerifier;
import Wind.GPS.GPSComputer;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.ProtoComponent;
import Wind.Log.WLogWTG;
import Wind.Res.Icons.WToolNodeIcon;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Tables.Delegate.WModelTableLogFromDefine;
import Wind.Ui.WCable.Forms.Modifiers.WCableTemplateLogSetModifier;
import Wind.Ui.WCable.Forms.WFormCableTemplate;
import Wind.Ui.WCable.Tables.WPanelEditCable;
import Wind.Ui.WView;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WToolCable extends ToolLinkPoly implements WToolWithIcon {

    /**
     * Option group that every isOption and getOption lookup in this class uses, for the keys
     * "Display", "DisplayNode1", "DisplayNode2", "Name" and "LinkStyleCfg".
     */
    public static final String OPTION_KEY = "link";


    /*==============================================================================================================
        Variables membres
    ==============================================================================================================*/
    // config
    private final WToolNodeIcon _icon = new WToolNodeIcon();
    /**
     * Icon rectangle built by updateRessources; null means no icon is drawn, no miniatures are
     * laid out and the icon area is not hit-tested.
     */
    private Rectangle2D icoArea = null;
    /**
     * Frame around the name text; null when the name is not shown. drawRectSelect draws nothing
     * when this and icoArea are both null.
     */
    private Rectangle2D rectPAintcfgArea = null;


    /**
     * Heat point positions
     */
    protected Rectangle2D _boundsSelect;
    /**
     * Corner handles set by refreshHeatPoint from _boundsSelect: 11 top-left, 12 bottom-left, 21
     * top-right, 22 bottom-right.
     */
    protected Rectangle2D _heatPoint11;
    protected Rectangle2D _heatPoint12;
    protected Rectangle2D _heatPoint21;
    protected Rectangle2D _heatPoint22;

    /**
     * Rebuilt by updateMiniatures on each layout pass; it is only drawn while icoArea is non-null.
     */
    private final List<ToolNodeMiniature> miniatures = new ArrayList<>();

    /*==============================================================================================================
        Méthodes
    ==============================================================================================================*/

    /*--------------------------------------------------------------------------------------------------------------
        Constructeur
    --------------------------------------------------------------------------------------------------------------*/
    public WToolCable() {
        // The selection box and handles are allocated here so that updateRessources and
        // refreshHeatPoint can update them in place with setRect and setFrame.
        _boundsSelect = new Rectangle2D.Double();
        _heatPoint11 = new Rectangle2D.Double();
        _heatPoint12 = new Rectangle2D.Double();
        _heatPoint21 = new Rectangle2D.Double();
        _heatPoint22 = new Rectangle2D.Double();
    }

    /*--------------------------------------------------------------------------------------------------------------
        Duplique cet objet
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public Object clone() {
        // The new instance gets its state through copy(this), so the fields that are copied are
        // those the copy chain handles.
        WToolCable r = new WToolCable();
        r.copy(this);
        return r;
    }

    /*--------------------------------------------------------------------------------------------------------------
        Cast
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public WDoc getDocument() {
        // Assumes the parent document is a WDoc; any other document type makes the cast throw.
        return (WDoc) m_ParentDoc;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Cle d'option pour le lien
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Is bidirectional ?
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    protected boolean isBidirectional() {
        // Links are directed from _src to _dest.
        return false;
    }

    /*--------------------------------------------------------------------------------------------------------------
        Is Acyclic graph ?
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    protected boolean isAcyclicGraph() {
        // Reports the cable graph to ToolLinkPoly as acyclic; isGoodSrcAndDst also checks the
        // whole document with WDocVerifier.isCloseDAG.
        return true;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Dragable ?
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public boolean isDraggable() {
        return super.isDraggable();
    }


    /*--------------------------------------------------------------------------------------------------------------
        resizable ?
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public boolean isResizable() {
        // True only when each condition holds in turn: a WView exists and allows link interaction,
        // the document shows a form, this cable has a logical with a template, and the shown form
        // edits exactly that template object. Any missing piece returns false. getHeatPoint relies
        // on this result.
        WView view = (WView) getView();
        if (view == null) {
            return false;
        }
        if (!view.withLinkInteraction()) {
            return false;
        }

        WDoc wDoc = (WDoc) getParentDoc();
        if (wDoc == null) {
            return false;
        }

        // recherche l'affiche de formulaire
        WFormPanel formPanel = wDoc.getCurrentForm();
        if (formPanel == null) {
            return false;
        }

        // recherche le logique courant
        WLogCable log = (WLogCable) getLogical();
        if (log == null) {
            return false;
        }

        WLogCableTemplate template = (WLogCableTemplate) log.getTemplate();
        if (template == null) {
            return false;
        }

        // Reference comparison, so an equal but different template object does not count.
        return formPanel.getLogical() == template;
    }

    /*--------------------------------------------------------------------------------------------------------------
        Donne la configuration de dessin des flèches
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public LinePaintConfiguration getConfiguration() {
        // An explicit _configuration wins over the "LinkStyleCfg" option, which wins over a copy
        // of the default (shared by the other lines). Arrows are switched off on whichever object
        // is returned, so cables never show arrows.
        LinePaintConfiguration config = _configuration != null ?
                _configuration :
                (LinePaintConfiguration) getOption(getOptionKey(), "LinkStyleCfg");
        if (config == null) {
            config = LinePaintConfiguration.DEFAULT_ARROW_CONFIGURATION.clone();
        }

        // pas de fleches
        config.setArrowSrc(false);
        config.setArrowDst(false);
        return config;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Dessine les lignes
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        // Without a document there is nothing to resolve the ends against, so nothing is drawn.
        if (getDocument() == null) {
            return;
        }
        // pas de lignes dans le même node
        if (getEffectiveTool(_src) == getEffectiveTool(_dest)) {
            // Ends are compared after resolving dominants, so two nodes that share the same
            // dominant count as the same node and no zero-length segment is drawn.
            return;
        }

        super.doDraw(g, drawingInfo);
    }



    /*--------------------------------------------------------------------------------------------------------------
        Dessine le rectangle englobant lorsqu'on sélectionne l'objet
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        // on ne dessine rien si pas de label
        if (icoArea == null && rectPAintcfgArea == null) {
            return;
        }

        // The dashed stroke is restored afterwards so later drawing keeps its own stroke.
        Stroke oldStroke = g.getStroke();
        g.setStroke(StrokeUtils.DASHED_5);
        g.setColor(Color.black);
        // The dashed outline covers the icon, the miniatures and the name frame as merged in
        // updateRessources; the four filled squares sit on its corners.
        g.draw(_boundsSelect);

        g.fill(_heatPoint11);
        g.fill(_heatPoint12);
        g.fill(_heatPoint21);
        g.fill(_heatPoint22);
        g.setStroke(oldStroke);
    }


    /*--------------------------------------------------------------------------------------------------------------
        Dessine tous les objets en fonction des options et les propriétés essayées
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    protected void drawInfo(Graphics2D g, Color forcedBackGround) {
        // affichage de l'icône
        if (icoArea != null) {
            // l'icône de placement
            _icon.paintIcon(getView(), g, (int) icoArea.getX(), (int) icoArea.getY());
            // Miniatures are painted after the icon so they appear over it, at the bounds that
            // updateMiniatures assigned.
            _icon.drawMiniatures(getView(), g, miniatures);
        }

        // affichage du rectangle
        if (rectPAintcfgArea != null) {
            // Same configuration index 0 that updateRessources set to a rounded rectangle on a
            // white background.
            ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);

            // configure les infos graphiques
            rectPAintcfg.configureGraphic(g);

            // dessine le rectangle
            rectPAintcfg.drawAndFillRectangle(g, rectPAintcfgArea.getX(), rectPAintcfgArea.getY(),
                    rectPAintcfgArea.getWidth(), rectPAintcfgArea.getHeight(), true);

            // The superclass drawing runs only inside this branch, so it is skipped when the name
            // frame is off.
            super.drawInfo(g, forcedBackGround);
        }
    }

    /**
     * Rebuilds the list on every call, one miniature for each extra image provider whose image is
     * non-null. Each miniature is placed around the icon's center with index i out of the list
     * size; with three providers the calls use (0,3), (1,3) and (2,3). The list stays empty when
     * no icon is shown.
     */
    private void updateMiniatures() {
        miniatures.clear();

        // rien si on dessine pas l'icône
        if (icoArea == null) {
            return;
        }

        // Must follow the clear above, otherwise miniatures from the previous pass would pile up.
        miniatures.addAll(getToolNodeMiniatures());

        // dispose les miniatures autour du centre de l'icône
        for (int i = 0; i < miniatures.size(); i++) {
            ToolNodeMiniature miniature = miniatures.get(i);

            // The bounds depend on the miniature count, so every miniature is placed again
            // whenever a provider is added or removed.
            Rectangle2D bounds = _icon.computeMiniatureBounds(5, miniatures.size(), i, icoArea.getCenterX(), icoArea.getCenterY());
            miniature.setBounds(bounds);
        }
    }


    /**
     * Each provider is wrapped with the two-argument ToolNodeMiniature constructor, so the
     * miniature is not flagged as a tool-node miniature and its getLog returns the provider only
     * when it is a Logical. The returned list comes from Stream.toList and cannot be modified.
     */
    private List<ToolNodeMiniature> getToolNodeMiniatures() {
        return getAdditionalDrawImages().stream()
                .filter(p -> p.getImageToDisplay() != null)
                .map(p -> new ToolNodeMiniature(this, p))
                .toList();
    }


    /**
     * Extra images exist only in simulation mode and only when the logical is a ProtoComponent,
     * which computes them for the current simulator. In every other case the result is an empty
     * list.
     */
    public Collection<? extends ToolDrawImageProvider> getAdditionalDrawImages() {
        Logical logical;
        // if in simulation, return the image computed and att to the protocomponent
        if (isModeSimul() && (logical = getLogical()) instanceof ProtoComponent pc) {
            return pc.getAdditionalDrawImages(getSimulator());
        }

        return List.of();
    }


    /*--------------------------------------------------------------------------------------------------------------
        MAJ les options ...
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public void updateRessources(Graphics2D g) {
        // MAJ des coordonnées dans la superclasse
        super.updateRessources(g);

        // Paramètres de affichage de la propriété
        _drawTxt.setBorder(0);
        _drawTxt.setInterLine(1f);
        _drawTxt.setXAlignment(2);
        _drawTxt.setYAlignment(3);

        // MAJ de l'icône
        _icon.setDisplayMode(WToolDisplayMode.ICON_NOLINK);
        // The icon is fixed at 40 by 40 at scale 1, without GPS coordinates or the connected-node
        // marker.
        _icon.setScaleFactor(1);
        _icon.setWidth(40);
        _icon.setHeight(40);
        _icon.setGpsCoords(false);
        _icon.setConnectedNode(false);

        // The icon's center takes the fill color and its ring takes the background color, which
        // defaults to white.
        ToolDrawImage docImg = getImageToDisplay();
        Color fillColor = getFillColor();
        _icon.setCenterColor(fillColor);
        _icon.setRingColor(getBgColor(Color.WHITE));
        _icon.setDocImg(docImg);

        // MAJ des paramètres de dessin du rectangle
        ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);
        rectPAintcfg.setRoundedRect(true);
        rectPAintcfg.setBgColor(Color.white);

        // on affiche pas le label ?
        if (!isOption(getOptionKey(), "Display")) {
            // pas d'icone ni de cadre
            icoArea = null;
            rectPAintcfgArea = null;
            // Returning here skips updateMiniatures and the bounds and handle update. The old
            // values are not used, because drawInfo, drawRectSelect and inside all test the nulled
            // areas first.
            return;
        }

        // affiche t on l'icône ?
        // si l'icône du node est trop petite on oublie d'afficher le lien
        ToolNode tn = getEffectiveTool(_src);

        // Uses the effective source, meaning the dominant node if there is one. Unless that node
        // shows a full icon, the link's icon and name are hidden.
        if (tn instanceof WToolNode wtn) {
            if (wtn.getDisplayMode() != WToolDisplayMode.ICON) {
                // pas d'affichage du lien
                icoArea = null;
                rectPAintcfgArea = null;
                // Same early return as above, with the same stale but unused miniatures and
                // bounds.
                return;
            }
        }

        // facteurs associés
        boolean optIcon1 = isOption(getOptionKey(), "DisplayNode1");
        // DisplayNode2 selects the ICON mode and puts the icon above the middle point;
        // DisplayNode1 alone keeps ICON_NOLINK and centers the icon on it.
        boolean optIcon2 = isOption(getOptionKey(), "DisplayNode2");
        boolean optTxt = isOption(getOptionKey(), "Name");

        // milieu du segment
        Point2D middle = getMiddlePoint();

        // pas d'icônes ?
        if (!optIcon1 && !optIcon2) {
            // With no icon the text is centered on the middle point. For example, 60x12 text with
            // the middle at (100,50) is placed at (70,44).
            icoArea = null;
            _drawTxt.setCoord(
                    middle.getX() - (_drawTxt.getWidth() / 2.0),
                    middle.getY() - (_drawTxt.getHeight() / 2.0));
        } else {
            // au moins une icône : mode approprié au displayMode de l'icône du node
            _icon.setDisplayMode(optIcon2 ? WToolDisplayMode.ICON : WToolDisplayMode.ICON_NOLINK);

            // coordonnées de l'icône
            final double delta = optIcon2 ? 0 : (_icon.getIconHeight() / 2.0);
            // delta moves the icon down by half its height when only DisplayNode1 is set. With a
            // middle at (100,50) and a 40x40 icon, DisplayNode2 gives y from 10 to 50, so the icon
            // sits above the point, and DisplayNode1 alone gives y from 30 to 70, centered on it.
            // In both cases x is 80.
            icoArea = new Rectangle2D.Double(
                    middle.getX() - (_icon.getIconWidth() / 2.0),
                    middle.getY() - _icon.getIconHeight() + delta,
                    _icon.getIconWidth(),
                    _icon.getIconHeight());

            // position du text
            final double inset = optIcon2 ? 4 : (_icon.getIconHeight() / 2.0);
            // The text goes below the icon. With DisplayNode2 it starts 4+5=9 below the middle.
            // Otherwise it starts half the icon height plus 5 below, for example 20+5=25 with a
            // 40-high icon, which is 5 below the centered icon's bottom.
            _drawTxt.setCoord(
                    middle.getX() - (_drawTxt.getWidth() / 2.0),
                    middle.getY() + inset + 5);
        }

        // MAJ du cadre englobant
        if (optTxt) {
            // Pads the text by 2 on each side and 1 above and below. For example, text at (70,75)
            // of size 60x12 gives a frame of (68,74,64,14).
            rectPAintcfgArea = new Rectangle2D.Double(
                    _drawTxt.getX() - 2, _drawTxt.getY() - 1,
                    _drawTxt.getWidth() + 4, _drawTxt.getHeight() + 2);
        } else {
            rectPAintcfgArea = null;
        }

        // Called after icoArea is final, so the miniatures are centered on the icon's current
        // position; it leaves the list empty when icoArea is null.
        updateMiniatures();

        // calcul de la taille du rectangle et du positionnement des poignées
        boolean initialised = false;
        if (icoArea != null) {
            // The selection box starts as the icon and grows to include each positioned miniature,
            // skipping any without bounds, and then the name frame.
            _boundsSelect.setRect(icoArea);
            for (ToolNodeMiniature miniature : miniatures) {
                Rectangle2D rect = miniature.getBounds();
                if (rect == null) {
                    continue;
                }
                _boundsSelect.add(rect);
            }

            initialised = true;
        }

        if (rectPAintcfgArea != null) {
            if (initialised) {
                _boundsSelect.add(rectPAintcfgArea);
            } else {
                // When there is no icon, the name frame alone defines the selection box.
                _boundsSelect.setRect(rectPAintcfgArea);
                // if iconArea != null initialised is true
                initialised = true;
            }
        }

        /*
         Initialize the heat point position
         */
        if (initialised) {
            // Handles are refreshed whenever an icon or a name frame is shown.
            refreshHeatPoint();
        }
    }

    /**
     * When both ends resolve to the same node there is no segment, so alignment uses a 4x4 box
     * centered on the source's coordinates. A source at (10,20) gives (8,18,4,4).
     */
    @Override
    protected void updateAlignBounds() {
        // si pas de liens on retourne une bounds calculée autour du point
        ToolNode src = getEffectiveTool(_src);
        ToolNode dest = getEffectiveTool(_dest);
        if (src == dest) {
            Point2D pt = src.getCoord();
            m_alignBounds.setRect(pt.getX() - 2, pt.getY() - 2, 4, 4);
            return;
        }

        super.updateAlignBounds();
    }


    /*--------------------------------------------------------------------------------------------------------------
        Utilise un affichage paramètrable pour ce modèle
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    protected boolean withText() {
        // Enables the configurable text display that updateRessources positions through _drawTxt.
        return true;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Contenu du popup (info tool)
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public String getInfo(Graphics2D g) {
        // The popup info uses the given Graphics2D with false, while the tooltip below calls the
        // same method with null graphics and true.
        return WToolWithIcon.super.getInfo(g, false);
    }

    /*--------------------------------------------------------------------------------------------------------------
        Contenu du popup (tooltip)
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public String getToolTip(MouseEvent e) {
        return WToolWithIcon.super.getInfo(null, true);
    }

    @Override
    public boolean isPropertiesModificable() {
        // Properties can be changed only in edit mode.
        return isModeEdit();
    }


    /*--------------------------------------------------------------------------------------------------------------
        Le point est dedans cet objet ?
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public boolean inside(double x, double y) {
        // si la souris est dans le segment ou dans l'icone ou autour le le texte
        if (super.inside(x, y)) {
            // A hit is tested in this order: the line itself from the superclass, then the icon,
            // then the name frame. An area that is null is never hit.
            return true;
        }
        if (icoArea != null) {
            if (icoArea.contains(x, y)) {
                return true;
            }
        }
        return rectPAintcfgArea != null && rectPAintcfgArea.contains(x, y);
    }


    /*--------------------------------------------------------------------------------------------------------------
        Edite les propriétés (panneau de propriétés)
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public void setProperties() {
        // Edits the cable's template rather than the cable. With no "template" logical nothing
        // happens. The command opens the form with firstdo, and it is added to the undo stack only
        // when its save action runs.
        Document doc = getParentDoc();
        // ajoute les propriétés du logique
        Logical log = doc.getMediator().getLogical(this);
        WLogCableTemplate template = (WLogCableTemplate) log.getLogicalUsed("template");
        if (template == null) {
            return;
        }

        CmdEditLogForm cmd = new CmdEditLogForm(doc, (Logical) template);
        cmd.setSaveAction(() -> doc.addCommandUndo(cmd));
        cmd.firstdo();
    }


    /*--------------------------------------------------------------------------------------------------------------
        Donne la source/destination effective de ce tool : pour un WToolNode, sont dominant ..
    --------------------------------------------------------------------------------------------------------------*/
    private ToolNode getEffectiveTool(ToolNode src) {
        // Returns the dominant of a WToolNode when there is one; any other tool, including null,
        // is returned as given.
        if (src instanceof WToolNode wToolNode) {
            WToolNode d = wToolNode.getDominant();
            if (d != null) {
                return d;
            }
        }
        return src;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Crée le tool : ajout automatique du lien dans le logique
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public ToolGraph create(Document doc) {
        // Creation works only while a WFormCableTemplate is shown. The link is added through the
        // link panel of its "Logicals" modifier, with both ends cast to WToolNode and the source's
        // page. That panel's result is the created tool.
        WFormPanel form = ((WDoc) doc).getCurrentForm();
        if (form instanceof WFormCableTemplate) {
            // extrait le panneau d'ajout de lien dans la table des liens
            WCableTemplateLogSetModifier modifier = (WCableTemplateLogSetModifier) ((WFormCableTemplate) form).getModifierForProp("Logicals").getModifier();
            WPanelEditCable wPanelEditLog = (WPanelEditCable) modifier.getPanelEditLog();

            // ajoute le lien dans le propriété logique ProCompositionLinks de WLogCable
            return wPanelEditLog.addLinkAction((WToolNode) _src, (WToolNode) _dest, (WDoc) doc, _src.getParentPage());

        }
        // With any other form, the assertion fails if assertions are enabled; otherwise the method
        // returns null.
        assert false : "cable template not found";
        return null;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Vérifie que c'est un bon lien (non cyclique, entre deux composants ...)
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
        // A missing end is reported as an error that starts with the logical's Name.
        if (getSource() == null || getDestination() == null) {
            msgs.addError(
                    getLogical().getProperty("Name")
                            + ": "
                            + ResCvt.getString("CHECK_CABLE_SOURCE_DEST")
            );
            return false;
        }
        // The extra link check with argument 1 runs only when the source's logical is a WLogWTG.
        if (getSource().getLogical() instanceof WLogWTG wtg && !WLogWTG.verifyLink(wtg, msgs, 1)) {
            return false;
        }

        // Checks the whole logical graph of the document, not just this cable, so a cycle anywhere
        // rejects the link.
        if (!WDocVerifier.isCloseDAG((WDataManager) doc.getLogicalManager(), msgs)) {
            return false;
        }

        return true;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Commande de création des infos des geocoords
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    protected Command getCmdModifyHeatPointCreate(int idx, Point2D ptAdjusted) {
        // The superclass geometry command runs first, followed by a CmdModifyGPSPoints on this
        // cable, both returned as a single CmdArray. The move and remove variants below follow the
        // same pattern.
        CmdArray cmds = new CmdArray(getParentDoc());
        cmds.add(super.getCmdModifyHeatPointCreate(idx, ptAdjusted));
        cmds.add(new CmdModifyGPSPoints(getParentDoc(), this));
        return cmds;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Commande de déplacement des infos de geocoords
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    protected Command getCmdModifyHeatPointMove(int idx, Point2D ptAdjusted, Point2D ptOriginal) {
        CmdArray cmds = new CmdArray(getParentDoc());
        cmds.add(super.getCmdModifyHeatPointMove(idx, ptAdjusted, ptOriginal));
        cmds.add(new CmdModifyGPSPoints(getParentDoc(), this));
        return cmds;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Commande de suppression des infos de geocoords
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    protected Command getCmdModifyHeatPointRemove(int idx, Point2D ptOriginal) {
        CmdArray cmds = new CmdArray(getParentDoc());
        cmds.add(super.getCmdModifyHeatPointRemove(idx, ptOriginal));
        cmds.add(new CmdModifyGPSPoints(getParentDoc(), this));
        return cmds;
    }


    /*--------------------------------------------------------------------------------------------------------------
        Update les xy en fonction des geocoords
    --------------------------------------------------------------------------------------------------------------*/
    public void updateXYPosFromGPS(ToolGraphContainer src) {
        // Does nothing without a document, a source container or a logical. The logical's "points"
        // hold the geo coordinates used as input.
        WDoc doc = (WDoc) getParentDoc();
        if (doc == null) {
            return;
        }
        if (src == null) {
            return;
        }
        WLogCable log = (WLogCable) doc.getMediator().getLogical(this);
        if (log == null) {
            return;
        }
        GPSComputer gps = doc.getGPSComputer();

        // recherche les points du lien
        List<CvtPoint> logPts = log.getLstProperty("points", CvtPoint.class);

        // ajoute les midpt si les points sont de bon format
        if (_points.size() == logPts.size()) {
            // Points are converted only when the logical has exactly as many as the polyline. The
            // first failed conversion stops the loop and leaves the remaining points unchanged.
            // For example, with 4 points and a failure at index 2, points 0 and 1 move and points
            // 2 and 3 keep their old positions.
            for (int i = 0; i < logPts.size(); i++) {
                CvtPoint gpsPt = logPts.get(i);
                Point2D xyPt = gps.convertToXY(gpsPt.x, gpsPt.y, src);
                if (xyPt == null) {
                    break;
                }
                _points.get(i).setLocation(xyPt.getX(), xyPt.getY());
            }
        }

        // dans le cas ou il n'y a pas de points dans le log
        if (logPts.isEmpty()) {
            // correction de la liaison
            updateModifyLinkPoint(0);
            // With no stored points, the first and last polyline points are reattached to their
            // nodes instead.
            updateModifyLinkPoint(_points.size() - 1);
        }

        // Recomputes the icon, the name frame and the handles for the new positions, passing no
        // graphics context.
        updateRessources(null);
    }

    /*--------------------------------------------------------------------------------------------------------------
        Cas particulier des cables : sans source, l'interaction de création est déléguée au ToolSelect
        lorsqu'un cable est sélectionné
    --------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        // Runs the superclass first. If it left no source and the selected graph is a cable, the
        // same press goes to the current mode's "Select" tool; the drag and release handlers below
        // forward in the same way.
        super.onCreatePress(e, doc, g);
        if (_src == null) {
            if (_selectGraph instanceof WToolCable) {
                ToolsMode mode = doc.getAppl().getCurrentMode();
                ToolSelect toolSelect = (ToolSelect) mode.getTool("Select");
                toolSelect.onCreatePress(e, doc, g);
            }
        }
    }

    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        super.onCreateDrag(e, doc, g);
        if (_src == null) {
            if (_selectGraph instanceof WToolCable) {
                ToolsMode mode = doc.getAppl().getCurrentMode();
                ToolSelect toolSelect = (ToolSelect) mode.getTool("Select");
                toolSelect.onCreateDrag(e, doc, g);
            }
        }
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        super.onCreateRelease(e, doc, g);
        if (_src == null) {
            if (_selectGraph instanceof WToolCable) {
                ToolsMode mode = doc.getAppl().getCurrentMode();
                ToolSelect toolSelect = (ToolSelect) mode.getTool("Select");
                toolSelect.onCreateRelease(e, doc, g);
            }
        }
        // rafraîchit la table des liens du formulaire de template de cable
        if (doc instanceof WDoc) {
            // recherche l'affiche de formulaire
            WDoc wDoc = (WDoc) doc;

            // After any release while the cable template form is shown, the link table model fires
            // a full data change so that the table lists the current links.
            final WFormPanel formPanel = wDoc.getCurrentForm();
            if (formPanel instanceof WFormCableTemplate) {
                // extrait le panneau d'ajout de lien dans la table des liens
                WCableTemplateLogSetModifier modifier = (WCableTemplateLogSetModifier) ((WFormCableTemplate) formPanel).getModifierForProp("Logicals").getModifier();
                WModelTableLogFromDefine wModelTableLogFromDefine = (WModelTableLogFromDefine) modifier.getPanelEditLog().getTable().getModel();
                wModelTableLogFromDefine.fireTableDataChanged();

            }
        }
    }


    /*--------------------------------------------------------------------------------------------------------------
        Final
    --------------------------------------------------------------------------------------------------------------*/
    @Override
    public final ToolDrawImage getImageToDisplay() {
        // Final, so subclasses cannot change it; it always uses the WToolWithIcon default.
        return WToolWithIcon.super.getImageToDisplay();
    }

    /**
     * Test si la souris est dans un HeatPoint du tool. Le HeatPoint peut être
     * extérieur à l'objet.
     *
     * @param e évènement souris à tester.
     * @return Index du heat point ou -1 si rien trouvé.
     * @see ToolGraph#getHeatPoint(MouseEvent)
     */
    @Override
    public int getHeatPoint(MouseEvent e) {
        // While isResizable is true, superclass index 1 is remapped to 100 plus half the point
        // count. For example, 5 points give 100+2=102.
        int ret = super.getHeatPoint(e);
        if (isResizable()) {
            if (ret == 1) {
                return 100 + _points.size() / 2;
            }
        }
        return ret;
    }

    /**
     * refresh heat point
     */
    public void refreshHeatPoint() {

        // taille de la poignée en mode atome
        double hpWidth = getWidthHeatPoint();

        // Each handle is a square of hpWidth centered on a corner of _boundsSelect. With bounds
        // (10,20,100,40) and hpWidth 6, the handles are 11 at (7,17), 12 at (7,57), 21 at (107,17)
        // and 22 at (107,57). A handle field that is null is replaced with a new Rectangle.
        if (_heatPoint11 == null) {
            _heatPoint11 = new Rectangle();
        }
        _heatPoint11.setFrame(_boundsSelect.getX() - (hpWidth / 2),
                _boundsSelect.getY() - (hpWidth / 2),
                hpWidth,
                hpWidth);
        if (_heatPoint12 == null) {
            _heatPoint12 = new Rectangle();
        }
        _heatPoint12.setFrame(_boundsSelect.getX() - (hpWidth / 2),
                _boundsSelect.getY() + _boundsSelect.getHeight() - (hpWidth / 2),
                hpWidth,
                hpWidth);
        if (_heatPoint21 == null) {
            _heatPoint21 = new Rectangle();
        }
        _heatPoint21.setFrame(_boundsSelect.getX() + _boundsSelect.getWidth() - (hpWidth / 2),
                _boundsSelect.getY() - (hpWidth / 2),
                hpWidth,
                hpWidth);
        if (_heatPoint22 == null) {
            _heatPoint22 = new Rectangle();
        }
        _heatPoint22.setFrame(_boundsSelect.getX() + _boundsSelect.getWidth() - (hpWidth / 2),
                _boundsSelect.getY() + _boundsSelect.getHeight() - (hpWidth / 2),
                hpWidth,
                hpWidth);

    }
}
