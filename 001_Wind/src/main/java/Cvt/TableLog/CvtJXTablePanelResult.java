/*
 * Wraps a result table in a panel with an optional description label and a toolbar of actions for
 * row filtering, charting, XLSX/CSV export and copying to the clipboard. The constructors set
 * `_withButtons` and then call `doCreate`, which lays out the label, the toolbar and the scrolled
 * table. The overridable `with*` flags decide which actions `createActions` builds. The text set
 * through `setDescription` is reused, with its HTML removed, as the chart title and as the extra
 * text of the XLSX export. The status line of the base panel is extended with the sum and mean of
 * the selected cells.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.BoxFilterAndSearch;
import Cvt.Courbe.BoxConfigureChartFromTable;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartDialog;
import Cvt.Courbe.JFreeChartUtils;
import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Res.ResCvt;
import Cvt.Res.ResGreek;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.Util.Swing.table.CvtJXTableTransfertHandler;

import Util.Bean.CvtNumber;
import Util.BoxDialog.BoxDialog;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;

/**
 * Panel generique pour les tableaux de resultat.
 * ajoute des actions (courbe, filtre, export Excel/CSV) utile pour le resultat.
 */
public class CvtJXTablePanelResult extends CvtJXTablePanel{
	protected boolean       _withButtons;
	private String          _description;
	private JLabel          _descLbl;

	protected JScrollPane	_sp;

	private final static DigitsFormater DEFAULT_INFO_FORMATER = new DigitsFormater();


	/**
	 * Column widths are saved and restored under the model's class name, with options read from
	 * the current document or null when none is open. `_withButtons` must be set before
	 * `doCreate`, because `doCreate` reads it.
	 */
	public CvtJXTablePanelResult(CvtJXTable table, boolean withButton){
		super(table);
		if(table.getModel()!=null) {
			// Lance la sauvegarde et le chargement des tailles de colonnes.
			table.activateColumnWidthSaved(()->Appl.getAppl().getDocument()!=null?Appl.getAppl().getDocument().getDocOptions():null, table.getModel().getClass().getName());
			table.updateRenderer();
		}
		_withButtons = withButton;
		doCreate();
	}

	public CvtJXTablePanelResult(TableModel dm, boolean withButton){
		this(new CvtJXTableResults(dm), withButton);
	}

	public CvtJXTablePanelResult(TableModel dm){
		this(dm, true);
	}

	/**
	 * Leaves every field at its default and does not call `doCreate`, so `_descLbl` and `_sp` stay
	 * null until a subclass builds the panel.
	 */
	protected CvtJXTablePanelResult(){

	}

