/*
 * Anchor flag of a graph, plus static helpers that copy, write and read it. Each helper checks
 * with instanceof whether the relative and auto-resizable sub-interfaces apply and then handles
 * their properties too. The XML names anchor, anchorPos, anchorMarginX, anchorMarginY and
 * anchorAuto must match between writeAttributXML and readExternalXML, or saved values will not
 * load back.
 */
package Cvt.Graphic;

import Cvt.Import.XMLHelperReader;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public interface WithAnchor {

 public boolean isAnchor();

 public void setAnchor(boolean a);

 /**
  * Copies only what both sides support. If src is not a WithAnchor, the anchor flag of dst is left
  * unchanged.
  */
 static void copy(WithAnchor dst, ToolGraph src) {
  if (src instanceof WithAnchor srcA) {
   dst.setAnchor(srcA.isAnchor());
  }
  if (dst instanceof WithAnchorRelative tgRel && src instanceof WithAnchorRelative srcRel) {
   tgRel.setAnchorPosition(srcRel.getAnchorPosition());
   tgRel.setAnchorMarginX(srcRel.getAnchorMarginX());
   tgRel.setAnchorMarginY(srcRel.getAnchorMarginY());
  }
  if (dst instanceof WithAnchorAutoResizable tgRel && src instanceof WithAnchorAutoResizable srcRel) {
   tgRel.setAutoResizable(srcRel.isAutoResizable());
  }
 }

 static void writeAttributXML(WithAnchor tg, IndentWriter out) throws IOException {
  // The default values passed here (false, null, 0) match the fallbacks used when reading.
  XMLUtils.writePropertyXML(out, "anchor", CvtBool.False, new CvtBool(tg.isAnchor()));
  if (tg instanceof WithAnchorRelative tgRel) {
   XMLUtils.writeEnumPropertyXML(out, "anchorPos", null, tgRel.getAnchorPosition());
   XMLUtils.writePropertyXML(out, "anchorMarginX", Integer.valueOf(0), Integer.valueOf(tgRel.getAnchorMarginX()));
   XMLUtils.writePropertyXML(out, "anchorMarginY", Integer.valueOf(0), Integer.valueOf(tgRel.getAnchorMarginY()));
  }
  if (tg instanceof WithAnchorAutoResizable tgRel) {
   XMLUtils.writePropertyXML(out, "anchorAuto", CvtBool.False, Boolean.valueOf(tgRel.isAutoResizable()));
  }
 }

 static void readExternalXML(WithAnchor tg, Map attMap, XMLHelperReader helper) throws SAXParseException {
  tg.setAnchor(XMLUtils.readBoolPropertyXML(attMap, helper, "anchor", Boolean.valueOf(false)));
  if (tg instanceof WithAnchorRelative tgRel) {
   tgRel.setAnchorPosition((AnchorPosition) XMLUtils.readEnumPropertyXML(attMap, helper, "anchorPos", AnchorPosition.class, null));
   // Margins are read as long values and narrowed to int.
   tgRel.setAnchorMarginX(XMLUtils.readLongPropertyXML(attMap, helper, "anchorMarginX", Long.valueOf(0)).intValue());
   tgRel.setAnchorMarginY(XMLUtils.readLongPropertyXML(attMap, helper, "anchorMarginY", Long.valueOf(0)).intValue());
  }
  if (tg instanceof WithAnchorAutoResizable tgRel) {
   tgRel.setAutoResizable(XMLUtils.readBoolPropertyXML(attMap, helper, "anchorAuto", Boolean.valueOf(false)));
  }
 }
}
