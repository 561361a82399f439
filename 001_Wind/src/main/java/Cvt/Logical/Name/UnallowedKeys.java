/*
 * Holds a set of forbidden keywords, each tied to a position rule (start, whole word or end) and
 * to a list of data type codes. Entries keep their insertion order. An entry equal to one already
 * present in position, keyword and data type contents is dropped, and the add methods then return
 * false.
 */
package Cvt.Logical.Name;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class UnallowedKeys {
    public static final String STARTS_WITH = "Start_With";
    public static final String WHOLE_WORD = "Whole_Word";
    public static final String ENDS_WITH = "Ends_With";

    /**
     * LinkedHashSet iterates in insertion order and rejects duplicates through
     * UnallowedKey.equals.
     */
    private Set<UnallowedKey> _set = new LinkedHashSet<UnallowedKey>();

    public UnallowedKeys() {
        super();
    }

    public boolean add(UnallowedKeys.UnallowedKey unallowedKey) {
        return _set.add(unallowedKey);
    }

    /**
     * add(STARTS_WITH, "x", 1, 2) stores the array {1, 2}. With no data types given, an empty
     * array is stored.
     */
    public boolean add(String pos, String key, int... dataTypes){
       return _set.add(new UnallowedKeys.UnallowedKey(pos, key, dataTypes));
    }
    
    public boolean addAll(Set<UnallowedKeys.UnallowedKey> keys) {
        return _set.addAll(keys);
    }

    public boolean addAll(UnallowedKeys keys) {
        return _set.addAll(keys._set);
    }

    public int size() {
        return _set.size();
    }

    public Iterator<UnallowedKeys.UnallowedKey> iterator() {
        return _set.iterator();
    }

    public static class UnallowedKey {
        private int[] _dataType;
        private String _keyWordPos;
        private String _unallowedKey;

        /**
         * The varargs array is kept as given, not copied, so changing it later changes equals and
         * hashCode of an entry already held in a set.
         */
        public UnallowedKey(String keyWordPos, String unallowedKey, int... dataType) {
            super();
            this._keyWordPos = keyWordPos;
            this._unallowedKey = unallowedKey;
            this._dataType = dataType;
        }

        public int[] getDataType() {
            return _dataType;
        }

        public String getKeyWordPos() {
            return _keyWordPos;
        }

        public String getUnallowedKey() {
            return _unallowedKey;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            UnallowedKeys.UnallowedKey that = (UnallowedKeys.UnallowedKey) o;
            // Arrays.equals compares array contents, so two keys holding separate {1, 2} arrays
            // are equal, and hashCode uses Arrays.hashCode to match.
            return Arrays.equals(_dataType, that._dataType) && Objects.equals(_keyWordPos, that._keyWordPos) &&
                    Objects.equals(_unallowedKey, that._unallowedKey);
        }

        @Override
        public int hashCode() {
            return Objects.hash(Arrays.hashCode(_dataType), _keyWordPos, _unallowedKey);
        }
    }
}
