package Wind.Tools;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Graphic.ToolGraphContainer;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.CvtEventQueue;

import Wind.Cmd.CmdEditLogForm;
import Wind.Doc.WDoc;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.ProtoComponent;
import Wind.Log.WithTemplate;
import Wind.Res.Icons.WToolNodeIcon;
import Wind.Ui.WMiniMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

/**
 * Map node drawn as an icon at its GPS position. Nodes that overlap on the same page collapse onto
 * one dominant node, which draws the others as miniatures above its icon.
 */
public class WToolNode extends ToolNode implements WithGPSPos, WToolWithIcon {



	private final int dataType;

	public static final double DEFAULT_WIDTH = 57d;
	/**
	 * 57 * 8 / 7. The icon is taller than wide by 57 / 7 ≈ 8.14 px, which is also the NO_ICON dot
	 * size.
	 */
	public static final double DEFAULT_HEIGHT = 65.14285714285714d;

	/**
	 * The color used to draw the node with @WToolDisplayMode.ICON mode.
	 */
	public static final String PROP_COLOR = "color";

	public static final int NB_MAX_MINIATURE = 5;


	// Data types ordered by drawing priority.
	private static final List<Integer> dataTypes = new ArrayList<>(
			List.of(
					601
					, 617
					, 615
					, 604
					, 613
					, 612
					, 611
					, 610
					, 622
			)
	);

	/**
	 * Active le ou les modes d'affichage à appliquer pour le dessin.
	 */
	@Getter
	private WToolDisplayMode displayMode;

	/**
	 * Stays 0 until computeScaleFactor runs, which makes the collision distance 0.
	 */
	private double scaleFactor;

	/**
	 * les tools qui sont superposées.
	 */
	private final List<WToolNode> overlappingTools = new ArrayList<>();

	/**
	 * On the dominant: its own images, then for each overlapped tool a miniature of that tool
	 * followed by its images. On a dominated node: only its own group, as set by the dominant.
	 */
	private final List<ToolNodeMiniature> miniatures = new ArrayList<>();

	private boolean drawable = true;

	private final WToolNodeIcon _icon = new WToolNodeIcon();


	public WToolNode(int datType) {
		super();

		this.dataType = datType;

		initialize();
	}

	@Override
	public String toString() {
		Logical log = getLogical();
		return log == null ? "" : log.getUserUnderstandableName();
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		return WToolWithIcon.super.getInfo(g2D, forToolTip);
	}

	@Override
	public void initialize() {
		super.initialize();

		_y = 0d;
		_x = 0d;
		_width = DEFAULT_WIDTH;
		_height = DEFAULT_HEIGHT;
	}

	@Override
	public WDoc getDocument() {
		return (WDoc) m_ParentDoc;
	}

	@Override
	public boolean isDraggable() {
		return false;
	}


	@Override
	public boolean isPropertiesModificable() {
		return isModeEdit();
	}

	@Override
	public void setProperties() {
		setProperties(null);
	}

	@Override
	public void setProperties(MouseEvent ev) {

		Document doc = getParentDoc();
		Logical log;

		// Without a mouse event, or on a hit of miniature 0 or no miniature, the node's own
		// logical is edited. Indexes above NB_MAX_MINIATURE go to additionalMiniatureAction.
		int miniatureIndex = ev == null ? 0 : getMiniatureInsideBounds(ev.getX(), ev.getY(), false);
		if (miniatureIndex > 0) {
			if (miniatureIndex > NB_MAX_MINIATURE) {
				log = additionalMiniatureAction();
			} else {
				log = miniatures.get(miniatureIndex).getLog();
			}
		} else {
			log = doc.getMediator().getLogical(this);
		}

		if (log == null) {
			return;
		}

		// Templated logicals are edited through their template.
		if (log instanceof WithTemplate) {
			log = ((WithTemplate) log).getTemplate();
		}

		CmdEditLogForm cmd = new CmdEditLogForm(doc, log);
		// The command goes on the undo stack only when its save action runs.
		cmd.setSaveAction(() -> doc.addCommandUndo(cmd));
		cmd.firstdo();
	}

