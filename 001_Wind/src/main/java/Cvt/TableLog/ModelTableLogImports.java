package Cvt.TableLog;

import Cvt.Logical.Logical;

/**
 * Interface for a table model imports. Generate GRIF logical from non-GRIF external data source.
 *
 */
public interface ModelTableLogImports extends TableModelWithDataManager
{
	/**
	 * Create a new GRIF log from external data line.
	 * 
	 * @param line : index in external data source.
	 * 
	 * @return a new GRIF log corresponding to the external data line or
	 * <code>null</code> if it is not possible to generate a new GRIF log for this line.
	 */
	public Logical createNewLog(long line);
}
