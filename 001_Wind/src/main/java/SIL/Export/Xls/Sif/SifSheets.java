package SIL.Export.Xls.Sif;

import SIL.Doc.SSIF;
import SIL.Export.Xls.Sif.Conf.SifTableCompActuator2;
import SIL.Export.Xls.Sif.Conf.SifTableCompAttributes;
import SIL.Export.Xls.Sif.Conf.SifTableCompSensor2;
import SIL.Export.Xls.Sif.Conf.SifTableCompSolver2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Export of safety functions in a workbook: a sheet for each function, with its description, the
 * tables of its sensors, logic solvers and actuators, and the attributes of its components.
 */
public class SifSheets {

	private final List<SSIF> _sifs;
	private SSIF _sif;
	private final NumberFormat _dformat = new ValueFormat();
	private final NumberFormat _pformat = NumberFormat.getPercentInstance();

	public SifSheets(List<SSIF> sifs) {
		_sifs = new ArrayList<>(sifs);
		_pformat.setMaximumFractionDigits(1);
	}

	/** The function whose sheet is being written. */
	public SSIF getSif() {
		return _sif;
	}

	public NumberFormat getDoubleFormat() {
		return _dformat;
	}

	public NumberFormat getPercentFormat() {
		return _pformat;
	}

	/** The tables of a sheet, in their order. */
	protected List<Function<SifSheets, SifTable>> getTables() {
		return List.of(SifTableDescription::new, SifTableCompSensor2::new, SifTableCompSolver2::new, SifTableCompActuator2::new,
				SifTableCompAttributes::new);
	}

	/** Writes the sheets of the functions in the workbook. */
	public void export(Workbook wb) {
		for (SSIF sif : _sifs) {
			_sif = sif;
			String name = WorkbookUtil.createSafeSheetName(sif.getDisplayedName());
			while (wb.getSheet(name) != null) {
				name = WorkbookUtil.createSafeSheetName(name + "_");
			}
			Sheet sheet = wb.createSheet(name);
			int row = 0;
			for (Function<SifSheets, SifTable> table : getTables()) {
				table.apply(this).export(wb, sheet, 0, row);
				row = sheet.getLastRowNum() + 3;
			}
		}
		_sif = null;
	}

	/** Writes the functions in a new workbook (xlsx). */
	public void export(OutputStream out) throws IOException {
		try (Workbook wb = new XSSFWorkbook()) {
			export(wb);
			wb.write(out);
		}
	}

	public void export(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			export(out);
		}
	}

	/** Values: plain from 0.001 to 100000, in scientific notation otherwise. */
	private static class ValueFormat extends NumberFormat {
		private static final long serialVersionUID = 1L;
		private final DecimalFormat _plain = new DecimalFormat("0.###");
		private final DecimalFormat _sci = new DecimalFormat("0.###E0");

		ValueFormat() {
			_plain.setRoundingMode(RoundingMode.HALF_UP);
			_sci.setRoundingMode(RoundingMode.HALF_UP);
		}

		@Override
		public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
			double abs = Math.abs(number);
			if (Double.isNaN(number) || Double.isInfinite(number)) {
				return toAppendTo.append(number);
			}
			return (abs == 0 || abs >= 1e-3 && abs < 1e5 ? _plain : _sci).format(number, toAppendTo, pos);
		}

		@Override
		public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
			return format((double) number, toAppendTo, pos);
		}

		@Override
		public Number parse(String source, ParsePosition parsePosition) {
			return _plain.parse(source, parsePosition);
		}
	}
}
