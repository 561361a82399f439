/*
 * Tooltip for cables. In edit mode it shows the nominal capacity with its unit, read from the
 * logical returned by getTemplate. In simulation mode it reports flow in and flow out from the
 * energy-flow entry of the K values of two simulation entries: the one from getMostAval, and the
 * previous one whose source is a ULogConnectIdentity.
 */
package Wind.Ui.ToolTip;

import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectIdentity;

import Petro.Simul.Data.SimDataOComponentWithFlow;

import Util.Bean.CvtNumber;
import Util.Swing.CvtJPanel;

import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProtoVar;
import Wind.Tools.WToolCable;

import java.util.List;

import javax.swing.JPanel;

public class WToolTipPanelCable extends WToolTipPanelCompFlow<WToolCable>
{
   public WToolTipPanelCable(WToolCable toolWTG)
   {
      super(toolWTG);
   }

   @Override
   protected JPanel createEditPanel(WDoc doc, Logical log)
   {
      // Properties are read from the logical that getTemplate returns, not from the cable logical
      // passed in.
      log = getTemplate(log);

      JPanel infoPanel = new CvtJPanel();
      int y = 0;
      LogTypeDefine logTypeDefine = doc.getLogicalManager().getLogTypeDefine(log.getDataType());

      // The unit key names the property holding the CvtUnit for this value.
      addProperty(infoPanel, y++, logTypeDefine, log, "nominal_capacity",
            "nominal_capacity_unit");

      return infoPanel;
   }

   @Override
   protected double getFlowIn(List<SimDataOComponentWithFlow> simDatas)
   {
      SimDataOComponentWithFlow mostAval = getMostAval(simDatas);
      // Steps back from the getMostAval entry to an entry whose source logical is a
      // ULogConnectIdentity.
      SimDataOComponentWithFlow previous = getPrevious(simDatas, mostAval,
            p -> p.getSrcLog() instanceof ULogConnectIdentity);

      // Flow in is 0 when no such entry exists or it has no K values.
      if (previous != null && previous.hasK())
      {
         return previous.getK().get(ResProtoVar.FLOW_ENERGY.getIndex()).Float();
      }
      return 0;
   }

   @Override
   protected double getFlowOut(List<SimDataOComponentWithFlow> simDatas)
   {
      SimDataOComponentWithFlow mostAval = getMostAval(simDatas);

      if (mostAval != null && mostAval.hasK())
      {
         // Flow out takes the same energy-flow entry, from the getMostAval entry itself, and is 0
         // when that is absent or lacks K values.
         return mostAval.getK().get(ResProtoVar.FLOW_ENERGY.getIndex()).Float();
      }
      return 0;
   }
}
