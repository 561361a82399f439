/*
 * Adapts one list-valued logical property, described by a LogPropDefine, to a table column. The
 * column class comes from the definition, and cell text is parsed into a list of CvtProperties
 * through a caller-supplied function. Edits become the definition's own modifier command, and
 * editing is enabled only when the definition is editable and names a modifier command class.
 */
package Wind.Ui.Tables.Delegate;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModelTabLogPropList extends ModelTableLogProp {


    private final LogPropDefine define;

    /**
     * Builds one CvtProperties from the text of a single list item; any exception it throws is
     * wrapped in a GrifException, which aborts the whole parse.
     */
    private final Function<String, CvtProperties> valueSupplier;

    public ModelTabLogPropList(ModelTableLogAbstract baseTableModel, LogPropDefine define, Function<String, CvtProperties> valueSupplier) {
        super(baseTableModel, define.getDescKey(), define.getKey());
        this.define = define;
        this.valueSupplier = valueSupplier;
        setEditable(define.isEditable() && define.getCmdLogModifierClass() != null);
    }


    @Override
    public Class getColumnClass(int column) {
        return define.getType();
    }


    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // Only list-typed requests for this delegate's own column are parsed here; every other
        // column or class falls back to the parent conversion.
        if (expectedClass.isAssignableFrom(List.class) && getColumnIdxForProp(define.getKey()) == modelColIdx) {
            getLogical(modelRowIdx);
            ArrayList<CvtProperties> newValues = new ArrayList<>();
            value = value.trim();
            if (value.startsWith("[") && value.endsWith("]")) {
                value = value.substring(1, value.length() - 1);
                // Splits only at commas lying between ')' and '(', and the lookarounds consume no
                // characters, so parentheses and inner commas stay in each item: "[(a,1), (b,2)]"
                // yields "(a,1)" and "(b,2)".
                String[] items = value.split("(?<=\\)),\\s*(?=\\()");


                for (String item : items) {
                    try {
                        CvtProperties cvtProperties = valueSupplier.apply(item.trim());
                        newValues.add(cvtProperties);
                    } catch (Exception e) {
                        throw new GrifException(e);
                    }
                }
                return newValues;
            } else {
                throw new GrifException("Format Invalide : [props1,props2,...] != " + value);
            }
        } else {
            return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
        }
    }


    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
        return define.getCmdLogModifier(getDoc(), log, item);
    }
}
