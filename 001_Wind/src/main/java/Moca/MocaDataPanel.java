package Moca;

import Cvt.Box.BoxDialogEXPanel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.ICvtTabbedablePanel;

/** Abstract panel creating for each options category inside the parameter dialog box in Moca*/
public abstract class MocaDataPanel extends BoxDialogEXPanel implements ICvtTabbedablePanel {
	/** Local copy of options */
	protected OptionsToolsInterface _options;
	/**Key of the Title*/
	private String _keyTitle;


	/** Creation du panneau avec sa cle de titre*/
	public MocaDataPanel(String keyTitle) {
		// The assert is checked only when assertions are enabled. setOptions must be called before
		// subclasses copy to or from their controls.
		assert keyTitle != null;
		_keyTitle = keyTitle;
	}
	/**Defini les options, synchro entre model et vues*/
	public final void setOptions(OptionsToolsInterface opts) { _options = opts; }
	/** Return the options*/ public final OptionsToolsInterface getOptions() { return _options; }
	/**
	 * Returns the key given at construction, not a translated text.
	 */
	@Override
	public String getKeyTitle() {
		return _keyTitle;
	}
}
