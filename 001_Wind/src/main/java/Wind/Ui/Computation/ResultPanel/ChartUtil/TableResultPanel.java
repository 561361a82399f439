/*
 * Abstract result panel that shows a table instead of a chart. Subclasses supply the table through
 * getTable. displaycontent makes the table read-only, enables export only when there are rows, and
 * places it in a scroll pane tall enough for every row. Word export writes the same table under
 * the chart config's display name.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Export.Word.WordWriter;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JScrollPane;

public abstract class TableResultPanel extends WResultChartPanel<Logical> {
	protected CvtJXTable table;
	public TableResultPanel(final WResultHelper ca, final Logical[] filter, final Logical targetedFarm, final WDoc doc, final Consumer<WResultChartPanel<?>> selectAction, final Predicate<WResultChartPanel<?>> selectPredicate) {
		super(filter,false,true,doc, ca, selectAction, selectPredicate);
		// doCreate runs inside this constructor, before any subclass field initializer or
		// constructor body. Anything it reaches through overridden methods cannot rely on subclass
		// state.
		doCreate();
	}



	@Override
	protected void displaycontent(Logical filteredData, TimeIntervalEnum timeIntervalEnum) {
		// The field is replaced with whatever getTable returns each time content is displayed.
		this.table=getTable();
		// Column sorting is turned off while the panel is in export mode.
		this.table.getColumnFilter().setSortActivated(!isPanelInExportMode());
		this.table.setEditable(false);
		// Export is offered only when the table model has at least one row.
		if(table.getModel().getRowCount()==0)
			this.exportBtn.setEnabled(false);
		else
			this.exportBtn.setEnabled(true);

		// The height is the header plus every row's height. A 24-pixel header and three 16-pixel
		// rows give 72, and the minimum becomes 74 with the extra 2 pixels.
		int totalHeight = table.getTableHeader().getPreferredSize().height;
		for (int i = 0; i < table.getRowCount(); i++) {
			totalHeight += table.getRowHeight(i);
		}
		JScrollPane scrollPane = new JScrollPane(table);

		// Essential pour que la JScrollPane soit affichée
		scrollPane.setMinimumSize(new Dimension(table.getPreferredSize().width,totalHeight+2));

		// BorderLayout CENTER lets the scroll pane take all the content area.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
	}


	public abstract CvtJXTable getTable();


	@Override
	public  void wordInsertChart(final WordWriter writer, final ChartConfig<Logical> chartConfig, final WordWriter.TitleLevel titleLevel) throws Exception {
		
		
		// Writes the table from getTable, titled with the config's display name, at the given
		// title level.
		writer.writeTable(chartConfig.getDisplayName(),null , this.getTable(), true, titleLevel);		
	}

	@Override
	protected boolean isWordExportable() {
		// Every table panel accepts Word export.
		return true;
	}
}
