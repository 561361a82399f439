/*
 * A weather and production profile editor whose columns are checked by kind: the date column as a
 * date-time, the daylight column as a boolean, and the rest as doubles. On save, the wave height
 * and the two wind columns must be non-negative. The daylight column is checked only when the
 * table has more than four columns. The table is then passed to the ordered-table verifier keyed
 * on the date column. Pasted text has each newline-plus-space sequence removed before use.
 */
package Wind.Ui.Box;

import Cvt.Check.ComposedValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;

import Wind.Doc.WDocVerifier;
import Wind.Doc.WValueChecker;
import Wind.Log.WeatherAndProdProfile;

import java.awt.Window;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;

public class WBoxEditWeatherProfile extends WBoxEditOneTab {	
	public WBoxEditWeatherProfile(Window parent) {
		super(parent);

		setCheckerProvider(modelColIdx -> {
				if (modelColIdx == WeatherAndProdProfile.COL_DATE) 
					return new ComposedValueChecker(ValueChecker.requiredChecker, WValueChecker.datetimeChecker);
				else if (modelColIdx == WeatherAndProdProfile.COL_DAYLIGHT) 
					return new ComposedValueChecker(ValueChecker.requiredChecker, ValueChecker.booleanChecker);
				else
					return new ComposedValueChecker(ValueChecker.requiredChecker, ValueChecker.doubleChecker);
				});
		setHeaderNameProvider(WeatherAndProdProfile::getColumnName);
		setHeaderTooltipProvider(WeatherAndProdProfile::getTooltip);
		setDefaultValue("");
	}

	@Override
	protected void updateTitle() {
		super.updateTitle();
		setTitle(ResCvt.getString("WEATHER_PROFILE"));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		try {			
			// The entries are copied into a HashMap because Map.of is immutable, and the daylight
			// checker may need to be added next.
			var checkers = new HashMap<Integer, List<ValueChecker>>(
					Map.of(WeatherAndProdProfile.COL_WAVE_HEIGHT, List.of(ValueChecker.requiredChecker, ValueChecker.positiveOrNullChecker),
						   WeatherAndProdProfile.COL_WIND_10M, List.of(ValueChecker.requiredChecker, ValueChecker.positiveOrNullChecker),
			 			   WeatherAndProdProfile.COL_WIND_100M, List.of(ValueChecker.requiredChecker, ValueChecker.positiveOrNullChecker)));
			// Tables with four columns or fewer have no daylight column to verify.
			if (getColCount().Int() > 4)
				checkers.put(WeatherAndProdProfile.COL_DAYLIGHT, List.of(ValueChecker.requiredChecker, ValueChecker.booleanChecker));

			// The date column, LocalDateTime.class and 2 are the verifier's ordering arguments.
			WDocVerifier.checkOrderedTab(this.log, 
					 "WEATHER_PROFILE", 
					 getRowCount(), 
					 (row, col) ->  getArgsAt(col, row).getText(), 
					 WeatherAndProdProfile.COL_DATE, LocalDateTime.class, 2,
					 checkers);
		} catch (GrifException e) {
			throw new DialogException(e, this);
		}
	}

	@Override
	public void actionOnTabEdit(TableModelEvent e) {
		super.actionOnTabEdit(e);
	}

	@Override
	protected String modifyValueOnPast(String value) {
		// The regex matches a newline followed by one space. For example, pasting "12.\n 5" yields
		// "12.5".
		return value.replaceAll("\\n ", "");
	}
}
