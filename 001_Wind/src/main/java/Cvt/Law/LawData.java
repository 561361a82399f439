/*
 * Describes one law definition: its ID, code, labels, export keys, version, expression-list flag
 * and the ordered IDs of its parameters. Lombok's @Data generates the accessors, equals, hashCode
 * and toString.
 */
package Cvt.Law;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class LawData {
    private int lawDataId;
    private String label;
    private String desc;
    private String exportEngine;
    private String xmlKey;
    private String helpID;
    private int version;
    private boolean expressionList;
    private String lawCode;
    private List<Integer> paramsId;

    public LawData(int id, String code, String lbl, String export, String xmlexport, String helpID, int version,
            boolean exprList) {
        paramsId = new ArrayList<Integer>();
        this.lawDataId = id;
        this.label = lbl;
        this.lawCode = code;
        this.exportEngine = export;
        this.xmlKey = xmlexport;
        this.version = version;
        this.helpID = helpID;
        // The description key is derived from the label; for example, label "LBL" gives
        // "LBL_DESC".
        this.desc = lbl + "_DESC";
        this.expressionList = exprList;
    }

    /**
     * get, size, contains and add delegate to the parameter ID list, which starts empty. contains
     * boxes the int, so it matches by value.
     */
    public int get(int i) {
        return paramsId.get(i);
    }

    public int size() {
        return paramsId.size();
    }

    public boolean contains(int idParam) {
        return paramsId.contains(idParam);
    }

    public boolean add(int idParam) {
        return paramsId.add(idParam);
    }

}
