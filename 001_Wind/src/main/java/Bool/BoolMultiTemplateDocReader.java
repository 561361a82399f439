/*
 * Builds the template file filter from the open suffix, a semicolon, then the import filter, so it
 * needs a BoolMultiAppl.
 */
package Bool;

import Cvt.Appl;
import Cvt.Util.Templates.Tree.TemplateDocReader;

public class BoolMultiTemplateDocReader extends TemplateDocReader {

	@Override
	public String getFileFilter(Appl appl) {
	    StringBuilder sb = new StringBuilder();
	    sb.append(appl.getOpenSuffix());
	    sb.append(";");
	    sb.append(((BoolMultiAppl)appl).getImportFilter());
	    return sb.toString();
	}

}
