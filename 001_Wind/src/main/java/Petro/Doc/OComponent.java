package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Export.OComponentExportPetri12;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Txt.StringUtils;

/**
 * A component of a production flow model: it knows the exporter that turns it into a part of the
 * Petri12 net, and whether it may move between the process and the utility pages.
 */
public interface OComponent {

	OComponentExportPetri12 getPetri12Exporter();

	boolean changeToUtilityAllowed();

	boolean changeToProcessAllowed();

	/**
	 * Path of the Petri prototype given by the document option "Path"/key; null when the option is
	 * unset or blank.
	 */
	default String getPetriFilePathFromOption(String key) {
		Logical log = (Logical) this;
		if (log.getDoc() == null) {
			return null;
		}
		OptionsToolsInterface opts = log.getDoc().getDocOptions();
		Object path = opts.getProperty("Path", key);
		return path == null ? null : StringUtils.trimToNull(path.toString());
	}
}
