/*
 * First reading pass over a document file. It builds the logicals, pages and graphics and
 * registers them in the shared maps by creation index so the connecting pass can find them.
 * Elements reach it through the base class's section dispatch: children of logicals-manager go to
 * startLogical and those of graphics-manager to startGraphic, while the other and exporter hooks
 * do nothing here. Each created object is also stored in its element's attribute map under an "@"
 * key, where child elements and the end handlers look it up. A group graphic pushes the current
 * page on _pageStack and makes its inner page current until its element ends.
 */
package Cvt.Import;

import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogPage;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Bean.CvtLong;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * First reading of a document file: creates the logicals (registered by creation index, not yet
 * read), the pages and the graphics.
 */
public class XMLDocCreateHandler extends XMLDocumentHandler {

	/** Graphics of the framework, by class name (modules add theirs through their definitions). */
	private static final String[] BASE_GRAPHICS = { "Cvt.Graphic.ToolComment", "Cvt.Graphic.ToolDynaField", "Cvt.Graphic.ToolCourbe",
			"Cvt.Graphic.ToolGroup", "Cvt.Graphic.ToolGlue", "Cvt.Graphic.ToolPage", "Cvt.Graphic.ToolLine", "Cvt.Graphic.ToolRectangle",
			"Cvt.Graphic.ToolEllipse", "Cvt.Graphic.ToolPolygon", "Cvt.Graphic.ToolCross", "Cvt.Graphic.ToolDraw",
			"ETree.Doc.EToolSequenceColumn" };

	/**
	 * Stays true until a page has been made current, so the first page read becomes the current
	 * page by default.
	 */
	private boolean _firstPage = true;

	public XMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public XMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	public int getStartingState() {
		// Returns 0, which marks the creation pass for objects that read themselves.
		return 0;
	}

