package Util.Appl.Option;

/**
 * Gives the option set of a type: 1 for the application options, 2 for the document options.
 */
public interface OptionProvider
{
	OptionsToolsInterface getOptionsTools(int type);

	default OptionsToolsInterface getApplOptions()
	{
		return getOptionsTools(1);
	}

	default OptionsToolsInterface getDocOptions()
	{
		return getOptionsTools(2);
	}
}
