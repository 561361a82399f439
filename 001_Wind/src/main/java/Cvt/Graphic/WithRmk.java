package Cvt.Graphic;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * Graphs that carry remark rectangles addressed by index. The defaults describe one remark at
 * IDX_DESC, with its property name, config key and width/height option names; other indices give
 * null or -1.
 */
public interface WithRmk {

 public static final int IDX_DESC = 0;

 public DescRectAbstract getRmk(int index);

 public default int getRmkCount() {
  return 1;
 }

 default Dimension getRmkSize(int i) {
  DescRectAbstract rmk = getRmk(i);
  return new Dimension(rmk.getWidth(), rmk.getHeight());
 }

 /**
  * Keys run from 0 to getRmkCount() - 1, and each size is a new Dimension taken from the remark's
  * current width and height.
  */
 default Map<Integer, Dimension> getRmkSizes() {
  Map<Integer, Dimension> map = new HashMap<>();
  for (int i = 0; i < getRmkCount(); i++) {
   map.put(i, getRmkSize(i));
  }
  return map;
 }

 default public DescRectAbstract getRmk() {
  return getRmk(IDX_DESC);
 }

 default String getRmkProperty(int i) {
  if (i == IDX_DESC) {
   return "Desc";
  } else {
   return null;
  }
 }

 default int getRmkConfigKey(int i) {
  if (i == IDX_DESC) {
   return ToolGraph.RMK_CONFIG_ID;
  } else {
   return -1;
  }
 }

 default String getRmkOption(int i, boolean forWidth) {
  if (i == IDX_DESC) {
   if (forWidth) {
    return "RmkWidth";
   } else {
    return "RmkHeight";
   }
  } else {
   return null;
  }
 }
}
