package Util.Swing.Table.Editor;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Bean.CvtColor;
import Util.Swing.CvtColorChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ColorTableCellEditor extends AbstractCellEditor 
										  implements 	TableCellEditor,
										  				ActionListener
{
	/**
	 * Holds the cell value during an edit and the colour chosen with OK after the dialog closes.
	 */
	protected CvtColor 	_currentColor;
	protected JButton 	_button;
	protected static final String EDIT = "edit";

	public ColorTableCellEditor()
	{
		_button = new JButton();
		_button.setActionCommand(EDIT);
		_button.addActionListener(this);
		_button.setBorderPainted(false);
	}

    private static JDialog __dlg=null;

    protected static int __codeRefresh = -1;

    /** Set by the dialog's OK button: Cancel or closing the window leaves it false. */
    private static boolean __ok;

    /**
     * One dialog is shared by all instances. It is rebuilt when the application's refresh code
     * changes, and with no application it is built once.
     */
    protected static JDialog getDlg()
    {
        Appl appl = Appl.getAppl();
        if(__dlg==null || (appl!=null && appl.getCodeRefresh()!=__codeRefresh))
        {
            JColorChooser __colorChooser = new JColorChooser();
            __dlg =
                    CvtColorChooser.createDialog(
                            null,
                            ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"),
                            true,
                            __colorChooser,
                            e -> __ok = true,
                            null);
            assert ((BorderLayout)(__dlg.getContentPane().getLayout())).getLayoutComponent(BorderLayout.CENTER)==__colorChooser;
            __codeRefresh = appl==null?-1:appl.getCodeRefresh();
        }
        return __dlg;
    }
	
	/**
	 * Relies on the chooser sitting in the CENTER slot of the dialog's BorderLayout.
	 */
	private static JColorChooser getColorChooser() { return (JColorChooser)((BorderLayout)(getDlg().getContentPane().getLayout())).getLayoutComponent(BorderLayout.CENTER); }
	
	//Handle the button click by showing the color chooser dialog.
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The button shows the current colour before the modal dialog blocks.
		_button.setBackground(_currentColor);
		getColorChooser().setColor(_currentColor);
		__ok = false;
		getDlg().setVisible(true);

		// keep the colour chosen with OK (Cancel or closing keeps the cell's colour), then make the renderer reappear
		if (__ok)
			_currentColor = new CvtColor(getColorChooser().getColor());
		fireEditingStopped();
	}

	//Returns the colour selected in the dialog box
	@Override
	public Object getCellEditorValue() 
	{
		return _currentColor;
	}

	/**
	 * Called by the table component to get the editor component to use. 
	 * For the ColorTableEditor class the editor component is a button. When this button is pressed the dialog containing a color chooser will be shown.
	 */
	@Override
	public Component getTableCellEditorComponent(	JTable table, 
													Object value,
													boolean isSelected, 
													int row,
													int column		)
	{
		// The cell value must be a CvtColor or null; other types throw ClassCastException.
		_currentColor = (CvtColor)value;
			
		//Place the dialog that the button brings up.

		getDlg().setLocationRelativeTo(table);
		return _button;
	}

	@Override
	public boolean isCellEditable(EventObject e) 
	{
		// A mouse needs a double-click to start editing; keyboard and other events always start
		// it.
		if(e instanceof MouseEvent)
				return ((MouseEvent)e).getClickCount()>=2;
		
		return true;
	}	
}
