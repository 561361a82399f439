/*
 * Makes the default template tree use BoolMultiTemplateDocReader, so template lists also accept
 * importable files.
 */
package Bool;

import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.Util.Templates.Tree.TemplateDocReader;

public class BoolMultiTemplateTreeFactory extends DefaultTemplateTreeFactory {


	@Override
	public TemplateDocReader createTemplateDocReader() {
		return new BoolMultiTemplateDocReader();
	}
}
