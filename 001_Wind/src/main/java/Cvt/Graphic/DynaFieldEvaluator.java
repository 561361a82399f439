package Cvt.Graphic;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces, in the text of a dynamic field, each "$data.TYPE.name(NAME).PROP" by the value of
 * property PROP (lower-cased first letter allowed) of the logical named NAME among the logicals
 * whose type has the short name TYPE. An unknown reference is left as it is.
 */
final class DynaFieldEvaluator {

    private static final Pattern DATA_REF = Pattern.compile("\\$data\\.([\\w.]+?)\\.name\\(([^)]*)\\)\\.(\\w+)");

    private DynaFieldEvaluator() {
    }

    static String evaluate(Document doc, String code) {
        if (doc == null || code == null || code.indexOf('$') < 0) {
            return code == null ? "" : code;
        }
        DataManager mng = doc.getLogicalManager();
        Matcher m = DATA_REF.matcher(code);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Object value = value(mng, m.group(1), m.group(2).trim(), m.group(3));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static Object value(DataManager mng, String typeShortName, String name, String prop) {
        for (int type : mng.getTypesLogical()) {
            if (!typeShortName.equals(mng.getTypeShortName(type))) {
                continue;
            }
            Logical log = mng.findByName(type, name);
            if (log == null) {
                continue;
            }
            Object val = log.getProperty(prop);
            if (val == null && !prop.isEmpty()) {
                val = log.getProperty(Character.toUpperCase(prop.charAt(0)) + prop.substring(1));
            }
            return val;
        }
        return null;
    }
}
