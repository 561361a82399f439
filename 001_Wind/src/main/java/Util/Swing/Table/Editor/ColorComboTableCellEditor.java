/*
 * Edits a colour cell with a combo box listing a fixed set of default colours, each drawn as a
 * swatch, plus an extra action entry that opens a modal colour chooser dialog. The dialog lives in
 * static fields shared by every instance and is rebuilt when the application's refresh code
 * changes. The chooser is not kept in its own field: it is found again through the CENTER slot of
 * the dialog's BorderLayout, so that layout must stay as built.
 */
package Util.Swing.Table.Editor;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;
import Cvt.Util.Swing.table.editor.CvtComboBoxEditorWithActions;

import Util.Bean.CvtColor;
import Util.Swing.CvtColorChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

public class ColorComboTableCellEditor extends CvtComboBoxEditorWithActions 
{
	public ColorComboTableCellEditor()
	{
		super(new CvtComboBoxStatic());
		JComboBox combo = (JComboBox)getComponent();
		combo.setRenderer(new DefaultListCellRenderer() 
		{
			@Override
			public Component getListCellRendererComponent(	JList<?> list, 
															Object value, 
															int index,
															boolean isSelected, 
															boolean cellHasFocus	)
			{
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index,isSelected,
																				cellHasFocus);
				// Colours paint both text and background so each entry shows as a solid swatch;
				// other values, such as the action entry, keep the default look.
				if(value instanceof Color)
				{
					lbl.setForeground((Color) value);
					lbl.setBackground((Color) value);
				}
				// Every entry, swatch or not, gets the same fixed 60x20 size.
				setPreferredSize(new Dimension(60, 20));
				
				return lbl;
			}
		});

        //Positionner la liste des couleurs par défaut
        Color cols[] = createDefaultColors();
        DefaultComboBoxModel<Color> colorModel = new DefaultComboBoxModel<>(cols);
        ComboBoxModelWithActions actionModel = new ComboBoxModelWithActions(colorModel);
        actionModel.addAction("colorPicker", new CvtComboAction("GLOBAL_DOTS") 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                // The chooser is seeded with the current cell colour; the dialog is modal, so the
                // next line runs only after it closes, and then whatever colour the chooser holds
                // becomes the cell value.
                getColorChooser().setColor((Color)getCellEditorValue());
                Window parent = Appl.getAppl().getCurrentModal();
                getDlg().setLocationRelativeTo(parent);
                getDlg().setVisible(true);
                setCellEditorValue(new CvtColor(getColorChooser().getColor()));
            }
        }
        );
        setModel(actionModel);
	}

    private Color[] createDefaultColors() { return CvtColor.DEFAULT_TE_COLORS; }

    private static JDialog __dlg=null;

    protected static int __codeRefresh = -1;

    protected static JDialog getDlg()
    {
        Appl appl = Appl.getAppl();
        // Rebuilt when no dialog exists yet, or when an application exists and its refresh code
        // differs from the one saved at the last build; without an application the first dialog is
        // reused.
        if(__dlg==null || (appl!=null && appl.getCodeRefresh()!=__codeRefresh))
        {
            JColorChooser __colorChooser = new JColorChooser();
            __dlg =
                    CvtColorChooser.createDialog(
                            null,
                            ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"),
                            true,
                            __colorChooser,
                            null,
                            null);
            // getColorChooser depends on the chooser sitting in the CENTER slot, which this
            // assertion checks.
            assert ((BorderLayout)(__dlg.getContentPane().getLayout())).getLayoutComponent(BorderLayout.CENTER)==__colorChooser;
            // With no application, -1 is saved, matching the initial value.
            __codeRefresh = appl==null?-1:appl.getCodeRefresh();
        }
        return __dlg;
    }
    private static JColorChooser getColorChooser() { return (JColorChooser)((BorderLayout)(getDlg().getContentPane().getLayout())).getLayoutComponent(BorderLayout.CENTER); }

	
}
