package Cvt.UseMode;

import Cvt.Appl;
import Cvt.ApplOptionsCreator;
import Cvt.CentralisedData;
import Cvt.Document;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The use mode of the current document, shared by the application's controls.
 */
public class CentralisedUseMode extends CentralisedData
{
	private final List<UseMode> _availableModes = new ArrayList<>();
	private final UseMode[] _modes;

	public CentralisedUseMode(Appl appl, UseMode[] modes)
	{
		_modes = modes;
	}

	/** Makes the module's modes available. */
	public void defineModes()
	{
		_availableModes.clear();
		if (_modes != null)
			_availableModes.addAll(Arrays.asList(_modes));
	}

	public List<UseMode> getAvailableModes()
	{
		return _availableModes;
	}

	public UseMode getMode()
	{
		Object mode = objectValue();
		return mode instanceof UseMode ? (UseMode) mode : UseMode.FREE;
	}

	/** With modes, the document option naming the mode, and its choice in the options box. */
	public void defineOptionsTab(OptionManager optionManager, OptionsTools applOptions, OptionsTools docOptions)
	{
		if (_availableModes.isEmpty())
			return;
		String[] keys = new String[_availableModes.size()];
		String[] labels = new String[_availableModes.size()];
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = _availableModes.get(i).getOptKey();
			labels[i] = _availableModes.get(i).toString();
		}
		OptionItemCombo item = new OptionItemCombo("OPTION_TAB_001_OPTIONS", 2, "OPTION_OPTION_USEMODE", keys, null, ApplOptionsCreator.OPTION_USEMODE, ApplOptionsCreator.OPTION_USEMODE_CHOICE)
		{
			@Override
			protected String getDisplayed(int idx)
			{
				return labels[idx];
			}
		};
		item.setDocDescriptionKey("OPTION_DESC_OPTION_USEMODE");
		optionManager.addOption(item, keys[0], true);
	}

	/** Follows the mode of the new current document (null: none). */
	public void changeDocument(Document doc)
	{
		setValue(doc == null ? null : UseMode.getMode(doc));
	}

	/** When the mode of the document changed, its values are given to the document's options. */
	public void doAfterOptionChanged(Appl appl, OptionsTools oldOpt, OptionsTools newOpt)
	{
		Object oldMode = oldOpt.getProperty(ApplOptionsCreator.OPTION_USEMODE, ApplOptionsCreator.OPTION_USEMODE_CHOICE);
		Object newMode = newOpt.getProperty(ApplOptionsCreator.OPTION_USEMODE, ApplOptionsCreator.OPTION_USEMODE_CHOICE);
		if (Objects.equals(oldMode, newMode))
			return;
		Document doc = appl.getDocument();
		if (doc == null)
			return;
		UseMode mode = UseMode.getMode(doc);
		for (DefaultOption opt : mode.getOptions())
			doc.getDocOptions().setProperty(opt.getKey(), opt.getID(), opt.getValue());
		setValue(mode);
	}
}
