package Cvt.Util.Swing;

import Util.Filter;

/**
 * Filtered combo box model of logicals whose "no value" item (null) is always kept.
 */
public class FilterDataComboBoxModelWithNoValue<E> extends FilterDataComboBoxModel<E> {

    /**
     * Filter letting the "no value" item through; the other items are tested by matchFilterEx.
     */
    public abstract static class FilterWithNoValue implements Filter<Object> {

        public abstract boolean matchFilterEx(Object obj);

        @Override
        public boolean test(Object obj) {
            return obj == null || matchFilterEx(obj);
        }
    }

    @Override
    protected boolean accept(E item) {
        return item == null || super.accept(item);
    }
}
