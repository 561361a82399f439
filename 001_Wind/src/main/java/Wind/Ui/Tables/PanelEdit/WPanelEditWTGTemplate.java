/*
 * Edit panel for turbine-template rows, data type 602, built by WLogWTGTemplate. During import,
 * setAllProperty first checks the row's "power_curve" cell. If that names a power curve not yet in
 * the document, it adds an import command for it to the same command batch, then does the normal
 * property import. The source path and export format are read only by that power-curve import.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Wind.Cmd.ImportFromRawDataUtil;
import Wind.Export.ExportFormat;
import Wind.Log.WLogWTGTemplate;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class WPanelEditWTGTemplate extends WPanelEditLog
{
   /**
    * Set only by the three-argument constructor and null otherwise; it is passed straight to
    * importPowerCurve, as is exportFormat.
    */
   private String sourcePath;
   private ExportFormat exportFormat;

   public WPanelEditWTGTemplate(Appl inAppl, String sourcePath, ExportFormat exportFormat)
   {
      this(inAppl);
      this.sourcePath = sourcePath;
      this.exportFormat = exportFormat;
   }

   public WPanelEditWTGTemplate(Appl inAppl)
   {
      super(inAppl, "WTGT");
      setDataType(602);
      setKeyTitle("MENU_NET_TURBINE_TEMPLATE");
      setLogCreator(WLogWTGTemplate::new);
   }

   @Override
   protected Command setAllProperty(Map<LogPropDefine, List<Object>> propertiesMap, int indexProperty,
                                    int indexLogical, GRIFMessages messages, Logical oldLog, CmdArray createdLog)
   {

      // The property definition serves as the key into propertiesMap, and indexLogical picks this
      // row's value from its list.
      LogPropDefine powerCurveLogPropDefine = getDocument().getLogicalManager().getLogTypeDefine(getDataType())
            .getProperty("power_curve");
      // Nothing is imported unless the cell is a non-empty String and no table (power curve) with
      // that name exists yet.
      if (propertiesMap.get(powerCurveLogPropDefine).get(indexLogical) instanceof String powerCurveName
            && !powerCurveName.isEmpty()
            && getDocument().getLogicalManager().findByName(105, powerCurveName) == null)
      {
         // Type 105 is the kind searched for in findByName above, so the name is checked against
         // the same kind before import.
         if (getDocument().getLogicalManager().verifyName(messages, 105, powerCurveName))
         {
            // The import command joins createdLog, so the curve is created in the same batch as
            // the template rows.
            createdLog
                  .add(ImportFromRawDataUtil.importPowerCurve(Appl.getAppl(), getDocument(), sourcePath, exportFormat,
                        messages, powerCurveName));
         }
         else
         {
            // An invalid name is reported as SEVERE, and the template row is still imported below
            // without its curve.
            messages.addMessage(new DefaultGRIFMessage(Level.SEVERE,
                  ResCvt.msgFormat("IMPORT_XLS_NAME_ERROR", powerCurveName)));
         }
      }

      // Runs in every case, e.g. an empty cell, a curve that exists already or a rejected name.
      return super.setAllProperty(propertiesMap, indexProperty, indexLogical, messages, oldLog, createdLog);

   }

}