	/**
	 * Empty method.
	 * Each override will have to manage actions on additional tool nodes.
	 */
	public Logical additionalMiniatureAction() {
		// Null makes setProperties do nothing for clicks on extra miniatures.
		return null;
	}

	@Override
	public String getOptionKey() {
		return "WTool-" + dataType;
	}

	@Override
	public final String getXMLType() {
		Logical log = getLogical();
		if (log instanceof HasLogTypeDefine) {
			HasLogTypeDefine log2 = (HasLogTypeDefine) log;
			return log2.getXMLKey();
		}

		// Only fires with assertions enabled; otherwise "wtool" is returned.
		assert (false);
		return "wtool";

	}

	public boolean isVisible() {
		// Both coordinates are needed; a node without a GPS logical gets NaN and stays hidden.
		return !Double.isNaN(getLatitude()) && !Double.isNaN(getLongitude());
	}

	@Override
	protected void setSelected(boolean select) {
		// Hidden nodes can never become selected.
		if (select && !isVisible()) {
			return;
		}
		super.setSelected(select);
	}

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		// If icon is to draw null, dont draw tool
		if (!drawable)
			return;

		// If significant icon is not this tool, dont draw it.
		if (!isDominant() && this.displayMode != WToolDisplayMode.NO_ICON)
			return;

		// Reached by the dominant, or by any node in NO_ICON mode, where overlap is not
		// recomputed.
		_icon.paintIcon(getView(), g, (int) _x, (int) _y);

		// Draw miniature
		if (isDominant() && this.displayMode != WToolDisplayMode.NO_ICON) {
			_icon.drawMiniatures(getView(), g, miniatures);
		}

		// Draw name
		if (isDominant() && this.displayMode == WToolDisplayMode.ICON
				&& isOption(getOptionKey(), "Name")) {

			// Draw white background.
			ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);
			// Config 0 is made rounded and white in the ICON branch of updateRessources.
			rectPAintcfg.configureGraphic(g);
			rectPAintcfg.drawAndFillRectangle(g, _drawTxt.getX() - 2, _drawTxt.getY(), _drawTxt.getWidth() + 4,
					_drawTxt.getHeight(), true);

