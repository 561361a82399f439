/*
 * An ArrayList of CvtProperties whose subclasses build one entry from its string form.
 */
package Wind.Ui.Tables.Delegate;

import Cvt.Logical.CvtProperties;

import java.util.ArrayList;

public abstract class CvtPropertiesList extends ArrayList<CvtProperties> {


    public abstract CvtProperties getValuesConstructor(String propsToString);
}
