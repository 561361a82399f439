package Cvt.Logical;

/**
 * Comment drawn on a page: its text is the description.
 */
public class LogComment extends LogicalUtil {

	public static final String ID_XML = "comment";

	@Override
	public int getDataType() {
		return DataTypes.COMMENT;
	}

	@Override
	public String getBaseName() {
		return "Comment";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogComment clone() {
		LogComment clone = new LogComment();
		clone.copy(this);
		return clone;
	}
}