			drawInfo(g, drawingInfo);

		}
	}

	private List<ToolNodeMiniature> getToolNodeMiniatures() {
		// Providers without an image are dropped, so every miniature has something to draw.
		return getAdditionalDrawImages()
				.stream()
				.filter(img -> img.getImageToDisplay() != null)
				.map(img -> new ToolNodeMiniature(this, img))
				.toList();
	}

	public Rectangle2D getToolAsMiniatureBound(WToolNode tool) {
		for (ToolNodeMiniature miniature : miniatures) {
			if (miniature.isToolNodeMiniature(tool)) {
				return miniature.getBounds();
			}
		}
		return null;
	}

	public Rectangle2D getMiniatureBound(int index) {
		// Index must also be below miniatures.size(), or get throws.
		if (index < 0 || index > NB_MAX_MINIATURE) {
			return null;
		}

		return miniatures.get(index).getBounds();
	}

	private List<WToolNode> getOverlappingLogsCandidates(Document doc, double dist, WToolNode root) {
		if (doc == null) {
			return new ArrayList<>();
		}

		// Candidates lie within 2 × dist of root, so getAbsoluteDominant can check each candidate
		// against its own neighbours up to dist away. A graph that is not a WToolNode throws
		// ClassCastException.
		Set<WToolNode> nodes = doc.getLogicalManager()
				.stream(WithGPSPos.class, dataTypes.stream().mapToInt(Integer::intValue).toArray())
				.map(l -> (WToolNode) doc.getGraphicManager().getMediator().getGraph((Logical) l))
				.filter(tg -> tg.getParentPage() == root.getParentPage()
						&& tg.getCoord().distance(root.getCoord()) <= (2 * dist))
				.collect(Collectors.toSet());

		// Set order is unspecified; organizeOverlaps sorts by priority afterwards.
		return nodes.stream().toList();
	}

	/**
	 * Indicates if this is the dominant tool among all the logs.
	 */
	public boolean isDominant() {
		WToolNode dom = getDominant();
		// An empty overlap list means the node stands alone and counts as dominant.
		return dom == null || dom == this;
	}

	/**
	 * Get the dominant of this tooNode.
	 */
	public WToolNode getDominant() {
		// The list is sorted by priority, so index 0 is the dominant.
		return overlappingTools.isEmpty() ? null : overlappingTools.get(0);
	}

	private boolean isDrawable() {
		if (!isVisible()) {
			return false;
		}

		// If icon is to draw null, dont draw tool
		ToolDrawImage docImg = getImageToDisplay();
		if (docImg == null) {
			return false;
		}
		return true;
	}

	private void updateIcon() {
		_icon.setDisplayMode(displayMode);
		_icon.setScaleFactor(scaleFactor);

		_icon.setWidth(_width);
		_icon.setHeight(_height);

		_icon.setConnectedNode(isConnectedNode());

		// Set icon color
		Color fillColor = getFillColor(); //property already set in toolGraph
		_icon.setCenterColor(fillColor);
		// In NO_ICON the ring takes the fill colour, so the dot is one colour; otherwise the
		// background colour, white by default.
		_icon.setRingColor(displayMode == WToolDisplayMode.NO_ICON ? fillColor : getBgColor(Color.WHITE));

		_icon.setDocImg(getImageToDisplay());
	}

	private void updateOverLapping() {

		// Example: at scale 1, dist is 57 px and distStatic 57 / 7 ≈ 8.14 px.
		double collisionDist = Math.max(0, DEFAULT_WIDTH * scaleFactor * 1d);

		// Used to know if this toolNode is the dominant. If isDominant is false, it
		// won't be drawn
		overlappingTools.clear();

		List<WToolNode> logsCandidate = getOverlappingLogsCandidates(getParentDoc(), collisionDist, this);

		// Find all this tool with coord close to this
		overlappingTools.addAll(getFilteredOverlappingTool(collisionDist, collisionDist / 7,
				logsCandidate, false));

	}

	private void updateMiniatures() {

		// mise a jour des miniature selon l'état de dominance
		miniatures.clear();
		if (isDominant()) {
			// on recupere les miniatures de l'élément dominant
			miniatures.addAll(getToolNodeMiniatures());


			// Si c'est le cas, je regarde si mes outils superposés ont des miniatures à
			// afficher.
			// Je fait cela à chaque draw, car les miniatures changes en fonction des
			// simulations.
			for (int i = 1; i < overlappingTools.size(); i++) {
				// Index 0 is this node, so overlapped tools start at 1. Each keeps its group for
				// its own hit tests.
				WToolNode wToolNode = overlappingTools.get(i);
				List<ToolNodeMiniature> group = new ArrayList<>();
				group.add(new ToolNodeMiniature(wToolNode));
				group.addAll(wToolNode.getToolNodeMiniatures());
				wToolNode.setMiniatures(group);
				miniatures.addAll(group);
			}

			for (int i = 0; i < miniatures.size(); i++) {
				ToolNodeMiniature miniature = miniatures.get(i);
				double cx = _x;
				// At scale 1 this is 32.57 + 8.14 ≈ 40.71 px above the anchor.
				double cy = _y - _height / 2d - (_height - _width);
				var bounds = _icon.computeMiniatureBounds(NB_MAX_MINIATURE, miniatures.size(), i, cx, cy);
				miniature.setBounds(bounds);
			}

			// Je les mets à jour pour l'affichage selection.
			for (int i = 1; i < overlappingTools.size(); i++) {
				// Runs after every bound is set, so each dominated tool can find its miniature
				// rectangle.
				WToolNode wToolNode = overlappingTools.get(i);
				wToolNode.updateRessourcesFromDominant(this);
			}
		}
	}

	private void setMiniatures(List<ToolNodeMiniature> miniatures) {
		this.miniatures.clear();
		this.miniatures.addAll(miniatures);
	}

	private void updateRessourcesFromDominant(WToolNode dom) {

		this.drawable = isDrawable();
		if (!drawable) {
			return;
		}

		// Update miniature AFTER updating overlappingtools and miniatures property

		// On prend le bounds de la miniature associée à la tool node.
		var rect = dom.getToolAsMiniatureBound(this);
		if (rect != null) {
			// Selection bounds become the miniature, so clicking it selects the dominated tool.
			_boundsSelect.setRect(rect);
		}

		refreshHeatPoint();

		m_alignBounds.setRect(_boundsSelect);
		notifyObservers(1);
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// Must run on the event dispatch thread.
		assert (CvtEventQueue.isDispatchThread());

		this.drawable = isDrawable();
		if (!drawable) {
			return;
		}

		// Compute widthi and height of draw.
		if (displayMode == WToolDisplayMode.NO_ICON) {
			// if not significant is, dont compute overlapping tool.
			overlappingTools.clear();
			_height = DEFAULT_WIDTH / 7d;
			_width = DEFAULT_WIDTH / 7d;

			updateIcon();

			_boundsSelect.setRect(_x - _width / 2d - getWidthHeatPoint() / 2d, _y - _height / 2d - getWidthHeatPoint() / 2d,
					_width + getWidthHeatPoint(), _height + getWidthHeatPoint());
		} else {
			updateOverLapping();

			// Dominated nodes keep the bounds their dominant gives them through
			// updateRessourcesFromDominant.
			if (!isDominant()) {
				// if not dominant, don't update other ressources
				return;
			}

			_width = DEFAULT_WIDTH * scaleFactor;
			_height = DEFAULT_HEIGHT * scaleFactor;

			updateIcon();

			updateMiniatures();

			// The icon sits above the anchor, from _y - _height to _y, with half the heat-point
			// width of margin on each side and an extra half below.
			_boundsSelect.setRect(_x - _width / 2d - getWidthHeatPoint() / 2d, _y - _height - getWidthHeatPoint() / 2d,
					_width + getWidthHeatPoint(), _height + getWidthHeatPoint() + getWidthHeatPoint() / 2d);

			// getMiniatureBound returns null past NB_MAX_MINIATURE, so those miniatures do not
			// widen the bounds.
			for (int i = 0; i < this.miniatures.size(); i++) {
				Rectangle2D rect = getMiniatureBound(i);
				if (rect != null) {
					_boundsSelect.add(rect);
				}

			}

			if (displayMode == WToolDisplayMode.ICON) {
				_drawTxt.setBorder(0);
				_drawTxt.setInterLine(1);
				_drawTxt.setXAlignment(2);

				// g is null when called from computeScaleFactor; if the view also has no graphics,
				// the text keeps its last size.
				if (g == null) {
					g = getViewGraphics();
				}

				if (g != null) {
					computeDrawInfoDimension(g);
				}

				// Label centred horizontally, 8 px below the anchor.
				_drawTxt.setCoord(_x - _drawTxt.getWidth() / 2d, _y + 8);
				_boundsSelect.add(_drawTxt.getRectangle2D());

				ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);
				// Rounded background for txt.
				rectPAintcfg.setRoundedRect(true);
				rectPAintcfg.setBgColor(Color.WHITE);
			}
		}

		refreshHeatPoint();

		m_alignBounds.setRect(_boundsSelect);
		notifyObservers(1);
	}

	public void computeScaleFactor(ToolGraphContainer page) {
		// Reset on every call; finally makes updateRessources run on every return path.
		scaleFactor = 1d;
		displayMode = WToolDisplayMode.ICON;

		try {
			if (page == null) {
				return;
			}
			if (page instanceof WMiniMap) {
				displayMode = WToolDisplayMode.NO_ICON;
				return;
			}

			double dMin = page.getDMin();

			if (dMin <= 0) {
				return;
			}

			double minVal = 28.5d; // in px
			double maxVal = DEFAULT_HEIGHT; // in px

			// Below 28.5 px a dot. Up to 65.14 px a scaled icon, e.g. dMin 32.57 gives scale 0.5.
			// Above that, full size.
			if (dMin < minVal) {
				displayMode = WToolDisplayMode.NO_ICON;
			} else if (dMin < maxVal) {
				displayMode = WToolDisplayMode.ICON_SCALE;
				scaleFactor = dMin / maxVal;
			}
		} finally {
			updateRessources(null);
		}

	}

	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();

		if (_pointSrc == null) {
			_pointSrc = new Point2D.Double();
		}
		// Source and destination are both the anchor, so links meet the icon base.
		_pointSrc.setLocation(_x, _y);

		// heatPoint and Src are the same
		if (_pointDst == null) {
			_pointDst = new Point2D.Double();
		}
		_pointDst.setLocation(_x, _y);
	}

	@Override
	public double getLatitude() {
		Logical log = getLogical();
		if (!(log instanceof WithGPSPos)) {
			return Double.NaN;
		}
		return ((WithGPSPos) log).getLatitude();
	}

	@Override
	public double getLongitude() {
		Logical log = getLogical();
		if (!(log instanceof WithGPSPos)) {
			return Double.NaN;
		}
		return ((WithGPSPos) log).getLongitude();
	}

	@Override
	protected boolean displayReticule() {
		// Needs the Display/Reticule option as well as the parent's rule.
		if (!getParentDoc().getApplOptions().isProperty("Display", "Reticule"))
			return false;
		return super.displayReticule();
	}

	@Override
	public boolean isResizable() {
		return false;
	}

	/**
	 * Get all tools for which points are in [coord - distMax, coord + distMax]
	 * range and order it by priority.
	 */
	private static List<WToolNode> organizeOverlaps(double dist, double distStatic, WToolNode ref,
			List<WToolNode> overlappingLogsCandidates, boolean isDominant) {

		// Find all this tool with coord close to this
		return overlappingLogsCandidates.stream()
				.filter(wtoolNode -> {
					// Two static nodes overlap only within distStatic; any pair with a moving node
					// uses dist.
					return (ref.isStatic() && wtoolNode.isStatic()
							&& ref.getCoord().distance(wtoolNode.getCoord()) <= distStatic)
							|| (!(ref.isStatic() && wtoolNode.isStatic())
									&& ref.getCoord().distance(wtoolNode.getCoord()) <= dist);
				})
				.filter(wtoolNode -> !isDominant || comparePriority(ref, wtoolNode) <= 0)
				.sorted(WToolNode::comparePriority)
				.toList();
	}

	private List<WToolNode> getFilteredOverlappingTool(double dist, double distStatic, List<WToolNode> allCandidates,
			boolean isDominant) {
		// distStatic must not exceed dist.
		assert (distStatic <= dist) : distStatic + ">" + dist;

		// Used to know if this toolNode is the dominant. If isDominant is false, it
		// won't be drawn.
		List<WToolNode> toolsOverlaps = organizeOverlaps(dist, distStatic, this, allCandidates, isDominant);

		// Cas trivial du dominant.
		if (toolsOverlaps.isEmpty()) {
			return toolsOverlaps;
		}

		// Keeps only tools whose own dominant resolves to this, so a tool closer to a stronger
		// node is not claimed twice.
		if (toolsOverlaps.getFirst() == this) {
			// Si le premier est lui même, recherche de tout l'ensemble de superposés avec lui même comme dominant.
			return toolsOverlaps.stream()
					.filter(tool -> {
						if (tool == this) {
							return true;
						}
						WToolNode localDominant = tool.getAbsoluteDominant(dist, distStatic, tool, allCandidates);
						return localDominant == this;
					}).toList();

		}

		// With isDominant true, tools ranking above that dominant are dropped, so it heads its own
		// list.
		WToolNode localDominant = getAbsoluteDominant(dist, distStatic, this, allCandidates, toolsOverlaps);

		return localDominant.getFilteredOverlappingTool(dist, distStatic, allCandidates, true);

	}




	/**
	 * Static nodes use the tighter distStatic; WToolVehicule returns false.
	 */
	public boolean isStatic() {
		return true;
	}

	private WToolNode getAbsoluteDominant(double dist, double distStatic, WToolNode tool, List<WToolNode> allCandidates) {
		// Si se trouvant sur les coordonées d'un autre avec une priorité plus importante, ce avec priorité inferieur n'est pas la dominante.
		// Superieur -> prioritaire
		List<WToolNode> overlappingTools = organizeOverlaps(dist, distStatic, tool, allCandidates, false);

		// Quand rien n'est superposée
		if (!overlappingTools.contains(this)) {
			// Null when tool does not overlap this node.
			return null;
		}

		return getAbsoluteDominant(dist, distStatic, tool, allCandidates, overlappingTools);
	}

	/**
	 * @param overlappingTools les candidats pour tool à être l'outil dominant. Il doivent être superposés à tool.
	 */
	private WToolNode getAbsoluteDominant(double dist, double distStatic, WToolNode tool, List<WToolNode> allCandidates,
			List<WToolNode> overlappingTools) {

		// Si superposé, chercher le dominant en cascade.
		for (WToolNode dominantCandidate : overlappingTools) {

			// On compare jusqu'a soit toi-même soit un qui est dominé par toi.
			if (dominantCandidate == tool) {
				// Candidates come in priority order, so reaching tool means no higher one took it.
				return tool;
			}

			WToolNode absolutDominant = dominantCandidate.getAbsoluteDominant(dist, distStatic, dominantCandidate, allCandidates);

			// A higher candidate's dominant wins only if it also overlaps tool.
			if (absolutDominant != null && overlappingTools.contains(absolutDominant) && overlappingTools.contains(this)) {
				// Attention, quand c'est "overlappingTools" c'est parceque cette liste est
				// filtrée avec les tool qui se superposent à dominantCandidate.
				return absolutDominant;
			}

		}

		// Si personne ne me domine <=> ce que je suis dominant.
		return this;
	}


	private static int comparePriority(WToolNode t1, WToolNode t2) {
		// Both nodes need a logical, or this throws NullPointerException.
		int dataType1 = t1.getLogical().getDataType();
		int dataType2 = t2.getLogical().getDataType();

		if (dataType1 != dataType2) {
			// A lower dataTypes index sorts first and wins. An unlisted type gets -1 and ranks
			// above every listed one. Ties go to the lower creation index.
			return Integer.compare(dataTypes.indexOf(dataType1), dataTypes.indexOf(dataType2));
		}
		return Long.compare(t1.getCreateIdx(), t2.getCreateIdx());
	}

	public Collection<? extends ToolDrawImageProvider> getAdditionalDrawImages() {
		// Only in simulation, and only for ProtoComponent logicals.
		if (isModeSimul()) {
			Logical logical = getLogical();
			if (logical instanceof ProtoComponent) {
				return ((ProtoComponent) logical).getAdditionalDrawImages(getSimulator());
			}
		}

		return List.of();
	}

	@Override
	public final ToolDrawImage getImageToDisplay() {
		return WToolWithIcon.super.getImageToDisplay();
	}

	@Override
	public boolean insideAlignBounds(double x, double y) {
		// Inside a miniature, the hit counts only if the miniature refers to this node.
		int miniatureId = getMiniatureInsideBounds(x, y, false);
		if (miniatureId < 0) {
			return super.insideAlignBounds(x, y);
		}

		return miniatures.get(miniatureId).getToolRef().equals(this);
	}

	@Override
	public boolean inside(double x, double y) {

		int miniatureId = getMiniatureInsideBounds(x, y, false);
		if (miniatureId < 0) {
			return super.inside(x, y);
		}

		return miniatures.get(miniatureId).getToolRef().equals(this);
	}


	public int getMiniatureInsideBounds(double x, double y, boolean onlyTool) {

		// No miniatures are hit-tested in NO_ICON.
		if (displayMode == WToolDisplayMode.NO_ICON) {
			return -1;
		}

		for (int i = 0; i < miniatures.size(); i++) {
			ToolNodeMiniature miniature = miniatures.get(i);
			Rectangle2D bounds = miniature.getBounds();
			if (bounds != null && bounds.contains(x, y)) {
				// The first containing miniature decides; with onlyTool, an image miniature
				// returns -1 instead of continuing.
				if (!onlyTool || miniature.isToolNodeMiniature()) {
					return i;
				}
				return -1;
			}
		}
		return -1;
	}


	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
		// Dominated nodes send link endpoints to the dominant, so links attach to the visible
		// icon.
		WToolNode toolNode = getDominant();
		if (toolNode != null && toolNode != this) {
			return toolNode.getRealPtSrc(askingLink, specPoint);
		}
		return _pointSrc;
	}

	@Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
		WToolNode toolNode = getDominant();
		if (toolNode != null && toolNode != this) {
			return toolNode.getRealPtDst(askingLink, specPoint);
		}

		return _pointDst;
	}

}
