/*
 * Dialog with a scrollable text area that a cell editor uses to edit text. The text is kept in a
 * field apart from the area: setText is called before showing, copyToCtrl puts it into the area,
 * copyFromCtrl reads it back and tells the editor that editing stopped, and cancelling tells it
 * editing was cancelled. The editor then reads the result through getText.
 */
package Util.Swing.Table.Editor;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TxtDialog extends BoxDialogEX
{
    private final String                    _title;
    private final CvtDefaultCellEditor      _editor;
    private String                          _txt    = "";

    public TxtDialog(Window parent, CvtDefaultCellEditor editor, String title)
    {
        super(parent);
        this._title     = title;
        this._editor    = editor;
        // Starting size 250x200 for the dialog.
        setSize(new Dimension(250, 200));
    }

    protected CvtJTextArea _textArea = null;
    @Override
    protected void doCreate()
    {
        setTitle(this._title);
        JPanel panel = new CvtJPanel();
        _textArea = new CvtJTextArea(5, 25);
        panel.add(new JScrollPane(_textArea), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(10));
        classicInit(panel);
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();
        this._txt = this._textArea.getText();
        // The text is saved before firing, so listeners that read the value through getText see
        // the new text.
        this._editor.fireEditionStopped();
    }

    //------------------------------------------------------------------------
    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();
        this._textArea.setText(this._txt);
    }

    //------------------------------------------------------------------------
    /**
     * L'utilisateur a demandé l'annulation.
     */
    @Override
    protected void onCancel()
    {
        // Cancelling leaves the saved text unchanged, so the cell keeps its old value.
        this._editor.fireEditionCanceled();
    }

    //------------------------------------------------------------------------
    @Override
    protected void onClosing() {}

    //========================================================================
    public void setText(String txt) { this._txt = txt; }

    public String getText()         { return this._txt; }

}
