package Cvt.Check;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Checker valide a new value
 *
 *
 */
public class DefaultLogChecker implements LogChecker {

    /**
     * property : Key (PROP_*) of a property of the logical or a full qualified name
     */
    private String _prop;

    /**
     * userKeyName : user key, key of resourcebundle (Res.Resource)
     */
    private String _userKeyName;

    /**
     * List of {@link ValueChecker} to run
     */
    private List<ValueChecker> _valueCheckers;

    /**
     * Filters to verify if the verification should be done for a logical
     */
    private List<Predicate<Logical>> _filters;

    /**
     * DataType of the checked logicals
     */
    private int _datatype;

    /**
     * Filters and value checkers start empty. Until some are added, canCheck accepts every logical
     * and check reports nothing.
     */
    public DefaultLogChecker(int datatype, String prop, String userKeyName) {
        this._filters = new ArrayList<>();
        this._datatype = datatype;
        this._prop = prop;
        this._userKeyName = userKeyName;
        this._valueCheckers = new ArrayList<>();
    }

    /**
     * Every filter must pass, and the loop stops at the first one that rejects. With no filters,
     * every logical can be checked.
     */
    @Override
    public final boolean canCheck(Logical log) {
        // Filters ?
        if (_filters != null && !_filters.isEmpty()) {
            for (Predicate<Logical> filter : _filters) {
                if (!filter.test(log)) {
                    return false;
                }
            }
            return true;
        } // end if: filters
        return true;
    } // end:canCheck

    public void addFilter(Predicate<Logical> filter) {
        this._filters.add(filter);
    } // end:addFilter

    public void addValueChecker(ValueChecker valueChecker) {
        this._valueCheckers.add(valueChecker);
    } // end:addValueChecker

    /**
     * The property value and its localized description are read once and shared by all checkers.
     * Each checker records its failure in msgs instead of throwing, so one failing checker does
     * not stop the ones after it.
     */
    @Override
    public void check(Logical log, GRIFMessages msgs) {
        Object propVal = log.getProperty(_prop);
        String desc = ResCvt.getString(_userKeyName);
        for (ValueChecker valueChecker : _valueCheckers) {
            valueChecker.check(log.getDoc().getLogicalManager().getEvaluateHelper(),
                    propVal, log, msgs, desc);

        }
    } // end:check

} // end:class
