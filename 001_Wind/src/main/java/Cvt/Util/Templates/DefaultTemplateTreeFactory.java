package Cvt.Util.Templates;

import Cvt.Util.Templates.Tree.TemplateDocReader;

/**
 * Builds the parts of the tree of templates an application may change.
 */
public class DefaultTemplateTreeFactory {

    public TemplateDocReader createTemplateDocReader() {
        return new TemplateDocReader();
    }
}
