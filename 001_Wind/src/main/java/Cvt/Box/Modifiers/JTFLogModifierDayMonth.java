/*
 * Edits a day-and-month property as a date pinned to one fixed year, shown as dd/MM, with only
 * dates in that year selectable.
 */
package Cvt.Box.Modifiers;

import java.time.LocalDate;

/**
 * logical property modifier
 */
public class JTFLogModifierDayMonth extends JTFLogModifierDate {

    public static final Integer DEFAULT_YEAR=2000;

    public JTFLogModifierDayMonth(String prop) {
        super(prop);
    }

    @Override
    protected LocalDate getDefaultDate() {
        // Fallback read by copyToCtrl when the property is unset, so an empty property shows 1
        // January.
        return LocalDate.of(DEFAULT_YEAR, 1, 1);
    }

    @Override
    public void doCreate() {
        super.doCreate();
        getDatePicker().setDateFormat("dd/MM");
        getDatePicker().setDateSelectionAble(localDate -> localDate==null || localDate.getYear()==DEFAULT_YEAR);
    }
}
