package Cvt.Logical;

import java.util.List;

/**
 * Logical shown for other logicals (see WithLogDelegate).
 */
public interface LogDelegate {

	/** Logicals this one is the delegate of. */
	List<Logical> getLogWithDelegates();
}
