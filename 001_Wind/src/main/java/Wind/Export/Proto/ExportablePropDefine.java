/*
 * Export property definition. It keeps the Petri property name and a Petro name computed from it
 * by OLogBlocGenericUtils at construction. It also holds a LogVar, a prefix and a bdd flag. Lombok
 * getters expose every field.
 */
package Wind.Export.Proto;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;

import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import lombok.Getter;

@Getter
public class ExportablePropDefine extends GenericPropDefine {

    private String petriPropName;
    private String petroPropName;

    private LogVar uLogVar;
    private String prefix;


    private boolean bdd;

    public ExportablePropDefine(String petriPropName, LogVar uLogVar, FormatLogicals define, boolean switchable, String prefix, boolean bdd) {
        super(define, switchable);
        this.uLogVar = uLogVar;
        this.prefix = prefix;
        this.bdd = bdd;

        this.petriPropName = petriPropName;
        this.petroPropName = OLogBlocGenericUtils.toPetroPropName(petriPropName);
    }

}
