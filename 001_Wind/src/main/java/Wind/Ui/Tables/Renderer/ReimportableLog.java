package Wind.Ui.Tables.Renderer;

import Cvt.Cmd.CmdArray;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;
import java.util.Map;

/**
 * Contract for logicals that can be rebuilt from parsed xls data.
 */
public interface ReimportableLog
{

   /**
    * Convert a map containing the data coming from an xls File into a CmdArray which contain all the commands to create
    * a new reimported logical.
    */
   CmdArray xlsResultParse(GRIFMessages messages, Map<String, List<?>> xlsResultMap);
}
