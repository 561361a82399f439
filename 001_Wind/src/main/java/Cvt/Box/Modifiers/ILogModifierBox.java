/*
 * Modifier that is also a dialog panel and a language listener, with a save-on-focus-loss switch.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.IBoxDialogEXPanel;

import Util.LanguageChangeListener;

public interface ILogModifierBox extends ILogModifier, IBoxDialogEXPanel, LanguageChangeListener
{

	void setSaveOnFocusLoss(boolean saveOnFocusLoss);

}
