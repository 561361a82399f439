package Cvt.Box;

/**
 * Model of a combo box filled from a data manager.
 */
public interface ComboWithDataManager
{
	/** Reads the items again (logicals added, removed or renamed). */
	void modified();

	/** Stops following the data manager (the model is no longer used). */
	void dispose();
}
