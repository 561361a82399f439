/*
 * Second SAX pass over a document file, run after the creation pass has built the logicals and
 * graphics. Elements are matched by id to those objects, which then read their own attributes.
 * Logicals enter the data manager when their element ends. Graphics are read against a current
 * page that follows the top-level pages in order and is pushed and popped around groups. Other
 * sections go to the general info, mediator, print options, options or result bank, and
 * adjustModel finishes the model once the whole file is read.
 */
package Cvt.Import;

import Cvt.Export.PrintOptions;
import Cvt.GeneralInfo;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Second reading of a document file, once everything is created: reads the logicals and adds them
 * to the data manager, connects the graphics, the graphics to their logicals (mediator), and
 * reads the general information, the options, the print options and the result bank.
 */
public class XMLDocConnectHandler extends XMLDocumentHandler {

	/**
	 * Index of the next top-level page to match; page elements beyond the manager's page count
	 * leave the previous current page in place.
	 */
	private int _pageIdx = 0;

	public XMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	public int getStartingState() {
		return 1;
	}

	// ----------------------------------------------------------------- logicals

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		if (isLogicalElement()) {
			readLogical(attribMap);
			return;
		}
		startLawOrFL(realName, attribMap);
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
		if (isLogicalElement()) {
			Logical log = getLogical(attribMap);
			if (log != null) {
				// The logical is added when its element ends, after its content is read;
				// addDataToManager skips it when the manager already holds it.
				addDataToManager(log.getDataType(), log);
			}
			return;
		}
		endLawOrFL(realName, attribMap);
	}

	/** Reads the logical of the element (created by the first reading). */
	protected Logical readLogical(Map attribMap) throws SAXException {
		Logical log = getLogical(attribMap);
		if (log == null) {
			return null;
		}
		log.readExternalXML(attribMap, this);
		attribMap.put("@Logical", log);
		attribMap.put("@LogPropParent", log);
		return log;
	}

	/** Adds the logical read, with its formulas, to the data manager. */
	protected void addDataToManager(int dataType, Logical log) {
		DataManager mng = _doc.getLogicalManager();
		if (!mng.contains(dataType, log)) {
			mng.addLogicalSilently(log);
		}
	}

	// ----------------------------------------------------------------- graphics

	@Override
	protected void startGraphic(String realName, Map attribMap) throws SAXException {
		// A page inside a grf element belongs to a group and is skipped here; only top-level pages
		// advance _pageIdx.
		if ("page".equals(realName) && getFatherEntity("grf") == null) {
			if (_pageIdx < _doc.getGraphicManager().getNbrPage()) {
				_curPage = _doc.getGraphicManager().getPages().get(_pageIdx++);
			}
			return;
		}
		if ("grf".equals(realName)) {
			Long id = longAttr(attribMap, "id");
			// A missing id or an id unknown to the first pass skips the element without storing
			// "@Graphic".
			ToolGraph tg = id == null ? null : (ToolGraph) _graphics.get(id);
			if (tg == null) {
				return;
			}
			tg.readExternalXML(attribMap, this);
			attribMap.put("@Graphic", tg);
			if (tg instanceof ToolGroup) {
				// Entering a group pushes the current page and makes the group's inner page
				// current: with page P and group G the stack becomes [P], and when G ends P is
				// current again.
				_pageStack.add(_curPage);
				_curPage = ((ToolGroup) tg).getGroup();
			}
		}
	}

	@Override
	protected void endGraphic(String realName, Map attribMap) throws SAXException {
		// Only a grf that stored a group under "@Graphic" pops, so skipped grf elements leave the
		// stack untouched.
		if ("grf".equals(realName) && attribMap.get("@Graphic") instanceof ToolGroup && !_pageStack.isEmpty()) {
			_curPage = _pageStack.remove(_pageStack.size() - 1);
		}
	}

	// ----------------------------------------------------------------- other sections

	@Override
	protected void startOther(String realName, Map attribMap) throws SAXException {
		switch (realName) {
		case GeneralInfo.ID_XML:
			_doc.getGenInfo().readExternalXML(attribMap, this);
			attribMap.put("@LogPropParent", _doc.getGenInfo());
			return;
		case Cvt.ModificationMadeByUser.ID_XML:
			// A modification is kept only when it appears inside the general info element.
			if (getFatherEntity(GeneralInfo.ID_XML) != null) {
				Cvt.ModificationMadeByUser modif = new Cvt.ModificationMadeByUser();
				modif.readAttributsXML(attribMap, this);
				_doc.getGenInfo().getModifications().add(modif);
			}
			return;
		case "connect":
			_doc.getMediator().readConnectXML(attribMap, this);
			return;
		case PrintOptions.ID_XML:
			_doc.getPrintOptions().readExternalXML(attribMap, this);
			return;
		case "textconf":
		case "shapeconf":
			// text and shape styles of the print options (PrintOptions.writeExternalXML)
			Long id = longAttr(attribMap, "id");
			String value = attr(attribMap, "value");
			// A style is set only inside print options and with both id and value present;
			// otherwise the element is ignored.
			if (getFatherEntity(PrintOptions.ID_XML) != null && id != null && value != null) {
				Cvt.Export.PrintOptionTextConfID confId = Cvt.Export.PrintOptionTextConfID.valueOf(id.intValue());
				if ("textconf".equals(realName)) {
					_doc.getPrintOptions().setTextPaintConfiguration(confId, Util.Graphics.TextPaintConfiguration.valueOf(value));
				} else {
					_doc.getPrintOptions().setShapePaintConfiguration(confId, Cvt.Util.Draw.ShapePaintConfiguration.valueOf(value));
				}
			}
			return;
		case "bank":
			if (_doc.getResultBank() != null) {
				_doc.getResultBank().readExternalXML(attribMap, this);
			}
			return;
		default:
			startLawOrFL(realName, attribMap);
		}
	}

	@Override
	protected void endOther(String realName, Map attribMap) throws SAXException {
		if ("option".equals(realName) && getFatherEntity("options") != null) {
			// An option may carry its value as element text: trimmed "@Char" content such as " 3 "
			// becomes the value "3".
			if (attribMap.get("value") == null && attribMap.get("@Char") != null) {
				attribMap.put("value", attribMap.get("@Char").toString().trim());
			}
			// A SAXException still stops the reading, but any other failure on one option becomes
			// a warning and reading goes on.
			try {
				_doc.getDocOptions().readExternalXML(attribMap, this);
			} catch (SAXException e) {
				throw e;
			} catch (Exception e) {
				_messages.addWarning("Option " + attribMap.get("key") + "/" + attribMap.get("id") + " not read: " + e.getMessage());
			}
			return;
		}
		endLawOrFL(realName, attribMap);
	}

	/**
	 * Once the whole file is read: data manager ready for new logicals, print options linked to the
	 * images of the document, document unmodified.
	 */
	@Override
	public void adjustModel(boolean specificToModule) {
		DataManager mng = _doc.getLogicalManager();
		for (Object o : _logicals.values()) {
			Long create = ((Logical) o).getLongProperty(Logical.PROP_CREATE);
			// Raises the next index past the largest creation index read: with values 4 and 9 and
			// a next index of 5, it becomes 10.
			if (create != null && create.longValue() >= mng.getNextIdx()) {
				mng.setNextIdx(create.longValue() + 1);
			}
		}
		_doc.getPrintOptions().initialise(_doc);
		Page page = _doc.getCurrentPage();
		if (page != null) {
			_doc.setCurrentPage(page);
		}
	}
}
