package Util.Bean;

import Cvt.Util.Compare.CvtDifferences;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Set;

/**
 * An object whose differences with another of its kind are listed property by property.
 */
public interface CvtComparable {

	/** True when its differences are listed as a new level (not as a single changed value). */
	boolean createNewCvtDifferences();

	Set<String> getPropertiesKeys();

	Object getProperty(String key);

	/** Compares with obj, ignoring ignoreProps; the differences found go in diffs (when not null). */
	boolean equals(OptionsToolsInterface opts, String parentProp, Object obj, CvtDifferences diffs, String... ignoreProps);
}
