/*
 * Text field shown in a table cell that opens its attached dialog once it gains permanent focus.
 * The opening is deferred through the event queue, and any error raised while showing is logged
 * instead of reaching focus handling.
 */
package Util.Swing.Table.Editor;

import Util.BoxDialog.BoxDialog;
import Util.CvtEventQueue;
import Util.Logging.Loggeur;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;

public class DialogTableCellComponent extends JTextField 
{
	protected JDialog _dlg = null;

	public DialogTableCellComponent()
	{
		super();
        addFocusListener(new FocusAdapter()
        {
           @Override
           public void focusGained(FocusEvent e) 
           {
                if (e.isTemporary()) return;
                CvtEventQueue.invokeLater ( ()-> showOnFocusGained() );
           }
        });
	}

    protected void showOnFocusGained()
    {
        try		{ showDialog(); }
        catch (Throwable ex)		{ Loggeur.log(ex); }
    }

	protected void showDialog()
	{
		// Nothing happens without a dialog or while it is already visible; a BoxDialog opens
		// through DoModal, any other dialog through setVisible.
		if(_dlg!=null && !_dlg.isVisible())
        {
            if(_dlg instanceof BoxDialog)
                ((BoxDialog)_dlg).DoModal();
            else
                _dlg.setVisible(true);

        }
	}

	public void setDlg(JDialog dlg) { _dlg = dlg; }

	public JDialog getDialog() { return _dlg; }

}