	// ----------------------------------------------------------------- logicals

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		// The section element only carries next-id, which sets the manager's next creation index;
		// it is skipped when the file is appended to an open document.
		if (LOGICALS.equals(realName)) {
			Long next = longAttr(attribMap, "next-id");
			if (next != null && !_appendDoc) {
				_doc.getLogicalManager().setNextIdx(next);
			}
			return;
		}
		// Only direct children of logicals-manager are logicals; deeper elements are ignored in
		// this pass.
		if (!isLogicalElement()) {
			return;
		}
		Logical log = createLogical(realName, attribMap);
		if (log == null) {
			_messages.addWarning("Unknown element " + realName + " (line " + (_locator == null ? "?" : _locator.getLineNumber()) + ")");
			return;
		}
		Long id = longAttr(attribMap, "id");
		log.setDoc(_doc);
		// Registering the id lets references by index, such as findLogical, resolve; in a fresh
		// document the file's index also becomes the PROP_CREATE property.
		if (id != null) {
			_logicals.put(id, log);
			if (!_appendDoc) {
				log.setProperty(Logical.PROP_CREATE, new CvtLong(id));
			}
		}
		// Lets getLogical return this object without a lookup by id.
		attribMap.put("@Logical", log);
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
	}

	/**
	 * Logical of the element: the class of the definition whose XML key is realName, else one of
	 * the logicals of the framework.
	 */
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		DataManager mng = _doc.getLogicalManager();
		// Resolution order: the manager's own XML factory, then a LogTypeDefine whose XML key
		// matches and that has a class (built through its no-argument constructor, with a
		// reflection failure rethrown as a SAXParseException at the current position), then the
		// framework switch. A null result makes the caller add a warning.
		Logical own = mng.createLogicalFromXML(realName);
		if (own != null) {
			return own;
		}
		for (LogTypeDefine def : mng.getLogTypeDefines()) {
			if (realName.equals(def.getXmlKey()) && def.getLogClass() != null) {
				try {
					return def.getLogClass().getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new SAXParseException(e.getMessage(), _locator, e);
				}
			}
		}
		switch (realName) {
		case LogPage.ID_XML:
			return new LogPage();
		case LogComment.ID_XML:
			return new LogComment();
		case LogDynaField.ID_XML:
			return new LogDynaField();
		case LogVar.ID_XML:
			return new LogVar();
		case LogCst.ID_XML:
			return new LogCst();
		case LogFile.ID_XML:
			return new LogFile();
		case Cvt.Att.Attribut.ID_XML:
			return new Cvt.Att.Attribut();
		case "courbe":
			return new Cvt.Courbe.CourbeControleur();
		default:
			return null;
		}
	}

	// ----------------------------------------------------------------- graphics

	@Override
	protected void startGraphic(String realName, Map attribMap) throws SAXException {
		switch (realName) {
		case GRAPHICS:
			if (!_appendDoc) {
				// A fresh document starts with an empty page list; when appending, the existing
				// pages are kept and new ones are added after them.
				_doc.getGraphicManager().setPages(new ArrayList<>());
			}
			return;
		case "page":
			// A page element nested anywhere inside a grf belongs to that graphic and creates no
			// Page.
			if (getFatherEntity("grf") != null) {
				return;
			}
			Page page = new Page(_doc);
			page.setName(attr(attribMap, "name"));
			Long w = longAttr(attribMap, "width");
			Long h = longAttr(attribMap, "height");
			// The size is set only when both width and height are present.
			if (w != null && h != null) {
				page.setSize(new Dimension(w.intValue(), h.intValue()));
			}
			Double zoom = floatAttr(attribMap, "zoom");
			if (zoom != null) {
				page.setZoom(zoom);
			}
			Long mng = longAttr(attribMap, "mng");
			Long type = longAttr(attribMap, "type");
			// A missing mng falls back to the type of the document's logical manager, and a
			// missing type falls back to 0.
			page.setMngType(mng == null ? _doc.getLogicalManager().getType() : mng.intValue());
			page.setPageType(type == null ? 0 : type.intValue());
			_doc.getGraphicManager().addPage(page);
			// The first page, or any later page with current="true", becomes current; several
			// flagged pages leave the last one current.
			if (_firstPage || "true".equals(attribMap.get("current"))) {
				_doc.setCurrentPage(page);
				_firstPage = false;
			}
			_curPage = page;
			attribMap.put("@Page", page);
			return;
		case "grf":
			ToolGraph tg = createGraphic(attr(attribMap, "t"), attribMap);
			if (tg == null) {
				_messages.addWarning("Unknown graphic " + attribMap.get("t"));
				return;
			}
			// graphics are written in the order of their page: one not placed yet goes at its end
			Long idx = longAttr(attribMap, "idx");
			// With 3 graphics already on the current page, an idx of 3 or more is dropped before
			// readExternalXML runs.
			if (idx != null && idx >= _curPage.size()) {
				attribMap.remove("idx");
			}
			tg.readExternalXML(attribMap, this);
			// Keyed by the creation index after readExternalXML has read the attributes.
			_graphics.put(tg.getCreateIdx(), tg);
			attribMap.put("@Graphic", tg);
			// The children of a group are placed in the group's own page; endGraphic restores the
			// outer page.
			if (tg instanceof ToolGroup) {
				_pageStack.add(_curPage);
				_curPage = ((ToolGroup) tg).getGroup();
			}
			return;
		case "textconf":
		case "shapeconf":
			// text and shape styles of the graphic (ToolGraph.writeContentXML)
			Map grf = getFatherEntity("grf");
			Long id = longAttr(attribMap, "id");
			String value = attr(attribMap, "value");
			// Applied only when the enclosing grf produced a graphic and both id and value are
			// present.
			if (grf != null && grf.get("@Graphic") instanceof ToolGraph g && id != null && value != null) {
				if ("textconf".equals(realName)) {
					g.setFontCfg(TextPaintConfiguration.valueOf(value), id.intValue());
				} else {
					g.setShapePaintCfg(ShapePaintConfiguration.valueOf(value), id.intValue());
				}
			}
			return;
		default:
			return;
		}
	}

	@Override
	protected void endGraphic(String realName, Map attribMap) throws SAXException {
		// Pops only for a group graphic, matching the push in startGraphic; the empty check guards
		// against an unbalanced stack.
		if ("grf".equals(realName) && attribMap.get("@Graphic") instanceof ToolGroup && !_pageStack.isEmpty()) {
			_curPage = _pageStack.remove(_pageStack.size() - 1);
		}
	}

	/**
	 * Graphic of type t: the tool of the definition whose XML key is type (the model of the page
	 * first), else a framework one.
	 */
	protected ToolGraph createGraphic(String type, Map attribMap) {
		List<Class<?>> classes = new ArrayList<>();
		// Before any page, _curPage is null and only the document's defines are searched.
		DataManager pageMng = _curPage == null ? null : _doc.getLogicalManager().getSubManager(_curPage.getMngType());
		List<LogTypeDefine> defines = new ArrayList<>(pageMng == null ? List.of() : pageMng.getLogTypeDefines());
		defines.addAll(_doc.getLogicalManager().getLogTypeDefines());
		for (LogTypeDefine def : defines) {
			// A define whose XML key matches wins at once; every other tool class is kept for the
			// type-name search below.
			if (def.getToolClass() != null) {
				if (type.equals(def.getXmlKey())) {
					ToolGraph tg = newGraphic(def.getToolClass());
					if (tg != null) {
						return tg;
					}
				}
				classes.add(def.getToolClass());
			}
		}
		for (String name : BASE_GRAPHICS) {
			try {
				// Base classes that cannot be loaded are skipped.
				classes.add(Class.forName(name));
			} catch (ClassNotFoundException e) {
				// graphic not part of this program
			}
		}
		// Each candidate is instantiated and asked for its XML type; the first class whose type
		// equals t is returned, and null means no class matched.
		for (Class<?> cl : classes) {
			ToolGraph tg = newGraphic(cl);
			if (tg != null && type.equals(getXMLType(tg))) {
				return tg;
			}
		}
		return null;
	}

	private static ToolGraph newGraphic(Class<?> cl) {
		try {
			// Returns null on any reflection or runtime failure, including a ClassCastException
			// when the class is not a ToolGraph.
			return (ToolGraph) cl.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	/** Type written in the attribute t of the element of the graphic. */
	private static String getXMLType(ToolGraph tg) {
		try {
			// The method is looked up on ToolGraph and made accessible; invoke still runs a
			// subclass's override. On failure it returns null, which never equals a type.
			Method m = ToolGraph.class.getDeclaredMethod("getXMLType");
			m.setAccessible(true);
			return (String) m.invoke(tg);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	// ----------------------------------------------------------------- other sections

	@Override
	protected void startOther(String realName, Map attribMap) throws SAXException {
	}

	@Override
	protected void endOther(String realName, Map attribMap) throws SAXException {
	}

	/**
	 * Overridden with an empty body, so formulas and laws in the exporter section are not built
	 * during this pass.
	 */
	@Override
	protected void startExporter(String realName, Map attribMap) throws SAXException {
	}

	@Override
	protected void endExporter(String realName, Map attribMap) throws SAXException {
	}
}
