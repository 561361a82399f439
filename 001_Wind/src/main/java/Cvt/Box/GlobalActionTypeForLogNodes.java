package Cvt.Box;

/**
 * Global actions on the logical nodes of one data type.
 */
public class GlobalActionTypeForLogNodes implements GlobalActionType
{
	private final int _dataType;

	public GlobalActionTypeForLogNodes(int dataType)
	{
		_dataType = dataType;
	}

	@Override
	public String toString()
	{
		return "nodes of type " + _dataType;
	}
}
