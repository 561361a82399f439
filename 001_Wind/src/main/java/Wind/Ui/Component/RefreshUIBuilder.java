/*
 * Collects Runnables and, on refreshUI, runs each in registration order. A Runnable registered
 * twice runs twice.
 */
package Wind.Ui.Component;

import Util.LanguageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class RefreshUIBuilder implements LanguageChangeListener {

	private final List<Runnable> refreshUIFcts = new ArrayList<>();
	
	public void refreshUI(Runnable fct) {
		refreshUIFcts.add(fct);
	}
	
	@Override
	public void refreshUI() {
		refreshUIFcts.forEach(Runnable::run);
	}

}
