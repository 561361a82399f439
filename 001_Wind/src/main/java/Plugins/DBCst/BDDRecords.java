/*
 * Keeps BDDRecord objects twice: in a map keyed by id for lookup and in a list in insertion order
 * for row access, both filled only by addRecord. Row methods use the list and id methods use the
 * map. The attribute methods build table-like rows whose columns are the union of all records'
 * attribute names.
 */
package Plugins.DBCst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.stream.Collectors;

import lombok.Getter;

public class BDDRecords implements Iterable<BDDRecord> {

    /**
     * The key is record.getID(). A second record with the same id replaces the first here, but
     * both stay in _list, so getRecordsCount can be smaller than getNumberofRows.
     */
    private HashMap<Object, BDDRecord> _map = new HashMap<>();
    @Getter
    private ArrayList<BDDRecord> _list = new ArrayList<>();

    /**
     * This is the value reported for an attribute that a record lacks.
     */
    private static final String DEFAULT_UNDEFINED_ATT_VALUE = null;

    public BDDRecords() {
    }

    public void addRecord(BDDRecord r) {
        _map.put(r.getID(), r);
        _list.add(r);
    }

    public String getName(Object id) {
        return _map.get(id).getName();
    }

    public Double getValue(Object id) {
        return _map.get(id).getValue();
    }

    public BDDRecord getRecord(Object id) {
        return (_map.get(id));
    }

    public int getRecordsCount() {
        return _map.size();
    }


    public int getNumberofRows() {
        return _list.size();
    }

    public BDDRecord getRecord(int i) {
        return (_list.get(i));
    }

    public int getIndexOf(Object id) {
        // Resolves the id to the record last added under it, then finds that record's row; an id
        // that was never added gives -1.
        return _list.indexOf(_map.get(id));
    }

    public int getIndexOf(BDDRecord record) {
        return _list.indexOf(record);
    }

    public LinkedList<String> getAttributeNames() {
        // Names appear in first-seen order, so records holding {a,b} and then {b,c} give a, b, c.
        return _list.stream()
                .flatMap(bddRecord -> bddRecord.getAttributeProps().keySet().stream())
                .distinct()
                .collect(
                        Collectors.toCollection(LinkedList::new));
    }
    public LinkedList<Object> getAttributeValues(int i) {
        BDDRecord record = getRecord(i);
        // Values line up with getAttributeNames: with names a, b, c and a row holding only b=2,
        // the result is null, 2, null.
        return getAttributeNames()
                .stream()
                .map(attrName -> record.getAttributeProps().getOrDefault(attrName, DEFAULT_UNDEFINED_ATT_VALUE))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    public LinkedHashMap<String, Object> getAttributeValuesAsMap(int i) {
        BDDRecord record = getRecord(i);
        return getAttributeNames()
                .stream()
                // Note: we need to "bypass" the toMap dummy merge method otherwise we will not get a LinkedHashMap
                .collect(
                    Collectors.toMap(
                            attrName -> attrName,
                            attrName -> record.getAttributeProps().getOrDefault(attrName, DEFAULT_UNDEFINED_ATT_VALUE),
                            (a,b) -> a,
                            LinkedHashMap::new
                    )
                );
    }

    @Override
    public Iterator<BDDRecord> iterator() {
        // Iterates the map, so the order is not insertion order and only the latest record per id
        // is visited.
        return _map.values().iterator();
    }
}
