/*
 * Holds one database record as six fixed fields (id, name, value, description, dimension, unit)
 * stored in a list at the *_INDEX positions, plus an ordered map of extra named attributes. The
 * constructors fill the list in index order. readLogPropertyXML then overwrites those slots from
 * the XML attributes prop1 to prop5 and value, and merges in attProps. writeLogPropertyXML emits
 * the same attribute names, so a written record can be read back, and clone builds a new record
 * with its own attribute map.
 */
package Plugins.DBCst;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import org.xml.sax.SAXParseException;

public class BDDRecord implements CloneableLogProperty {

    /**
     * Slots are reached only through the *_INDEX constants. readLogPropertyXML uses set, which
     * needs all six slots to exist, so every constructor must fill them first.
     */
    private final ArrayList<Object> defaultProps = new ArrayList<>();

    @Getter
    private final LinkedHashMap<String, Object> attributeProps = new LinkedHashMap<>();

    /**
     * Its id is the empty string, so toString returns "" for it.
     */
    public static final BDDRecord EMPTYRECORD = new BDDRecord(
            "",
            "",
            Double.valueOf(Double.NaN), CvtDimension.OTHER);

    public static final int ID_INDEX = 0;
    public static final int NAME_INDEX = 1;
    public static final int VALUE_INDEX = 2;
    public static final int DESC_INDEX = 3;
    public static final int DIM_INDEX = 4;
    public static final int UNIT_INDEX = 5;
    public static final int RECORD_DEFAULT_SIZE = 6;

    public BDDRecord(Object id, String name, Double value, String desc, CvtDimension dimension, CvtUnit unit) {
        this(id, name, value, desc, dimension, unit, null);
    }

    public BDDRecord(Object id
            , String name
            , Double value
            , String desc
            , CvtDimension dimension
            , CvtUnit unit
            , LinkedHashMap<String, Object> attributeProps
    ) {
        assert id != null;
        // add(index, value) only works because the indices are added in ascending order from 0 to
        // 5; adding out of order would throw IndexOutOfBoundsException.
        defaultProps.add(ID_INDEX, id);
        defaultProps.add(NAME_INDEX, name);
        defaultProps.add(VALUE_INDEX, value);
        defaultProps.add(DESC_INDEX, desc);
        defaultProps.add(DIM_INDEX, dimension);
        defaultProps.add(UNIT_INDEX, unit);
        // Entries are copied into this record's own map, so later changes to the caller's map are
        // not seen here; null leaves the map empty.
        if(attributeProps != null)
            this.attributeProps.putAll(attributeProps);
    }

    public BDDRecord(Object id, String name, Double value, CvtDimension dimension) {
        // Uses an empty description, NO_UNIT and no extra attributes.
        this(id, name, value, "", dimension, NoUnit.NO_UNIT, new LinkedHashMap<>());
    }

    public Object getID() {
        return defaultProps.get(ID_INDEX);
    }

    public String getName() {
        return (String) defaultProps.get(NAME_INDEX);
    }

    public Double getValue() {
        return (Double) defaultProps.get(VALUE_INDEX);
    }

    public String getDesc() {

        return (String) defaultProps.get(DESC_INDEX);
    }

    public CvtDimension getDim() {
        return (CvtDimension) defaultProps.get(DIM_INDEX);
    }

    public CvtUnit getUnit() {
        CvtUnit unit = (CvtUnit)defaultProps.get(UNIT_INDEX);
        // A null unit slot is reported as NO_UNIT, so writeLogPropertyXML can call name() on the
        // result.
        if(unit != null)
            return unit;
        return NoUnit.NO_UNIT;
    }

    @Override
    public String toString() {
        if (getID() == null) {
            return "";
        }
        // A record with an empty id, like EMPTYRECORD, renders as ""; otherwise name "Pump" and id
        // 12 give "Pump (id=12)".
        if (getID().equals("")) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append(getName());
        sb.append(" (id=");
        sb.append(String.valueOf(getID()));
        sb.append(")");
        return sb.toString();
    }

    /**
     * @return whether the property is displayed in several rows in the window
     */
    @Override
    public boolean isComplexProperty() {
        return false;
    }

    /**
     * Initialize object from XML attributes.
     */
    @Override
    public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
        defaultProps.set(ID_INDEX, helper.getAttribut(atts, "prop1"));
        defaultProps.set(NAME_INDEX, helper.getAttribut(atts, "prop2"));
        defaultProps.set(DESC_INDEX, helper.getAttribut(atts, "prop3"));
        defaultProps.set(DIM_INDEX, CvtDimension.valueOf(helper.getAttribut(atts, "prop4")));
        defaultProps.set(UNIT_INDEX, CvtUnitUtils.getTimeOrRateUnit((String)atts.get("prop5")));
        defaultProps.set(VALUE_INDEX, helper.getFloatAttribut(atts, "value"));

        String attPropsString = helper.getAttribut(atts, "attProps");
        // Outer braces are stripped when present, so "{a=1, b=2}" becomes "a=1, b=2".
        if(attPropsString != null && attPropsString.startsWith("{") && attPropsString.endsWith("}")) {
            attPropsString = attPropsString.substring(1, attPropsString.length()-1);
        }
        LinkedHashMap<String, String> tmpMap;
        try {
            // Splitting that gives "a=1" and " b=2". Keys are trimmed but values are not, so the
            // result is a→"1", b→"2". An entry without '=' maps to "", and for a repeated key the
            // first value wins.
            tmpMap = Arrays.stream(attPropsString.split(","))
                    .map(def -> def.split("\\="))
                    .collect(
                            Collectors.toMap(
                                    pair -> pair[0].trim(),
                                    pair -> pair.length > 1 ? pair[1] : "",
                                    (v1, v2) -> v1,
                                    LinkedHashMap::new)
                    );
        } catch (Exception e) {
            // If attProps is missing, split fails on null, and any such failure yields an empty
            // map instead of an error.
            tmpMap = new LinkedHashMap<>();
        }

        // The entries are merged into the existing map rather than replacing it, so attributes
        // already present but absent from the XML are kept.
        this.attributeProps.putAll(tmpMap);
        return this;
    }

    @Override
    public Object clone() {
        // The constructor copies the map, so the clone's attribute map is independent of this one,
        // though the values themselves are shared.
        return new BDDRecord(getID(), getName(), getValue(), getDesc(), getDim(), getUnit(), getAttributeProps());
    }

    /**
     * Write the object in a XML string.
     */
    @Override
    public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
        // Writes the same attribute names that readLogPropertyXML reads; only name and description
        // pass through XMLEscape.
        out.append("<").append("logprop");
        out.append(" ").append("class").append("=\"").append(this.getClass().getCanonicalName()).append("\" ");
        out.append("name").append("=\"").append(propName).append("\" ");
        out.append("value").append("=\"").append(String.valueOf(getValue())).append("\" ");
        out.append("prop1").append("=\"").append(String.valueOf(getID())).append("\" ");
        out.append("prop2").append("=\"").append(XMLEscape.toXML(getName())).append("\" ");
        out.append("prop3").append("=\"").append(XMLEscape.toXML(getDesc())).append("\" ");
        out.append("prop4").append("=\"").append(getDim().name()).append("\" ");
        out.append("prop5").append("=\"").append(getUnit().name()).append("\" ");
        out.append("attProps").append("=\"").append(CvtJXTable.convertModelObjectToString(this.attributeProps, true)).append("\"/>");
    }
}
