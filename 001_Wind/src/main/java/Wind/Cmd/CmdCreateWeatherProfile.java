/*
 * Creates a weather profile table through the generic table-creation command. The table gets five
 * columns for COL_DATE, COL_WIND_10M, COL_WIND_100M, COL_WAVE_HEIGHT and COL_DAYLIGHT, titled from
 * WeatherAndProdProfile. It also gets a fixed base name, is edited through CmdEditWeatherProfile,
 * and is tagged with the weather-profile tab type.
 */
package Wind.Cmd;

import Cvt.Att.GRIFAttributes;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import Wind.Log.TabTypeEnum;
import Wind.Log.WeatherAndProdProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CmdCreateWeatherProfile extends QCmdCreateTab {

	public CmdCreateWeatherProfile(Document doc) {
		super(doc);
	}

	@Override
	protected QLogTab createNewLog() {
		QLogTab tab = super.createNewLog();
		// Kept equal to the size of the colnames list built below.
		tab.setProperty("colcount", new CvtLong(5L));
		List<FormatLogicals> colNames = new ArrayList<>(5);
		// Five null placeholders let set() put each title at its column constant's index. The
		// constants must be distinct values from 0 to 4. Otherwise a title is overwritten and
		// another entry stays null, or set throws IndexOutOfBoundsException.
		for(int k = 0 ; k < 5 ; k++)
			colNames.add(null);
		colNames.set(WeatherAndProdProfile.COL_DATE, new FormatLogicals(WeatherAndProdProfile.getColumnName(WeatherAndProdProfile.COL_DATE)));
		colNames.set(WeatherAndProdProfile.COL_WIND_10M, new FormatLogicals(WeatherAndProdProfile.getColumnName(WeatherAndProdProfile.COL_WIND_10M)));
		colNames.set(WeatherAndProdProfile.COL_WIND_100M, new FormatLogicals(WeatherAndProdProfile.getColumnName(WeatherAndProdProfile.COL_WIND_100M)));
		colNames.set(WeatherAndProdProfile.COL_WAVE_HEIGHT, new FormatLogicals(WeatherAndProdProfile.getColumnName(WeatherAndProdProfile.COL_WAVE_HEIGHT)));
		colNames.set(WeatherAndProdProfile.COL_DAYLIGHT, new FormatLogicals(WeatherAndProdProfile.getColumnName(WeatherAndProdProfile.COL_DAYLIGHT)));
		tab.setProperty("colnames", colNames);
		return tab;
	}

	@Override
	protected String getBaseName(QLogTab tab) {
		return "Weather__";
	}

	@Override
	protected QCmdEditTab getCmdEditTab() {
		return new CmdEditWeatherProfile(_doc, _createLog);
	}

	@Override
	protected LinkedHashMap<GRIFAttributes.PredefinedAttr, Object> getAttAndValToSet() {
		LinkedHashMap<GRIFAttributes.PredefinedAttr, Object> map = super.getAttAndValToSet();
		// The parent's map is extended rather than replaced, so its inherited attributes are still
		// applied along with the tab type.
		map.put(GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE, TabTypeEnum.WEATHER_PROFIL.getAttValue());
		return map;
	}
}
