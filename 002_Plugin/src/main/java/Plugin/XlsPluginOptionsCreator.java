package Plugin;

import Cvt.ApplProperties;
import Cvt.Plugin.PluginOptionsCreator;

/**
 * Settings of the XLS importer plug-in: the folder where the workbook chooser opens (the last one
 * used) and the pattern of the dates given as text in the sheets.
 */
public class XlsPluginOptionsCreator implements PluginOptionsCreator {

	public static final String OPTION_LAST_DIR = "xls.lastDirectory";
	public static final String OPTION_DATE_PATTERN = "xls.datePattern";

	@Override
	public void createDefaultOptions(ApplProperties options) {
		options.setProperty(OPTION_LAST_DIR, System.getProperty("user.home"));
		options.setProperty(OPTION_DATE_PATTERN, "dd/MM/yyyy HH:mm");
	}
}
