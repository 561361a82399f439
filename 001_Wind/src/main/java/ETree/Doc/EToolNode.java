package ETree.Doc;

import Cvt.Box.BoxEditOneLog;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNodeAbstract;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import ETree.EApplOptionsCreator;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Node of an event tree (initiating event, barrier node, sequence). A node may be hidden, when the
 * branches it belongs to are folded.
 */
public abstract class EToolNode extends ToolNodeAbstract {

	private boolean _hidden;

	public boolean getHidden() {
		return _hidden;
	}

	public void setHidden(boolean hidden) {
		_hidden = hidden;
	}

	/** A click of the creation mode out of any graph puts a new node there. */
	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);
		if (_selectGraph == null) {
			m_ParentDoc = doc;
			_x = e.getX();
			_y = e.getY();
		}
	}

	/** The logical of the node is edited in the row of the table of its type. */
	@Override
	public void setProperties() {
		Logical log = getLogical();
		if (log != null) {
			BoxEditOneLog.editLogical(this, ELogDefineFactory.MNG_TYPE, log.getDataType());
		}
	}

	/** Links leave the node on its right and come in on its left. */
	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();
		_pointSrc.setLocation(_x + _width, _y + _height / 2);
		_pointDst.setLocation(_x, _y + _height / 2);
	}

	/** A box around the text of the node, at least as large as the "Size" option of its key. */
	protected void updateBox(Graphics2D g) {
		if (g == null) {
			g = getViewGraphics();
		}
		_drawTxt.setBorder(2);
		_drawTxt.forceWidth(0);
		_drawTxt.forceHeight(0);
		computeDrawInfoDimension(g);
		Object size = getOption(getOptionKey(), EApplOptionsCreator.SIZE);
		double min = size instanceof Number n ? n.doubleValue() : 0;
		_width = Math.max(min, _drawTxt.getWidth());
		_height = Math.max(min, _drawTxt.getHeight());
		_drawTxt.forceWidth(_width);
		_drawTxt.forceHeight(_height);
		_drawTxt.setCoord(_x, _y);
		super.updateRessources(g);
	}

	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
		_hidden = ((EToolNode) src)._hidden;
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		if (_hidden) {
			out.write(" hidden=\"true\"");
		}
	}

	@Override
	public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(map, helper);
		_hidden = XMLUtils.readBoolPropertyXML(map, helper, "hidden", false);
	}
}
