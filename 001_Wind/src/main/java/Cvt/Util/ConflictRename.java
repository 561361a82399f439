package Cvt.Util;

/**
 * A name already used by a logical of the document: the name met and the data type where it is
 * used (the conflict box proposes a new name or the use of the existing logical).
 */
public class ConflictRename {

    private final String _name;
    private final Integer _dataType;

    public ConflictRename(String name, Integer dataType) {
        _name = name;
        _dataType = dataType;
    }

    public String getName() {
        return _name;
    }

    public Integer getDataType() {
        return _dataType;
    }
}
