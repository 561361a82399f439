package Cvt.Script;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Option value: the scripts of the results shown beside a graphic, one a line (lines may also be
 * separated by ';' or tabs), e.g. "$result.bank(/default).target(/nodes/PR/default).value.avg".
 * Its text form is the script itself.
 */
public class ScriptItemResultList {

	private final String _script;

	public ScriptItemResultList(String script) {
		_script = script == null ? "" : script;
	}

	/** The scripts, without the empty lines. */
	private List<String> getScripts() {
		return Arrays.stream(_script.split("[\\n;\\t]")).map(String::trim).filter(s -> !s.isEmpty()).toList();
	}

	/** Number of scripts. */
	public int size() {
		return getScripts().size();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ScriptItemResultList && _script.equals(((ScriptItemResultList) obj)._script);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_script);
	}

	@Override
	public String toString() {
		return _script;
	}
}
