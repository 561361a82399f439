/*
 * Base for export entities that build content in the exporter's destination document. Each helper
 * creates a graphic tool, wraps it in a document command, runs it with firstdo, and then adjusts
 * the created logical: its name, icon, GROUP_POS value, description or dynamic code. The exporter
 * given to the constructor supplies the source and destination documents, the dates, prototype log
 * files and icon images. Nodes are created on a page and linked with attach. organizePage then
 * lays the page out and moves the result so its bounds start at a given corner, and createFunction
 * registers a function logical with its parameters and generated body.
 */
package Wind.Export.Flex;

import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.File.LogFile;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolRectangle;
import Cvt.Images.DocImage;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Flex.Doc.UToolConnectGeneric;

import Petri12.Function.FunctionDecl;
import Petri12.Function.QLogFunction;
import Petri12.Macro.Cmd.QCmdLogModifierFLMacroExpr;
import Petri12.Macro.MacroParam;

import Petro.Doc.OToolLink;
import Petro.Export.OExportUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Graphics.TextPaintConfiguration;

import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.WExpEntity;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

import lombok.Getter;

public abstract class WExpEntityFlex implements WExpEntity {

		@Getter
		protected final WExportDocFlex exporter;

		public static double SPACING_X = 20;
		public static double SPACING_Y = 20;

		public static int LEAF_IDX = 0;

		public WExpEntityFlex(WExportDocFlex exporter) {
				this.exporter = exporter;
		}

		protected final Document getDstDoc() {
				return getExporter().getDstDoc();
		}

		protected final Document getSrcDoc() {
				return getExporter().getSrcDoc();
		}

		protected EvaluateHelper getEvaluateHelper() {
				return getExporter().getSrcDoc().getLogicalManager().getEvaluateHelper();
		}

		protected void addToManager(Logical log) {
				Document doc = exporter.getDstDoc();
				DataManager mng = doc.getLogicalManager();
				OExportUtils.addToManager(mng, log);
		}

		/**
		 * Joins the logical's export name and the suffix with an underscore: export "P1" and
		 * suffix "in" give "P1_in".
		 */
		public String getExportName(Logical wlog, String suffix) {
				return wlog.getExport() + "_" + suffix;
		}

		protected String getExportName(Logical wlog) {
				return wlog.getExport();
		}

		protected LocalDateTime getStartDate() throws GrifException {
				return getExporter().getStartDate();
		}

		protected LocalDateTime getEndDate() throws GrifException {
				return getExporter().getEndDate();
		}

		/**
		 * Lays out the whole page and moves it so its top-left corner sits at (20, 20).
		 */
		protected final void organizePage(Page page) {
				organizePage(page, new Point2D.Double(20, 20));
		}

		/**
		 * When tgs holds tools, only the graphs connected to them in both directions are laid out
		 * and moved. Otherwise every tool on the page is.
		 */
		protected void organizePage(Page page, Point2D ulc, ToolGraph...tgs) {
				Document dstDoc = getDstDoc();
				Collection<ToolGraph> selection = page;
				boolean onselection = tgs != null && tgs.length > 0;
				if(onselection) {
						// The scan below collects tools by their selection flag, so earlier
						// selections are cleared first. Without this, unrelated selected tools
						// would be moved too.
						dstDoc.getGraphicManager().clearAllSelection();
						for(ToolGraph tg : tgs)
						dstDoc.getGraphicManager().selectConnexGraph(tg, true, GraphManager.Direction.BIDIR);
						selection = new ArrayList<>();
						for(ToolGraph tg : page)
						if(tg.isSelected())
						selection.add(tg);
				}
				selection.forEach(tg -> tg.updateRessources(null));
				CmdOrganiseBlocPage cmdAutoLayoutNodes = new CmdOrganiseBlocPage(dstDoc, onselection);
				cmdAutoLayoutNodes.setCurrentPage(page);
				cmdAutoLayoutNodes.firstdo();
				// Bounds are measured after the layout, so the translation places the laid-out
				// result. For example, bounds starting at (50, 80) with ulc (20, 20) give dx = -30
				// and dy = -60.
				Rectangle2D bounds = dstDoc.getGraphicManager().getAlignBounds(selection);
				double dx = ulc.getX() - bounds.getX();
				double dy = ulc.getY() - bounds.getY();
				CmdGraphicsTranslate cmdGraphicsTranslate = new CmdGraphicsTranslate(dstDoc, selection, dx, dy);
				cmdGraphicsTranslate.firstdo();
				// On a group page, the owning group tool is switched to display its page.
				if(page instanceof Group)
				((Group)page).getToolGroup().setDisplayPage(true);
		}

