/*
 * Exports and imports, as an .xlsx workbook built with Apache POI, the variable rows of the panels
 * shown in the tabs of a tabbed pane. createButtonsPanel records the resolved titles and wires the
 * two buttons to chooseFile, which runs write or read on the chosen file. Each title names both a
 * tab, found through getPanel, and a sheet. Export writes one sheet per found panel from
 * exportVariables. Import hands each matching sheet back to importVariables as columns keyed by
 * header.
 */
package Flex.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Petro.Box.Generics.OPanelEditGenericLogVar;

import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Export and import, as a spreadsheet (one sheet per tab), of the values a component gives to the
 * variables and constants of its prototype, shown in tabs of a tabbed pane.
 */
public class GenericLogVarXLSHelperTabbedPane {

	/**
	 * Tabs holding the panels; also the parent of the file dialogs and error messages.
	 */
	private final JTabbedPane _tabs;
	/**
	 * Resolved titles used both as tab titles to search and as sheet names; empty until
	 * createButtonsPanel runs, so write and read then handle no tab.
	 */
	private final List<String> _titles = new ArrayList<>();

	public GenericLogVarXLSHelperTabbedPane(JTabbedPane tabs) {
		_tabs = tabs;
	}

	/** Export and import buttons for the tabs of the given title keys. */
	public JPanel createButtonsPanel(String... titleKeys) {
		// Keys are resolved so they can be compared with the tab titles by indexOfTab.
		for (String key : titleKeys) {
			_titles.add(ResCvt.getString(key));
		}
		JButton export = new JButton(ResCvt.getString("MENU_FILE_EXPORT"));
		export.addActionListener(e -> chooseFile(true));
		JButton imp = new JButton(ResCvt.getString("MENU_FILE_IMPORT"));
		imp.addActionListener(e -> chooseFile(false));
		JPanel panel = new CvtJPanel();
		panel.add(export, new GBC(0, 0).setInsets(0, 0, 0, 5));
		panel.add(imp, new GBC(1, 0));
		return panel;
	}

	private OPanelEditGenericLogVar getPanel(String title) {
		// indexOfTab gives -1 for an unknown title, which yields no panel; a panel wrapped in a
		// scroll pane is reached through its viewport view.
		int idx = _tabs.indexOfTab(title);
		Component comp = idx < 0 ? null : _tabs.getComponentAt(idx);
		if (comp instanceof JScrollPane sp) {
			comp = sp.getViewport().getView();
		}
		return comp instanceof OPanelEditGenericLogVar panel ? panel : null;
	}

	private void chooseFile(boolean export) {
		// When export is not allowed, the button does nothing and shows no message.
		if (export && !Appl.isExportAllowed()) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Excel (*.xlsx)", "xlsx"));
		int ret = export ? chooser.showSaveDialog(_tabs) : chooser.showOpenDialog(_tabs);
		if (ret != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try {
			if (export) {
				try (OutputStream out = new FileOutputStream(file)) {
					write(out);
				}
			} else {
				try (InputStream in = new FileInputStream(file)) {
					read(in);
				}
			}
		} catch (IOException e) {
			// Only IOException is caught: it is logged and its message is shown over the tabs.
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(_tabs, e.getMessage());
		}
	}

	/** One sheet per tab: a header row of the keys, then one row per variable. */
	void write(OutputStream out) throws IOException {
		// The workbook is closed here, but the stream it writes to belongs to the caller.
		try (Workbook wb = new XSSFWorkbook()) {
			for (String title : _titles) {
				OPanelEditGenericLogVar panel = getPanel(title);
				if (panel == null) {
					continue;
				}
				Sheet sheet = wb.createSheet(title);
				List<Map<String, ?>> rows = panel.exportVariables();
				// The set and order of columns come from the keys of the first row: rows [{name,
				// value}, ...] give the header name, value. An empty list gives an empty header
				// row.
				List<String> keys = rows.isEmpty() ? List.of() : new ArrayList<>(rows.get(0).keySet());
				Row header = sheet.createRow(0);
				for (int c = 0; c < keys.size(); c++) {
					header.createCell(c).setCellValue(keys.get(c));
				}
				for (int r = 0; r < rows.size(); r++) {
					Row row = sheet.createRow(r + 1);
					for (int c = 0; c < keys.size(); c++) {
						Object value = rows.get(r).get(keys.get(c));
						// Every cell is written as text; a missing or null value becomes an empty
						// string.
						row.createCell(c).setCellValue(value == null ? "" : value.toString());
					}
				}
			}
			wb.write(out);
		}
	}

	/** Each sheet named after a tab gives its columns, by header, to that tab. */
	void read(InputStream in) throws IOException {
		DataFormatter formatter = new DataFormatter();
		try (Workbook wb = new XSSFWorkbook(in)) {
			for (String title : _titles) {
				OPanelEditGenericLogVar panel = getPanel(title);
				Sheet sheet = wb.getSheet(title);
				// A title is skipped when it has no panel, no sheet of that name or no header row.
				if (panel == null || sheet == null || sheet.getRow(0) == null) {
					continue;
				}
				Map<String, List<?>> columns = new LinkedHashMap<>();
				Row header = sheet.getRow(0);
				for (Cell cell : header) {
					List<String> values = new ArrayList<>();
					// Row 0 is the header, so values run from row 1 to getLastRowNum. With rows 1
					// to 3, each column gets three values, null for a missing row or cell.
					for (int r = 1; r <= sheet.getLastRowNum(); r++) {
						Row row = sheet.getRow(r);
						Cell c = row == null ? null : row.getCell(cell.getColumnIndex());
						// DataFormatter returns the cell text as displayed, so numbers come back
						// as strings.
						values.add(c == null ? null : formatter.formatCellValue(c));
					}
					// The header text keys the column; a repeated header replaces the earlier
					// values but keeps the first position in the LinkedHashMap.
					columns.put(formatter.formatCellValue(cell), values);
				}
				panel.importVariables(columns);
			}
		}
	}
}
