package Cvt.Logical.FormatLogicals;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the formulas of a value, whose users are to be attached or detached by a command.
 */
public class FormatLogsRecupUsers extends RecupFL {

	public FormatLogsRecupUsers() {
		super(new ArrayList<>());
	}

	public List<FormatLogicals> getFormatLogicals() {
		return _fls;
	}
}
