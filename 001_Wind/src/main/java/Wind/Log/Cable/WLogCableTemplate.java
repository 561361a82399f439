package Wind.Log.Cable;

import Cvt.Logical.LogSet;

import Wind.Log.WithCapacity;
import Wind.Log.WithFailure;
import Wind.Log.WithIconCustom;

import java.util.Set;

/**
 * Shared by the IAC and EXC cable templates. PROP_CABLES is left out when either one is cloned.
 */
public interface WLogCableTemplate extends LogSet, WithFailure, WithCapacity, WithIconCustom.Log, WithIconCustom.TypeDef {

	public static final String PROP_CABLES = "Logicals";

	/**
	 * Cable template kind
	 */
	public static enum Type {
		IAC,
		EXC
	}

	/**
	 * List of properties inhibited by the parent (since last classe in hierarchy of ancestors) case Pm.
	 */
	public static final Set<String> PM_INHIBITED_PROP_BY_PARENT = Set.of("maxWindSpeedHub", "maxWindSpeedHubUnit");

	@Override
	default Set<String> getPmInhibitedPropByParent() {
		return PM_INHIBITED_PROP_BY_PARENT;
	}
	
	/**
	 * List of properties inhibited by the parent (since last classe in hierarchy of ancestors) case Fm.
	 */
	public static final Set<String> FM_INHIBITED_PROP_BY_PARENT = Set.of("maxWindSpeedHub", "maxWindSpeedHubUnit");

	@Override
	default Set<String> getFmInhibitedPropByParent() {
		return FM_INHIBITED_PROP_BY_PARENT;
	}
}
