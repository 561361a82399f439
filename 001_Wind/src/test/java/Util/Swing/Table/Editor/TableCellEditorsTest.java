/*
 * Checks two table cell editors on the Swing event thread. A colour picked in the colour dialog,
 * which is then closed by its window, leaves the editor's value at its first colour. A date editor
 * cancelled by the table and then shown a new value sends no stop event afterwards.
 */
package Util.Swing.Table.Editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Util.Bean.CvtColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.time.LocalDate;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.Test;

class TableCellEditorsTest {

	@Test
	void aColourPickedThenCancelledIsNotKept() throws Exception {
		CvtColor[] value = new CvtColor[1];
		SwingUtilities.invokeAndWait(() -> {
			ColorTableCellEditor editor = new ColorTableCellEditor();
			JButton button = (JButton) editor.getTableCellEditorComponent(new JTable(1, 1), new CvtColor(Color.RED), false, 0, 0);
			JDialog dlg = ColorTableCellEditor.getDlg();
			// doClick is expected to return only once the dialog is gone, so a timer polling every
			// 50 ms waits until the dialog shows, then picks blue and closes it.
			Timer closer = new Timer(50, null);
			closer.addActionListener(e -> {
				if (dlg.isShowing()) {
					closer.stop();
					((JColorChooser) ((BorderLayout) dlg.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER)).setColor(Color.BLUE);
					// Closing the window rather than confirming is the cancel whose result is
					// checked.
					dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
				}
			});
			closer.start();
			button.doClick();
			value[0] = (CvtColor) editor.getCellEditorValue();
		});
		assertEquals(Color.RED.getRGB(), value[0].getRGB());
	}

	@Test
	void anEditCancelledByTheTableCommitsNothingLater() throws Exception {
		CvtDatePickerCellEditor editor = new CvtDatePickerCellEditor(LocalDate.class);
		JTable table = new JTable(1, 1);
		int[] stops = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			Component field = editor.getTableCellEditorComponent(table, LocalDate.of(2024, 1, 1), false, 0, 0);
			// The field's focus listeners are called directly, so the editor sees the field
			// focused before the cancel.
			for (FocusListener l : field.getFocusListeners()) {
				l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			editor.cancelCellEditing();
			// The listener is added after the cancel, so any stop it counts comes from showing the
			// new date.
			editor.addCellEditorListener(new CellEditorListener() {
				@Override
				public void editingStopped(ChangeEvent e) {
					stops[0]++;
				}

				@Override
				public void editingCanceled(ChangeEvent e) {
				}
			});
			editor.getTableCellEditorComponent(table, LocalDate.of(2024, 1, 2), false, 0, 0);
		});
		// An empty task lets events queued by the earlier tasks run before the count is checked.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(0, stops[0], "the next edit is not stopped by the date it shows");
	}
}
