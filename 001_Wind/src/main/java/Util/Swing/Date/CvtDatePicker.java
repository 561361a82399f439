/*
 * Makes a formatted text field the editor of a DatePicker from the raven.datetime library, in
 * single-date mode. doCreate must run before setEnabled, the setters and the getters, since it
 * creates _datePicker. Dates go in as Date, LocalDate or epoch day, and come out as LocalDate or
 * epoch day. The getters that take a key throw DialogException when nothing is selected.
 * connectThisAfter limits which dates this picker accepts, based on another picker's selection or
 * a supplier.
 */
package Util.Swing.Date;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.SwingUtils;
import Util.Time.DateUtility;

import java.time.LocalDate;
import java.util.Date;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

import raven.datetime.DatePicker;

public class CvtDatePicker extends JFormattedTextField
{

    private DatePicker _datePicker;

    public void doCreate()
    {
        _datePicker = new DatePicker();
        // The popup closes after a single date is chosen.
        _datePicker.setCloseAfterSelected(true);
        _datePicker.setDateSelectionMode(DatePicker.DateSelectionMode.SINGLE_DATE_SELECTED);
        _datePicker.setEditor(this);

        // The icon comes from the UIManager key "datepicker.icon"; when that key is absent,
        // setEditorIcon is not called.
        Icon ico = UIManager.getIcon("datepicker.icon");

        if (ico != null)
        {
            _datePicker.setEditorIcon(ico);
        }
    }

    @Override
    public void setEditable(boolean editable)
    {
        // Whatever component sits under this client property is hidden while the field is not
        // editable; null means nothing is attached.
        JComponent btnBar = (JComponent) getClientProperty("JTextField.trailingComponent");

        if (btnBar != null)
        {
            btnBar.setVisible(editable);
        }

        super.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The picker, the trailing component and that component's children all follow the same
        // enabled state, and the field itself is updated last.
        _datePicker.setEnabled(enabled);

        JComponent btnBar = (JComponent) getClientProperty("JTextField.trailingComponent");

        if (btnBar != null)
        {
            btnBar.setEnabled(enabled);
            SwingUtils.setEnabled(btnBar, enabled);
        }

        super.setEnabled(enabled);
    }

    public DatePicker getDatePicker()
    {
        return _datePicker;
    }

    public void setDate(Date value)
    {
        setLocalDate(DateUtility.toLocalDate(value));
    }

    public void setLocalDate(LocalDate value)
    {
        // Fails only when assertions are enabled and doCreate has not been called.
        assert _datePicker != null : "doCreateModifiers missing in form";

        // A null value clears the picker's selection instead of selecting a date.
        if (value != null)
        {
            _datePicker.setSelectedDate(value);
        } else
        {
            _datePicker.clearSelectedDate();
        }

        revalidate();
    }

    public void setEpochDay(long value)
    {
        // Epoch day 0 is 1970-01-01, and 19723 is 2024-01-01.
        setLocalDate(LocalDate.ofEpochDay(value));
    }

    /**
     * No required key is passed, so no DialogException is raised; an empty selection returns null.
     */
    public Long getEpochDay()
    {
        try
        {
            return getEpochDay(null);
        } catch (DialogException e)
        {
        }

        return null;
    }

    public Long getEpochDay(String requiredFieldKey) throws DialogException
    {
        LocalDate selectedDate = getLocalDate(requiredFieldKey);
        return selectedDate == null ? null : Long.valueOf(selectedDate.toEpochDay());
    }

    public LocalDate getLocalDate(String requiredFieldKey) throws DialogException
    {
        LocalDate selectedDate = _datePicker.getSelectedDate();

        // The message combines the required-field text with the resource string for
        // requiredFieldKey.
        if (requiredFieldKey != null && selectedDate == null)
        {
            throw new DialogException(this, ResCvt.getString("VERIFY_FIELD_REQUIRED"), ResCvt.getString(requiredFieldKey));
        }

        return selectedDate;
    }

    public void connectThisAfter(CvtDatePicker before, boolean orEqual)
    {
        connectThisAfter(before, orEqual, null);
    }

    /**
     * @param before date picker to be linked with
     * @param orEqual
     * @param predicate additional condition a date must satisfy to be selectable (may be null)
     */
    public void connectThisAfter(CvtDatePicker before, boolean orEqual, final Predicate<LocalDate> predicate)
    {
        // The supplier reads the other picker's selection each time a date is tested, not once
        // when connected.
        final Supplier<LocalDate> supplier = () -> before.getDatePicker().getSelectedDate();

        // The constraint is installed, and installed again, each time the earlier picker fires a
        // selection event; it does not apply before the first such event.
        before.getDatePicker().addDateSelectionListener(( event) -> applyAfterConstraint(supplier, orEqual, predicate));
    }

    /**
     * Installs the constraint at once, without a listener; beforeSupplier is queried at each test.
     */
    public void connectThisAfter(final Supplier<LocalDate> beforeSupplier, boolean orEqual)
    {
        applyAfterConstraint(beforeSupplier, orEqual, null);
    }

    private void applyAfterConstraint(final Supplier<LocalDate> beforeSupplier, boolean orEqual, final Predicate<LocalDate> predicate)
    {

        getDatePicker().setDateSelectionAble(( localEndDate) ->
        {
            if (predicate != null && !predicate.test(localEndDate))
            {
                return false;
            }

            LocalDate before = beforeSupplier.get();

            // With a before date of 2024-03-10 and orEqual false, 2024-03-10 is rejected and
            // 2024-03-11 is accepted; with no before date, every date passing the predicate is
            // accepted.
            return before == null || localEndDate.isAfter(before) || (orEqual && localEndDate.isEqual(before));
        });
    }
}
