/*
 * Exports the weather table as a time-value profile table and adds a forecast macro that scans it.
 * create builds a full model over the export period, flattens it row by row into the table
 * arguments and pads it to at least four rows. It then registers the table and the macro. Like the
 * production exporter, it returns at once with tabProfils set when a table of the same name
 * already exists.
 */
package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Macro.MacroParam;
import Petri12.Macro.ParamType;

import Petro.Cmd.OCmdCreateTabProfils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Doc.WDoc;
import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.TabUtils;
import Wind.Log.WeatherAndProdProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.Getter;

@Getter
public class WExpFlexTabWeatherProfile extends WExpFlexLog<QLogTab> {

	private QLogTabProfils tabProfils = null;

	public WExpFlexTabWeatherProfile(WExportDocFlex exporter, QLogTab log) {
		super(exporter, log);
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {
		//find existing tab
		String profileName = ResProtoVar.WEATHER_PROFILES.getExportName();
		tabProfils = (QLogTabProfils)getDstDoc().getLogicalManager().findByName(107, profileName);
		if (tabProfils != null) return;

		//convert table
		CvtDefaultTableModel model = createModel();

		//Extract args list	 
		List<FormatLogicals> args = new ArrayList<>();
		int n = model.getRowCount();
		int m = model.getColumnCount();
		for(int i=0; i<n; i++) {
			for(int j=0; j<m; j++) {
				// Cells are written row by row, so column j of row i lands at argument i*m + j;
				// each value is turned into text with String.valueOf.
				args.add(new FormatLogicals(String.valueOf(model.getValueAt(i, j))));
			}
		}
		
		// This check comes after flattening because the padding below reads row n-1, which needs
		// at least one row.
		if (n==0 ) {
			throw new GrifLogException(log,"Weather profile is empty on observed period");
		}

		//Trick for calc to allow end
		for(int i=n; i<4; i++) {
			for(int j=0; j<m; j++) {
				if (j==0) {
					args.add(new FormatLogicals(model.getValueAt(n-1, j) + " + " + (i-n +1)));
				}else {
					args.add(new FormatLogicals(String.valueOf(model.getValueAt(n-1, j))));
				}
			}
		}

		//Create
		tabProfils = OCmdCreateTabProfils.createLogical(getDstDoc().getLogicalManager(), profileName, ProfilsType.TIME_VALUE);
		// colcount and colnames are taken from the source log, not from the possibly reduced
		// model.
		tabProfils.setProperty("colcount", new CvtLong(log.getColumnCount()));
		tabProfils.setProperty("colnames", CvtProperties.copyProperty(log.getLstProperty("colnames", FormatLogicals.class)));
		tabProfils.setProperty("Args", args);
		addToManager(tabProfils);

		//Add calc function
		//list param
		List<MacroParam> lstParams = new ArrayList<MacroParam>();
		
		MacroParam Weather_Profiles = new MacroParam();
		Weather_Profiles.setProperty("name","Weather_Profiles");
		Weather_Profiles.setProperty("domain",ParamType.TAB_FLOAT_2);
		lstParams.add(Weather_Profiles);

		MacroParam Weather_Index = new MacroParam();
		Weather_Index.setProperty("name","Weather_Index");
		Weather_Index.setProperty("domain",ParamType.INT);
		lstParams.add(Weather_Index);

		MacroParam Current_Time = new MacroParam();
		Current_Time.setProperty("name","Current_Time");
		Current_Time.setProperty("domain",ParamType.FLOAT);
		lstParams.add(Current_Time);


		// The macro starts at Weather_Index (at least 1) and walks forward until the value at
		// [curIdx, 1] exceeds Current_Time + 3.0, then returns the previous index, never below 1.
		// Example: with entries 1, 2, 3 holding 0, 2, 6, a size above 3 and Current_Time 1,
		// forecast_time is 4, index 3 is the first above it, and 2 is returned. If no entry
		// exceeds it, the last index reached is returned.
		String code = ""
				+ "int curIdx;\n"
				+ "float forecast_time;\n"
				+ "curIdx = max(Weather_Index, 1);\n"
				+ "forecast_time = max(Current_Time, 0) + 3.0;\n"
				+ "while (curIdx < Weather_Profiles.size()) {\n"
				+ "  if (Weather_Profiles[curIdx, 1] > forecast_time)\n"
				+ "  \treturn max(curIdx - 1, 1);\n"
				+ "  curIdx = curIdx + 1;\n"
				+ "}\n"
				+ "return max(curIdx, 1);\n";
		
		createFunction(getDstDoc(), ResProtoVar.FCT_FORECAST.getExportName(), code, 
				lstParams.toArray(new MacroParam[0]));
	}

	private CvtDefaultTableModel createModel() throws GrifException {
		// Column 0 is parsed as a date and every other column as a double, so a non-numeric cell
		// makes Double.parseDouble throw NumberFormatException.
		BiFunction<Integer, Object, Object> valueMapper = (coldIdx, value)->{
			if (coldIdx==0) return WeatherAndProdProfile.parseDate(value.toString());
			return Double.parseDouble(value.toString());
		};
		CvtDefaultTableModel refModel = log.getTableModel(valueMapper);
		CvtDefaultTableModel model = TabUtils.createFullProfile(log, refModel, getStartDate(), getEndDate());
		// The reduction runs only when the source document's Export option OptimWeatherProfile is
		// set, and it is applied to the model before the model is returned.
		if (getSrcDoc().getDocOptions().isProperty("Export", "OptimWeatherProfile")) {
			TabUtils.reduceWeatherProfileModel(model, (WDoc)getSrcDoc());	
		}
		return model;
	}	
}
