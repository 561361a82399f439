package Util.Swing.Table.Editor;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.Date.CvtDatePicker;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.EventObject;
import java.util.function.Supplier;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class CvtDatePickerCellEditor extends AbstractCellEditor 
                                     implements TableCellEditor
{
    private final CvtDatePicker editor;

    private final Class<?> valueClass;

    // ✅ flag: popup déjà ouvert pour l'édition en cours
    private boolean openPopupOnStart = false;

    public CvtDatePickerCellEditor(Class<?> aValueClass)
    {
        // No supplier is given, so the picker is not linked to another date.
        this(aValueClass, null, false);
    }

    public CvtDatePickerCellEditor(Class<?> aValueClass, Supplier<LocalDate> beforDateSupplier, boolean equal)
    {
        valueClass = aValueClass;

        editor = new CvtDatePicker();
        editor.doCreate();
        if(beforDateSupplier != null)
            editor.connectThisAfter(beforDateSupplier, equal);
        // A failure to remove the icon is ignored so the editor still works.
        try
        {
            editor.getDatePicker().setEditorIcon(null);
        }
        catch(Throwable ignored)
        {
        }
        editor.setBorder(null);

        // ✅ Évite d'avoir popup+édition simultanés :
        // dès qu'une date est choisie dans le popup, on ferme la cellule
        editor.getDatePicker().addDateSelectionListener(e -> {
            // Commits only when this editor opened the popup for the current edit and a real date
            // was picked. The commit is deferred so the selection event finishes before editing
            // stops.
            if(openPopupOnStart && editor.getDatePicker().getSelectedDate() != null)
                SwingUtilities.invokeLater(this::stopCellEditing);
        });

        // ✅ Echap : ferme le popup puis interrompt l'édition
        editor.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // The popup is hidden before cancelling, so it does not outlive the editor.
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    hidePopupSafe();
                    cancelCellEditing();
                }
            }
        });

        // ✅ quand la cellule obtient le focus => ouvrir popup (une seule fois)
        editor.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                // Temporary focus gains are ignored so they do not reopen the popup.
                if(e.isTemporary())
                    return;

                // si on a déjà ouvert le popup, ne pas re-afficher en boucle
                if(openPopupOnStart)
                    return;

                // affiche le popup au prochain passage de la boucle d'événements
                SwingUtilities.invokeLater(() -> showPopupSafe());
            }
        });
    }

    @Override
    public boolean isCellEditable(EventObject e)
    {
        // Only a left double-click starts editing by mouse; other events always do.
        if(e instanceof MouseEvent me)
            return me.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(me);
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Long and CvtLong values are read as days since the epoch, so 1 means the day after the
        // epoch start. Unknown types are shown as their text.
        if(value instanceof LocalDate ld)
            editor.setLocalDate(ld);
        else if(value instanceof Date d)
            editor.setDate(d);
        else if(value instanceof Long l)
            editor.setEpochDay(l);
        else if(value instanceof CvtLong cl)
            editor.setEpochDay(cl.Long());
        else if(value == null)
        {
            // Both the date and the visible text are cleared, so no stale entry remains from the
            // previous edit.
            editor.setLocalDate(null);
            editor.setText("");
        }
        else
            editor.setText(String.valueOf(value));

        // UX: sélectionne tout le texte
        editor.selectAll();

        return editor;
    }

    @Override
    public Object getCellEditorValue()
    {
        // Resetting the flag lets the next edit open the popup again.
        openPopupOnStart = false;

        LocalDate d;
        try
        {
            // Unparsable text gives null instead of an error.
            d = editor.getLocalDate(null);
        }
        catch(DialogException ignored)
        {
            // Valeur non valide => on considère null (grille)
            return null;
        }
        if(d == null)
            return null;

        // Converted to midnight in the system's default time zone.
        if(Date.class.equals(valueClass))
            return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());

        if(Long.class.equals(valueClass))
            return d.toEpochDay();

        if(CvtLong.class.equals(valueClass))
            return new CvtLong(d.toEpochDay());

        // LocalDate and any unlisted class both receive the LocalDate itself.
        if(LocalDate.class.isAssignableFrom(valueClass))
            return d;

        return d;
    }

    @Override
    public void cancelCellEditing()
    {
        // Whoever cancels (Escape or the table itself), the popup closes and the next edit opens it again.
        hidePopupSafe();
        super.cancelCellEditing();
    }

    // -------------------- popup helpers --------------------

    private void showPopupSafe()
    {
        try
        {
            // Marquer explicitement "ouverture déclenchée"
            openPopupOnStart = true;

            // The flag is set before showing, so a selection made during this popup commits the
            // edit.
            editor.getDatePicker().showPopup();
        }
        catch(Throwable ignored) {}
    }

    private void hidePopupSafe()
    {
        try
        {
            openPopupOnStart = false;
            editor.getDatePicker().closePopup();
        }
        catch(Throwable ignored) {}
    }
}
