/*
 * Builds a tooltip panel for a tool: a header with an icon, title and family label, a separator,
 * and an info panel. The info panel is built by createSimulPanel when the document is in
 * simulation mode and by createEditPanel otherwise. Subclasses supply the family text and both
 * info panels, usually filling them with addProperty rows. Every label's style class is formed
 * from getStyle(), e.g. "tooltip.title".
 */
package Wind.Ui.ToolTip;

import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.MocaSimulationManager;

import Util.Math.CvtUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Res.ResWindIcon;
import Wind.Simul.WSimulator;
import Wind.Tools.WToolWithIcon;
import Wind.Ui.Component.Stylable;

import com.formdev.flatlaf.FlatClientProperties;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class WToolTipPanel<T extends WToolWithIcon> extends CvtJPanel implements Stylable
{

   public WToolTipPanel(T toolWTG)
   {
      JPanel topPanel = new CvtJPanel();
      // GBC(0, 0, 1, 2) gives the icon extents 1 and 2, so the title and family sit beside it in
      // column 1 at rows 0 and 1.
      topPanel.add(new JLabel(getIcon(toolWTG)),
            new GBC(0, 0, 1, 2).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(0, 0, 0, 10));

      JLabel title = new JLabel(toolWTG.getDisplayedName());
      title.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".title");
      topPanel.add(title, new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

      Logical log = toolWTG.getLogical();
      // The cast assumes the logical belongs to a WDoc.
      WDoc doc = (WDoc) log.getDoc();

      JLabel family = new JLabel(getFamily(log));
      family.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".info.key");
      topPanel.add(family, new GBC(1, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

      JSeparator separator = new JSeparator();

      JPanel infoPanel;
      if (doc.isDocModeSimul())
      {
         // In simulation mode the logical manager and its simulator are cast to the simulation
         // types, so other managers fail here.
         MocaSimulationManager simMng = (MocaSimulationManager) doc.getLogicalManager();
         WSimulator simulator = (WSimulator) simMng.getSimulator();

         // The abstract builders run inside this superclass constructor. Subclass implementations
         // therefore run before the subclass's own fields are initialised.
         infoPanel = createSimulPanel(doc, simulator, toolWTG, log);
      }
      else
      {
         infoPanel = createEditPanel(doc, log);
      }

      // The header, separator and info panel are stacked in rows 0 to 2 of a single column.
      add(topPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
      add(separator, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
      add(infoPanel, new GBC(0, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
   }

   protected abstract String getFamily(Logical log);

   protected abstract JPanel createEditPanel(WDoc doc, Logical log);

   protected abstract JPanel createSimulPanel(WDoc doc, WSimulator simulator, T toolWTG, Logical log);

   @Override
   public String getStyle()
   {
      return "tooltip";
   }

   protected void addRowKeyValue(JPanel container, int y, String key, String value)
   {
      // Rows are skipped when the key or value is null or the value is blank, e.g. "  ". The
      // caller's y has already advanced, so that grid row stays empty.
      if (key == null || value == null || value.isBlank()) return;
      JLabel propLbl = new JLabel(key);
      propLbl.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".info.key");
      container.add(propLbl, new GBC(0, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2));

      JLabel propValue = new JLabel(value);
      propValue.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".info.value");
      container.add(propValue, new GBC(1, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2));
   }

   protected void addProperty(JPanel container, int y, LogTypeDefine typeDefine, Logical log, String propKey)
   {
      LogPropDefine propDefine = typeDefine.getProperty(propKey);

      if (propDefine == null) return;

      Object val = log.getProperty(propKey);

      // A null property stays null, which makes addRowKeyValue skip the row.
      String strVal = val == null ? null : propDefine.getLogToStringConverter().apply(val);

      addRowKeyValue(container, y, ResCvt.getString(propDefine.getDescKey()), strVal);
   }

   protected void addProperty(JPanel container, int y, LogTypeDefine typeDefine, Logical log, String propKey,
                              String propUnitKey)
   {
      LogPropDefine propDefine = typeDefine.getProperty(propKey);

      if (propDefine == null) return;

      // The unit is read as a property of the logical and must be a CvtUnit.
      CvtUnit unit = (CvtUnit) log.getProperty(propUnitKey);

      Object val = log.getProperty(propKey);

      // For a value the converter shows as "5" and a unit symbol "MW", the text is "5 MW". With no
      // unit set, the unit key itself is appended instead, e.g. "5 nominal_capacity_unit".
      String strVal = val == null ? null
                                  : propDefine.getLogToStringConverter().apply(val) + " "
                                                           + (unit == null ? propUnitKey : unit.getSymbol());

      addRowKeyValue(container, y, ResCvt.getString(propDefine.getDescKey()), strVal);
   }

   protected Icon getIcon(WToolWithIcon node)
   {
      // Icons are requested at size 24.
      return ResWindIcon.getIcon(24, node);
   }
}
