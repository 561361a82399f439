package Util.Appl.Option;

/**
 * Told of each option change: oldOpt holds the previous value, newOpt the new one (null when the
 * option is removed).
 */
public interface OptionsToolsListener
{
	void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt);
}