		/**
		 * Builds a new generic connectable node and creates it through the named path below.
		 */
		public final UToolConnectGeneric createToolNode(Page currentPage, String name, ResProtoIcon ico, String grpPos) {
	  	UToolConnectGeneric toolNode = new UToolConnectGeneric();
				return createToolNode(currentPage, toolNode, name, ico, grpPos);
		}

		protected final <T extends ToolNode> T createToolNode(Page currentPage, T toolNode) {
				return createToolNode(currentPage, toolNode, null, null, null);
		}

		/**
		 * With a non-null name, the logical is created through the mediator first, so its Name can
		 * be set before the node command runs. With a null name, the command creates the logical
		 * itself and it is read back afterwards. On either path, the icon and GROUP_POS value are
		 * applied after creation, and the same toolNode instance is returned.
		 */
		protected final <T extends ToolNode> T createToolNode(Page currentPage, T toolNode, String name, ResProtoIcon ico, String grpPos) {
				Document dstDoc = getDstDoc();
				LogNode logNode;
				if(name != null) { // utilisation des outils de creation, si nom non null
		  		toolNode.setParentPage(currentPage);
		  		toolNode.setParentDoc(dstDoc);
		  		// Creation du toolNode dans le document
		  		logNode = (LogNode) dstDoc.getMediator().createLogical(toolNode);
		  		// Nom de la composante apres creation du toolNode
		  		logNode.setProperty("Name", name);
		  		logNode.updateAutoname();
		  		// Incorporation dans un document
		  		CmdCreateNode cmdCreateComp = new CmdCreateNode(dstDoc, toolNode, logNode);
		  		cmdCreateComp.setCurrentPage(currentPage);
		  		// Creation du noeud
		  		cmdCreateComp.firstdo();
				} else { // utilisation simple de la commande, si nom null
		  		CmdCreateNode cmdCreateComp = new CmdCreateNode(dstDoc, toolNode);
		  		cmdCreateComp.setCurrentPage(currentPage);
		  		// Creation du noeud
		  		cmdCreateComp.firstdo();
		  		logNode = cmdCreateComp.getCreatedLog();
				}
				DataManager dstMng = dstDoc.getLogicalManager();
				if(ico != null)
				configureIconProperty(logNode, ico);
				if(grpPos != null) {
		  		// The GROUP_POS attribute is looked up by name in the destination manager, and the
		  		// node's value for it is set through a command.
		  		Attribut attribut = (Attribut) dstMng.findByName(DataTypes.ATTRIBUT, "GROUP_POS");
		  		CmdLogChgAttVal cmdLogChgAttVal = new CmdLogChgAttVal(dstDoc, logNode, attribut, grpPos);
		  		cmdLogChgAttVal.firstdo();
				}
				return toolNode;
		}

		/**
		 * Creates an anchored comment of size w by h with a border and bold 16-point SansSerif
		 * left-aligned text, both in the given color. The title text goes into the logical's Desc
		 * property, which exists only after the create command has run.
		 */
		protected final ToolComment createTitle(Page currentPage, String title, double w, double h, Color color) {
				Document dstDoc = getDstDoc();
		  // Creation du composant
		  ToolComment toolTitle = new ToolComment();
		  toolTitle.setWidth(w);
		  toolTitle.setHeight(h);
		  toolTitle.setAnchor(true);
		  // Style
		  TextPaintConfiguration style = new TextPaintConfiguration(color, "SansSerif", true, false, 16);
		  style.setXAlignment(SwingConstants.LEFT);
		  style.setXAlignment(SwingConstants.LEFT);
		  toolTitle.setFontCfg(style, 0);
		  toolTitle.setShapePaintCfg(new ShapePaintConfiguration(color, 0, 2, true), 0);
		  // Creation de la commande
		  CmdCreateLogicalUtil cmdCreateTitle = new CmdCreateLogicalUtil(dstDoc, toolTitle);
		  cmdCreateTitle.setCurrentPage(currentPage);
		  cmdCreateTitle.firstdo();
		  LogComment logTitle = (LogComment) cmdCreateTitle.getCreatedLog();
		  // Titre
		  logTitle.setProperty("Desc", title);
		  return toolTitle;
		}

