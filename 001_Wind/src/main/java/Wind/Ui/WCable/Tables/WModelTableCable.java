/*
 * Cable table model that adds one column showing each cable's calculated length in meters, with a
 * button that copies this length into the cable's length and unit. The delegate supplies each cell
 * as a fresh GrifAbstractAction whose title is the text to display. The renderer and the editor
 * both draw that title in a label beside a button bound to the action. The export methods return
 * the same title as text.
 */
package Wind.Ui.WCable.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;

import Wind.Log.Cable.WLogCable;
import Wind.Math.RangeUnit;
import Wind.Ui.Tables.Delegate.WModelTableLogFromDefine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class WModelTableCable extends WModelTableLogFromDefine
{

	public WModelTableCable(Appl appl)
	{
		super(appl, 607);
	}

	@Override
	protected void addDelegates()
	{
		super.addDelegates();
		addDelegate(new ModelTableLogDelegateCalculatedCableLength(this));
	}

	/**
	 * One-column delegate with a preferred width of 90. Its cells are always editable, so the
	 * editor's button can be clicked.
	 */
	private static class ModelTableLogDelegateCalculatedCableLength extends ModelTableLogDelegate
	{
		public ModelTableLogDelegateCalculatedCableLength(ModelTableLogAbstract baseTableModel)
		{
			super(baseTableModel);
		}

		
		@Override
		public int getColumnCount()
		{
			return 1;
		}
		
		@Override
		public int getColPreferedSize(int col)
		{
			return 90;
		}
		
		@Override
		public String getColumnName(int column)
		{
			return ResCvt.getString("CABLE_LENGTH_CALCULATED");
		}
		
		@Override
		public String getHeaderToolTip(int col)
		{
			return ResCvt.getString("CABLE_LENGTH_CALCULATED_TIP");
		}
		
		@Override
		public TableCellRenderer getColumnCellRenderer(int column)
		{
			return new CableLengthRenderer();
		}

		@Override
		public TableCellEditor getColumnCellEditor(int i)
		{
			return new CableLengthEditor();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return true;
		}

		/**
		 * Builds a new action on every call. For a calculated length of 125.5 the title is
		 * "125.5", a space and the meter description. The action writes that same "125.5" string
		 * into the base model's "length" column and RangeUnit.METER into its "length_unit" column.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			WLogCable log = (WLogCable) getLogical(rowIndex);
			
			String len = Double.toString(log.getCalculatedLength());
			String txtValue= len +" "+ RangeUnit.METER.getDesc();
			GrifAbstractAction action=new GrifAbstractAction(null,ResIcon.getIcon("DOWNLOAD_LEFT"))
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// len and rowIndex are captured when the cell value is built, so the action
					// writes to the row index it was made for.
					getBaseModel().setValueAt(len, rowIndex, getBaseModel().getColumnIdxForProp("length"));
					getBaseModel().setValueAt(RangeUnit.METER, rowIndex, getBaseModel().getColumnIdxForProp("length_unit"));
				}
			};
			// The tooltip goes on the action, so the button shows it; the title set next is the
			// text that the label and the exports show.
			action.putValue(Action.SHORT_DESCRIPTION, ResCvt.getString("CABLE_LENGTH_CALCULATED_ACTION_TIP"));
			action.setTitle(txtValue);

			return action;
		}


	}

	/**
	 * Editor that shows the same label and button as the renderer, so a click on the cell reaches
	 * a live button.
	 */
	private static class CableLengthEditor extends AbstractCellEditor implements TableCellEditor
	{
		private final JPanel panel=new JPanel(new BorderLayout());
		private final JLabel label=new JLabel();
		private final JButton button=new JButton();
		private GrifAbstractAction action;

		public CableLengthEditor()
		{
			panel.add(label,BorderLayout.CENTER);
			panel.add(button,BorderLayout.EAST);
			
			// Hiding the action text leaves only the action's icon on the button.
			button.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Border.Color"), 1, true));
			button.setHideActionText(true);
			// Ends editing on every click, so the cell goes back to the renderer once the button
			// has been used.
			button.addActionListener(e->{
				fireEditingStopped();
			});
		}		
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// value must be the GrifAbstractAction built by getValueAt; the label shows its NAME
			// value as text.
			action =(GrifAbstractAction)value;
			button.setAction(action);
			label.setText((String)action.getValue(Action.NAME));
			panel.setBackground(table.getSelectionBackground());
			return panel;
		}
		
		@Override
		public Object getCellEditorValue()
		{
			// Returns the action unchanged; the length is written by the action itself, not
			// through the edited value.
			return action;
		}
	}
	
	/**
	 * One renderer panel serves every cell: each call swaps in that cell's action and recolors the
	 * panel.
	 */
	private static class CableLengthRenderer extends JPanel implements TableCellRenderer, CvtTableCellRendererExportable
	{
		private final JLabel label=new JLabel();
		private final JButton button=new JButton();
		private GrifAbstractAction action;
		

		public CableLengthRenderer()
		{
			setLayout(new BorderLayout(0, 0));
			setOpaque(true);
			
			this.setToolTipText(ResCvt.getString("CABLE_LENGTH_CALCULATED_ACTION_TIP"));
			add(label,BorderLayout.CENTER);
			add(button,BorderLayout.EAST);

			button.setOpaque(true);
			button.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Border.Color"), 1, true));
			button.setHideActionText(true);
			label.setOpaque(false);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column)
		{
			action =(GrifAbstractAction)value;
			button.setAction(action);
			label.setText((String)action.getValue(Action.NAME));
			
			// A selected cell in a focused table gets the selection background and white text. A
			// selected cell in an unfocused table gets light gray and black text. Any other cell
			// gets black text on GRAYLINE for even rows and WHITELINE for odd rows, so row 3 gets
			// WHITELINE.
			if (isSelected && table.hasFocus())
			{
				setBackground(table.getSelectionBackground());
				label.setForeground(Color.white);
			}
			else if (isSelected && !table.hasFocus())
			{
				setBackground(Color.LIGHT_GRAY);
				label.setForeground(Color.black);
			}
			else
			{
				label.setForeground(Color.black);
				if (row % 2 == 0)
					setBackground(CvtTableCellRenderer.GRAYLINE);
				else
					setBackground(CvtTableCellRenderer.WHITELINE);
			}
			
			return this;
		}

		@Override
		public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn)
		{
			
			// Each export reads the action's NAME, so PDF, text and spreadsheet output get the
			// length text rather than a button.
			action =(GrifAbstractAction)value;
			return action.getValue(Action.NAME);
		}

		@Override
		public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn)
		{
			action =(GrifAbstractAction)value;
			return (String) action.getValue(Action.NAME);
		}

		@Override
		public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn)
		{
			action =(GrifAbstractAction)value;
			return action.getValue(Action.NAME);
		}
		
	}



}
