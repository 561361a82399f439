/*
 * A date text-field log modifier whose default date is the model start date of the edited
 * logical's document, which is cast to WDoc. With no logical bound there is no default date.
 */
package Wind.Ui.Component;

import Cvt.Box.Modifiers.JTFLogModifierDate;

import Wind.Doc.WDoc;

import java.time.LocalDate;

public class WJTFLogModifierDate extends JTFLogModifierDate {

	public WJTFLogModifierDate(String prop) {
		super(prop);
	}
	
	@Override
	protected LocalDate getDefaultDate() {
		if (_log == null)
			return null;
		return ((WDoc)_log.getDoc()).getModelStartDate();
	}

}