	@Override
	public void doCreate(){
		CvtJPanel panel = new CvtJPanel();
		_descLbl = new JLabel();
		_descLbl.setVisible(false);
		int       yPanel = 0;
		if(_withButtons){
			panel.add(_descLbl, new GBC(0,yPanel).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 5, 2).setAnchor(GBC.WEST));
			panel.add(createButtonsPanel(), new GBC(1,yPanel++).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 2, 5, 2).setAnchor(GBC.NORTHEAST));
		}
		_sp = new JScrollPane(getTable());
		_sp.setBorder(BorderFactory.createEmptyBorder());
		panel.add(_sp,	new GBC(0, yPanel, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
		add(panel, new GBC(0, _y++).setFill(GBC.BOTH).setWeight(100, 100));
		super.doCreate();
	}

	/**
	 * Has an effect only when the table is a `CvtJXTableDigits`; otherwise the call is silently
	 * ignored.
	 */
	public void setDigitsFormater(DigitsFormater df){
		CvtJXTable table = getTable();
		if(table instanceof CvtJXTableDigits)
			((CvtJXTableDigits) table).setDigitsFormater(df);
	}

	public void setPercentColumn(int[] cols){
		CvtJXTable table = getTable();
		if(table instanceof CvtJXTableDigits)
			((CvtJXTableDigits) table).setPercentColumn(cols);
	}

	/** Passe toutes les colonnes sauf la colonne 0 en pourcent.
	 */
	public void setPercentForAllButFirstCol(){
		int[] percentCols	= new int[getTable().getColumnCount()-1];
		for(int i=0; i<percentCols.length;i++)
			percentCols[i] =1+ i;
		setPercentColumn(percentCols);
	}

	/**
	 * A null value is ignored and keeps the previous description. Existing html tags are stripped
	 * and the text is wrapped once, so "a <html>b</html>" becomes "<html>a b</html>".
	 */
	public void setDescription(String desc){
		if(desc==null)
			return;
		_description = desc;
		if(_description.contains("<html>")) {
			_description = _description.replace("<html>", "");
			_description = _description.replace("</html>", "");
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append(_description);
			sb.append("</html>");
			_descLbl.setToolTipText(sb.toString());
			_descLbl.setText(sb.toString());
		} else {
			_descLbl.setToolTipText(_description);
			_descLbl.setText(_description);
		}

		_descLbl.setVisible(true);
	}



	protected final Container createButtonsPanel(){
		return new CvtJToolBar(createActions().toArray());
	}

	/**
	 * @return true seulement si les option aller chercher dans {@link #createActions()} peuvent filtrer le contenue du tableaux.
	 */
	protected boolean withFilterActions(){
		return true;
	}

	protected boolean withCsvExport() {return true;}

	protected boolean withChartAction(){ return true;}

	/**
	 * Actions that come back null are skipped. The list order sets the toolbar order: filter,
	 * remove filter, chart, export, copy.
	 */
	protected List<Object> createActions(){
		GrifAbstractAction activateFilterAction = createFilterAction();
		GrifAbstractAction removeFilterAction = createRemoveFilterAction();
		GrifAbstractAction showChart = createChartAction();
		GrifAbstractAction exportCsv = createExportAction();
		GrifAbstractAction copyToClipBoard = createCopyToClipBoardAction();
		List<Object> actions = new ArrayList<>();
		if(activateFilterAction!=null)
			actions.add(activateFilterAction);
		if(removeFilterAction!=null)
			actions.add(removeFilterAction);
		if(showChart!=null)
			actions.add(showChart);
		if(exportCsv!=null)
			actions.add(exportCsv);
		if(copyToClipBoard!=null)
			actions.add(copyToClipBoard);
		return actions;
	}

	/**
	 * The chosen filter is applied only when the filter dialog is confirmed.
	 */
	protected GrifAbstractAction createFilterAction() {
		return (withFilterActions()) ? new GrifAbstractAction("DLG_FILTER_NEW_FILTER", ResIcon.getIcon("filter.gif")){
			@Override public void actionPerformed(ActionEvent e){
				BoxFilterAndSearch filterBox = getTable().getRowFilterBox();
				if(filterBox.DoModal())
					setRowFilterUser(filterBox.filtre);
			}
		}:null;
	}
	protected GrifAbstractAction createRemoveFilterAction() {
		return (withFilterActions()) ? new GrifAbstractAction("DLG_FILTER_REMOVE_FILTER", ResIcon.getIcon("filterremove.gif")){
			@Override public void actionPerformed(ActionEvent e){
				// A null user filter shows every row again.
				setRowFilterUser(null);
			}
		}:null;
	}

	protected GrifAbstractAction createChartAction(){
		return (withChartAction())? new GrifAbstractAction("MENU_NET_COURBE", ResIcon.getIcon("CURVE16")){
			@Override public void actionPerformed(ActionEvent e){
				displayChart();
			}
		}:null;
	}

	/**
	 * When CSV export or filtering is enabled, the button opens a popup at the right edge of the
	 * clicked component with CSV, filtered XLSX and full XLSX entries. Otherwise a single button
	 * exports the full table at once.
	 */
	protected GrifAbstractAction createExportAction(){
		if (withCsvExport() || withFilterActions()){
			return new GrifAbstractAction("GLOBAL_SAVE", ResIcon.getIcon("EXPORT_XLS")){
				@Override public void actionPerformed(ActionEvent e){
					JPopupMenu optMenu = new JPopupMenu();
					if(withCsvExport())
						optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_CSV", null) {
							@Override public void actionPerformed(ActionEvent e) { CsvUtils.exportCsv(getTable(), CvtJXTablePanelResult.this, true); }
						});
					if(withFilterActions())
						optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLSX_FILTERED", null) {
							@Override public void actionPerformed(ActionEvent e) { exportXLSX(false); }
						});
					// The label says "full" only when a filtered variant is also offered.
					optMenu.add(new GrifAbstractAction(withFilterActions() ? "DLG_PANEL_SAVE_AS_XLSX_FULL" : "DLG_PANEL_SAVE_AS_XLSX", null) {
							@Override public void actionPerformed(ActionEvent e) { exportXLSX(true); }
					});


					Component src = (Component)e.getSource();
					optMenu.show(src, src.getWidth(), 0);
				}
			};
		}else {
			return new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLSX", ResIcon.getIcon("EXPORT_XLS")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					exportXLSX(true);
				}
			};

		}
	}

	/**
	 * A full export wraps the same model in a new `CvtJXTable`, so the user's row filter on the
	 * shown table is not applied. A filtered export writes the shown table. The sheet name comes
	 * from the `_keyTitle` resource, or "Sheet1" when there is none.
	 */
	private void exportXLSX(boolean fullTable){
		setCursor(Cursor.WAIT_CURSOR);

		String sheetTitle = null;
		if (_keyTitle == null){
			sheetTitle = "Sheet1";
		} else {
			sheetTitle = ResCvt.getString(_keyTitle);
		}
		String additionalDesc =  TextWrapper.unHtml(_description);
		JTable toToExport = (fullTable)? new CvtJXTable(getTable().getModel()):getTable();
		XlsWriter.exportTable(toToExport, this,sheetTitle, additionalDesc, true);
		setCursor(Cursor.DEFAULT_CURSOR);
	}


	protected GrifAbstractAction createCopyToClipBoardAction(){ return new GrifAbstractAction("MENU_EDIT_COPY_TABLE_CONTENT", ResIcon.getIcon("COPY_FONT")) {
			@Override public void actionPerformed(ActionEvent e){
				// A null transferable, meaning nothing could be copied, gives a beep instead of
				// changing the clipboard.
				Transferable contents = new CvtJXTableTransfertHandler().createTransferableFromTable(getTable(),true);
				if(contents == null){getToolkit().beep();}
				else{getToolkit().getSystemClipboard().setContents(contents, null);}
			}
		};
	}

	/**
	 * Returns null for a null action. The button shows only its icon and is sized to the
	 * application icon size.
	 */
	protected AbstractButton createButton(final GrifAbstractAction action){
		if(action==null)
			return null;
		AbstractButton but = action.createButton();
		but.setHideActionText(true);
		but.setSize(ApplFrame.getIconSize(),ApplFrame.getIconSize());
		return but;
	}

	/**
	 * The same "at least two columns" message is shown when there is no application, no document,
	 * or fewer than two columns.
	 */
	protected final void displayChart() {
		Appl appl = Appl.getAppl();
		if(appl==null) {
			CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_COURBE_CONFIG_AT_LEAST_TWO_COLUMS"));
			return;
		}
		Document document = appl.getDocument();
		if(document==null) {
			CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_COURBE_CONFIG_AT_LEAST_TWO_COLUMS"));
			return;
		}
		CvtJXTable table = getTable();
		if(table.getColumnCount()<2) {
			CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_COURBE_CONFIG_AT_LEAST_TWO_COLUMS"));
			return;
		}
		// The dialog parent is the enclosing `BoxDialog`, or null when the panel is not inside
		// one.
		JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, this);
		BoxConfigureChartFromTable box = new BoxConfigureChartFromTable(parent, table);
		if(box.DoModal() == false)
			return;
		int x = box.getXCol();
		int y = box.getYCol();
		boolean hasIncertitude = box.withIC();
		JFreeChart chart = null;
		// Style 0 builds an XY chart. A chosen interval column gives an interval chart. Otherwise,
		// when the uncertainty option is on, a deviation chart uses the document options, and a
		// plain XY chart is built when it is off. Any other style builds a bar chart, and a null
		// description becomes an empty title.
		if (box.getStyle() == 0) {
			if (box.getICCol() != -1) {
				chart = JFreeChartXYCreator.createJFreeChartIC(getTable(), x, y,
						box.getICCol(), TextWrapper.unHtml(_description));
			} else {
				if (hasIncertitude) {
					chart = JFreeChartXYCreator.createJFreeChartIDev(
							getTable(), x, y, TextWrapper.unHtml(_description),
							document.getDocOptions());
				} else {
					chart = JFreeChartXYCreator.createJFreeChart(getTable(), x,
							y, TextWrapper.unHtml(_description));
				}
			}
		} else {
			chart = JFreeChartBarCreator.createJFreeChart(getTable(), x, y,
					(_description != null) ? TextWrapper
							.unHtml(_description) : "");
		}

		// Default chart settings are applied before the chart dialog is shown.
		chart = JFreeChartUtils.loadDefaultChart(parent, appl, document, chart);
		JFreeChartDialog chartDial = new JFreeChartDialog(parent,  chart,true);
		chartDial.DoVisible();
	}

	// Formatage supplémentaire pour la sigma et la moyenne.
	@Override
	protected String getBottomString() {
		JTable table = getTable();
		String superInfo = super.getBottomString();

		// déterminé si la selection ne contient que des nombres
		int[] selectedCol = table.getSelectedColumns();
		// The sum is only computed when every selected column has a numeric class. If any column
		// is not numeric, Σ stays 0 while the cell count still grows, so the mean shows 0.
		boolean allColumnAreNumber = true;
		for (int i = 0; i < selectedCol.length; i++) {
			int colIdx = selectedCol[i];
			if (!CvtNumber.isNumberClass(table.getColumnClass(colIdx))) {
				allColumnAreNumber = false;
				break;
			}
		}

		int[] selectedRow = table.getSelectedRows();
		int[] selectedCols = table.getSelectedColumns();
		double sum = 0.0;
		long nb = 0;
		// The loop runs over selected rows times selected columns, but counts only the cells that
		// `isCellSelected` confirms. For example, selected cells holding 2, 4 and 6 give Σ = 12
		// and X̄ = 4.
		for (int colIdx = 0; colIdx < selectedCols.length; colIdx++) {
			final int col = selectedCols[colIdx];
			for (int rowIdx = 0; rowIdx < selectedRow.length; rowIdx++) {
				final int row = selectedRow[rowIdx];
				if (table.isCellSelected(row, col)) {
					nb += 1;
					if (allColumnAreNumber) {
						sum += CvtNumber.getDoubleValue(table.getValueAt(row, col));
					}
				}
			}
		}
		StringBuilder info = new StringBuilder();
		info.append(superInfo);
		info.append("     ");
		info.append(ResGreek.getString("SYMBOL_SIGMA_MAJ"));
		info.append(" = ");
		// A formatter supplied by the table is used when it is not null; otherwise the shared
		// default is used.
		DigitsFormater formater = DEFAULT_INFO_FORMATER;
		if (table instanceof DigitsFormaterProvider) { // peut donner un formateur local.
			DigitsFormater tf = ((DigitsFormaterProvider) table).getFormater();
			if (tf != null) {
				formater = tf;
			}
		}

		info.append(formater.format(sum));
		info.append("     X\u0305 = ");
		// With nothing selected, `nb` is 0 and the mean is 0.0/0, which is NaN, before formatting.
		info.append(formater.format(sum / (double) nb));
		return info.toString();
	}


	/**
	 * Returns the stored description with its HTML removed.
	 */
	public String getDescription() {
		return TextWrapper.unHtml(_description);
	}
}