		/**
		 * Creates a w by h dynamic field with the given font size, boldness and colors. It then
		 * applies code to its logical through an edit command, and that logical is available only
		 * after the create command has run.
		 */
		protected final ToolDynaField createDynaField(Page currentPage, String code, double w, double h, int fontSize, boolean bold, Color fgColor, Color borderColor) {
				Document dstDoc = getDstDoc();
		  // Creation du composant
		  ToolDynaField toolDynaField = new ToolDynaField();
		  toolDynaField.setWidth(w);
		  toolDynaField.setHeight(h);
		  toolDynaField.setFontCfg(new TextPaintConfiguration(fgColor, "SansSerif", bold, false, fontSize), 0);
		  toolDynaField.setShapePaintCfg(new ShapePaintConfiguration(borderColor, 0, 2, true), 0);
			// Creation de la commande
		  CmdCreateLogicalUtil cmdCreateTitle = new CmdCreateLogicalUtil(dstDoc, toolDynaField);
		  cmdCreateTitle.setCurrentPage(currentPage);
		  cmdCreateTitle.firstdo();
			LogDynaField logDynaField = (LogDynaField) cmdCreateTitle.getCreatedLog();
	  	CmdCommentDynEdit cmd = new CmdCommentDynEdit(dstDoc, logDynaField, code);
	  	cmd.firstdo();
		  return toolDynaField;
		}

		/**
		 * Creates an anchored rectangle whose position and size are copied from area, drawn with
		 * the given color.
		 */
		protected final ToolRectangle createRectArea(Page currentPage, Rectangle2D area, Color color) {
				Document dstDoc = getDstDoc();
		  // Creation d'un cadre	
		  ToolRectangle toolRect = new ToolRectangle();
		  toolRect.setCoord(area.getX(), area.getY());
		  toolRect.setWidth(area.getWidth());
		  toolRect.setHeight(area.getHeight());
		  toolRect.setAnchor(true);
		  toolRect.setShapePaintCfg(new ShapePaintConfiguration(color, 0, 2, true), 0);
		  // Creation de la commande
		  CmdCreateShape cmdCreateTitle = new CmdCreateShape(dstDoc, toolRect);
		  cmdCreateTitle.setCurrentPage(currentPage);
		  cmdCreateTitle.firstdo();
		  return toolRect;
		}

		/**
		 * Creates a link from src to dst on the page that src belongs to.
		 */
		public final void attach(ToolNode src, ToolNode dst) {
				Document dstDoc = getDstDoc();
		  OToolLink link = new OToolLink();
		  link.setConnect(src, dst);
		  CmdCreateLink cmdLink = new CmdCreateLink(dstDoc, link);
		  cmdLink.setCurrentPage(src.getParentPage());
		  cmdLink.firstdo();
		}

		/**
		 * Builds unattached format logicals from the log file the exporter holds for protoKey,
		 * stores them as the PetriFile property, and only then attaches them.
		 */
		protected final void configureProtoProperty(Logical log, ResProtoModel protoKey) {
				LogFile ref = getExporter().getLogFile(protoKey);
				FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(ref, log);
				log.setProperty("PetriFile", fl);
				fl.attachs();
		}

		/**
		 * Replaces the node's image list with a list holding only the exporter's image for icoKey,
		 * while holding that image's lock. The graph of log is cast to ToolDraw, so the logical
		 * must have a drawable graph. Resources are refreshed afterwards so the new image is used.
		 */
		protected final void configureIconProperty(Logical log, ResProtoIcon icoKey) {
				DocImage icon = getExporter().getDocImage(icoKey);
				synchronized(icon) {
		  		ToolDraw toolDraw = (ToolDraw) getDstDoc().getMediator().getGraph(log);
		  		ToolNodeImagesList toolNodeImagesList = new ToolNodeImagesList();
		  		toolNodeImagesList.add(icon);
		  		toolDraw.setImagesList(toolNodeImagesList);
				}
				log.getDoc().getMediator().getGraph(log).updateRessources(null);
		}

		/**
		 * The function ID is one more than the manager's current count for category 34, so 5
		 * existing gives ID 6. The params property is set only after the add command has run. The
		 * body is then generated from code through a modifier command, whose factory wraps each
		 * code string in a FunctionDecl bound to this function.
		 */
		protected final QLogFunction createFunction(Document doc, String name, String code, MacroParam...params) {

				QLogFunction function = new QLogFunction();

		  // Propriete nom
		  function.setProperty("Name", name);
		  // ID de la fonction
		  function.setProperty("ID", new CvtLong(doc.getLogicalManager().size(34) + 1));
		  function.updateAutoname();

				// Ajout de la fonction dans le manager
				CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, doc.getLogicalManager(), function);
				cmdAdd.firstdo();

				// Association des parametres 
				function.setProperty("params", List.of(params));

				// Generation du corps de la fonction
				FormatLogicalsWithParameters fl = new FormatLogicalsWithParameters(code, "params");
				QCmdLogModifierFLMacroExpr cmd = new QCmdLogModifierFLMacroExpr(doc, function, fl, 100, (codeStr) -> new FunctionDecl(function, codeStr));
				cmd.firstdo();

				return function;
		}
}
