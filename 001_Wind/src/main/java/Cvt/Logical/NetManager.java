package Cvt.Logical;

/**
 * Data manager of a network model (nodes joined by links).
 */
public interface NetManager {

	/** True when the data type is the one of the links of the network. */
	boolean isLink(int dataType);

	/** Data type of the links for the manager type. */
	int getLinkDataType(int mngType);
}
