/*
 * Edits one date through three combo boxes for year, month and day. doCreate must run first,
 * because it builds the combos. After that, a caller uses setDate, then copyToCtrl to push _date
 * (or the current time when it is null) into the combos. It then calls copyFromCtrl to rebuild
 * _date from the selections, and getDate to read it. Any change of year or month recomputes the
 * day list through updateDaysInMonths, so the day combo only offers days that exist in the
 * selected month.
 */
package Util.Swing.Date;

import Cvt.Box.BoxDialogEXPanel;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * <BR>
 * <BR>This panel is part of the dialog for editing date with calendar<BR>
 */
public class CvtDatePanel extends BoxDialogEXPanel
{
    /**
     * Items are Integer objects: years 1970 to 2099, months as Calendar.MONTH indices 0 to 11, and
     * days from 1 to the selected month's length.
     */
    private JComboBox               _yearCtrl;
    private JComboBox               _monthCtrl;
    private JComboBox               _dayCtrl;
    /** Calendar **/
    private GregorianCalendar       _cal        = new GregorianCalendar();

    /** The date store in the panel **/
    private Date                    _date;

    /**
     * Constructor
     */
    public CvtDatePanel()
    {
        //Empty
    }

    /**
     * @see CvtJPanel#doCreate()
     * Create the components of the panel's
     */
    @Override
    @SuppressWarnings("unchecked")
    public void doCreate()
    {
        // Clearing _cal zeroes every field, so later set calls start from a calendar with no
        // leftover time of day.
        _cal.clear();

        //Manage days
        ArrayList days = new ArrayList<Integer>();

        // Offers 1 to 31 until a year or month selection trims the list to the real month length.
        for (int i = 1; i < 32; i++)
        {
            days.add(Integer.valueOf(i));
        }

        _dayCtrl = new JComboBox(days.toArray(new Integer[0]));

        ArrayList years = new ArrayList<Integer>();

        // Covers 1970 through 2099, which is 130 entries and matches the array size passed to
        // toArray.
        for (int i = 1970; i < 2100; i++)
        {
            years.add(Integer.valueOf(i));
        }

        //Manage years
        _yearCtrl = new JComboBox(years.toArray(new Integer[130]));
        // Reacting to the year as well as the month keeps February at 28 or 29 days, depending on
        // leap years.
        _yearCtrl.addActionListener(e -> updateDaysInMonths());

        //Manage month
        ArrayList months = new ArrayList<Integer>();

        // Zero-based to match Calendar.MONTH, so 0 is January; the renderer below shows the name
        // instead of the number.
        for (int i = 0; i < 12; i++)
        {
            months.add(Integer.valueOf(i));
        }

        _monthCtrl = new JComboBox(months.toArray(new Integer[12]));
        _monthCtrl.setRenderer(new BasicComboBoxRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                JLabel renderedcomp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Calendar caltmp = Calendar.getInstance();
                // First day of month so that short months don't roll over into the next one
                caltmp.set(Calendar.DATE, 1);
                // For example, value 1 becomes February, and the label shows that month's short
                // name in the default locale.
                caltmp.set(Calendar.MONTH, ((Integer) value).intValue());
                renderedcomp.setText(caltmp.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
                return renderedcomp;
            }
        });

        _monthCtrl.addActionListener(e -> updateDaysInMonths());
        // The column index grows left to right; a French-language default locale shows day, month,
        // year, and any other locale shows year, month, day.
        int x = 0;

        //Display the combos according to the language
        if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage()))
        {
            add(_dayCtrl, new GBC(x++, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
            add(_monthCtrl, new GBC(x++, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
            add(_yearCtrl, new GBC(x, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
        } else
        {
            add(_yearCtrl, new GBC(x++, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
            add(_monthCtrl, new GBC(x++, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
            add(_dayCtrl, new GBC(x, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
        }
    }

    /**
     * Sets _cal to day 1 of the selected year and month and reads getActualMaximum, so 2024 month
     * 1 gives 29 and 2023 month 1 gives 28. It then replaces the day model with 1 to max. The
     * previous index is restored only if it still exists. For example, with day 31 selected,
     * switching to April (max 30) keeps the new model's default first entry, day 1.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void updateDaysInMonths()
    {
        // First day of month so that the maximum is computed for the selected month
        _cal.set(Calendar.DATE, 1);
        _cal.set(Calendar.YEAR, ((Integer) _yearCtrl.getSelectedItem()).intValue());
        _cal.set(Calendar.MONTH, ((Integer) _monthCtrl.getSelectedItem()).intValue());
        int max = _cal.getActualMaximum(Calendar.DATE);

        int selDay = _dayCtrl.getSelectedIndex();

        ArrayList newDays = new ArrayList<Integer>();

        for (int i = 1; i <= max; i++)
        {
            newDays.add(Integer.valueOf(i));
        }

        _dayCtrl.setModel(new DefaultComboBoxModel(newDays.toArray(new Integer[max])));

        if ((selDay + 1) <= max)
        {
            _dayCtrl.setSelectedIndex(selDay);
        }
    }

    /**
     * Copy the declared PO DATE Object in the JComboBox for editing
     */
    @Override
    public void copyToCtrl()
    {
        // A null _date shows the current date.
        _cal.setTime(_date == null ? new Date() : _date);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(_cal.getTime());

        // Year and month are set before day because each of them fires updateDaysInMonths, which
        // rebuilds the day list. A year outside 1970 to 2099 is not in the list, so the year
        // selection stays unchanged.
        _yearCtrl.setSelectedItem(calendar.get(Calendar.YEAR));
        _monthCtrl.setSelectedItem(calendar.get(Calendar.MONTH));
        _dayCtrl.setSelectedItem(calendar.get(Calendar.DATE));
    }

    /**
     * @see CvtJPanel#copyFromCtrl()
     */
    @Override
    public void copyFromCtrl() throws DialogException
    {
        // Clearing first makes the result midnight of the chosen day; the month passed to set is
        // the zero-based combo value.
        _cal.clear();
        _cal.set(((Integer) _yearCtrl.getSelectedItem()).intValue(), ((Integer) _monthCtrl.getSelectedItem()).intValue(), ((Integer) _dayCtrl.getSelectedItem()).intValue());
        _date = _cal.getTime();
    }

    public void setDate(Date date)
    {
        _date = date;
    }

    public Date getDate()
    {
        return _date;
    }
}
