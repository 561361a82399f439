package Petro.Computation.Ihm.Compared;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Util.Export.Excel.XlsWriter;

import java.util.Map;

/**
 * A results view whose tables can be compared with those of another case and exported.
 */
public interface OResultCompared {

	/** The tables of the view, by title. */
	Map<String, CvtJXTableDigits> getTables();

	void exportTable(XlsWriter writer, CvtJXTable table) throws Exception;
}
