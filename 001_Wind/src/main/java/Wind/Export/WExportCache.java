/*
 * Records, in both directions, the links between logicals of the source document and the logicals
 * exported for them. Each source logical maps to an insertion-ordered set of exported ones, and
 * each exported logical maps back to the last source logical given for it.
 */
package Wind.Export;

import Cvt.Logical.Logical;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class WExportCache
{
	private final Map<Logical, Set<Logical>> wLogToULogs = new HashMap<>();

	private final Map<Logical, Logical> uLogToWLog = new HashMap<>();

	@Getter @Setter
	private LocalDateTime computeStartDate;

	public void addConnexion(Logical wLog, Logical uLog)
	{
		wLogToULogs.computeIfAbsent(wLog, k -> new LinkedHashSet<>())
			.add(uLog);
		uLogToWLog.put(uLog, wLog);
	}

	public List<Logical> getULogs(Logical wLog)
	{
		// A source logical never passed to addConnexion gives null here, and List.copyOf rejects
		// null with a NullPointerException.
		return List.copyOf(wLogToULogs.get(wLog));
	}

	public Logical getWLog(Logical uLog)
	{
		return uLogToWLog.get(uLog);
	}
}
