/*
 * Dialog panel for the observation period. It has two year-only date pickers, with the start
 * pinned to 1 January and the end to 31 December, and a label showing the span between them.
 * copyToCtrl loads the reference dates from the document, and any value change recomputes the
 * duration. copyFromCtrl checks the dates against each other and against the model start date,
 * then writes a monthly compute calendar to the document's Moca options as one command array. The
 * document must be set through the Lombok setter before copyToCtrl or copyFromCtrl runs.
 */
package Wind.Ui;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.Date.CvtDatePicker;
import Util.Swing.GBC;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Doc.WDoc;
import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.WApplOptionsCreator;

import com.draririo.grif.messages.GRIFMessageEx;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.GridBagConstraints;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import lombok.Setter;

public class ObservationPeriodPanel extends BoxDialogEXPanel implements LanguageChangeListener {

    @Setter
    private Document doc;

    private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();

    private CvtDatePicker startDate;
    private CvtDatePicker endDate;

    private JLabel duration;

    @Override
    public void doCreate() {
        var factory = new WLogModifierFactory(this);

        // y is the grid row, incremented after each labelled row so the controls stack vertically.
        int y = 0;

        // In the start picker only the year is editable, only 1 January can be picked in the
        // popup, and any loaded date is moved to 1 January of its year.
        startDate = new MyCvtDatePicker("01/01/####", "01/01/----", localDate -> localDate.getDayOfYear() == 1, localDate -> LocalDate.of(localDate.getYear(), 1, 1));
        startDate.doCreate();
        factory.addWithLbl(this, startDate, true, "COMPUTE_START_DATE", "DLG_DATABOX_CALENDAR_TIME_START_TOOLTIP", 0, y++, 1, 1);

        endDate = new MyCvtDatePicker("31/12/####", "31/12/----", null, localDate -> LocalDate.of(localDate.getYear(), 12, 31));
        endDate.doCreate();
        // The end picker is connected after the start picker, with a predicate that accepts only
        // 31 December.
        endDate.connectThisAfter(startDate, false, localDate -> localDate.getMonthValue() == 12 && localDate.getDayOfMonth() == 31);
        factory.addWithLbl(this, endDate, true, "COMPUTE_END_DATE", "DLG_DATABOX_CALENDAR_TIME_END_TOOLTIP", 0, y++, 1, 1);

        duration = new JLabel();
        factory.addWithLbl(this, duration, true, (String) null, null, 0, y++, 1, 1);

        JPanel timePanel = new CvtJPanel();
        var prefLbl = new JLabel(ResCvt.getString("COMPUTE_TIME"));
        prefLbl.setEnabled(false);
        timePanel.add(prefLbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        timePanel.add(duration, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 2, 0, 0));
        add(timePanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 2, 2));

        startDate.addPropertyChangeListener("value", evt -> updateDuration());
        endDate.addPropertyChangeListener("value", evt -> updateDuration());

        // The label text and duration are registered with refreshUIBuilder, whose refreshUI is
        // what this panel's refreshUI calls.
        refreshUIBuilder.refreshUI(() -> {
            prefLbl.setText(ResCvt.getString("COMPUTE_TIME"));
            updateDuration();
        });
        refreshUIBuilder.refreshUI(factory.createRefreshUIFunction());
    }

    private void updateDuration() {
        try {
            // The end day counts inclusively because one day is added. From 2021-01-01 to
            // 2021-12-31 the end becomes 2022-01-01, which is 8760 hours or 525600 minutes, shown
            // as 1 year.
            var start = LocalDate.ofEpochDay(startDate.getEpochDay("COMPUTE_START_DATE"));
            var end = LocalDate.ofEpochDay(endDate.getEpochDay("COMPUTE_END_DATE")).plusDays(1);
            duration.setText(getDurationString(DateTimeUtility.getDurationHoursWithoutLeap(start, end) * 60));
        } catch (Exception e) {
            duration.setText("0 " + TimeUnit.HOUR.getDesc());
        }
    }
    
    /**
     * Chooses the unit from the size: under 2880 minutes (48 hours) it shows hours, under 525600
     * minutes (365 days) it shows days, and otherwise years of 365 days. For example, 90 minutes
     * goes to the hour branch as 1.5, and 4320 minutes goes to the day branch as 3. The formatter
     * is set to two digits after the separator.
     */
    public static String getDurationString(double minutes) {
        DigitsFormater format = new DigitsFormater(0.0, 1000.0);
        format.setDigitsAfterSeparator(2);
        format.reconstructDF();
        String timeStr, unitStr;
        if (minutes < 60.0 * 48) {
            timeStr = format.format(minutes / 60);
            unitStr = TimeUnit.HOUR.getDesc();
        } else if (minutes < 60.0 * 24 * 365) {
            timeStr = format.format(minutes / 60 / 24);
            unitStr = TimeUnit.DAY.getDesc();
        } else {
            timeStr = format.format(minutes / 60 / 24 / 365);
            unitStr = TimeUnit.YEAR.getDesc();
        }
        return timeStr + " " + unitStr.toLowerCase();
    }

    @Override
    public void refreshUI() {
        this.refreshUIBuilder.refreshUI();
    }

    @Override
    public void copyToCtrl() {
        // The pickers' setLocalDate snaps these dates, so a stored start of 2021-06-15 shows as
        // 2021-01-01.
        LocalDate start = WApplOptionsCreator.getReferenceComputeStartDate(this.doc);
        LocalDate end = WApplOptionsCreator.getReferenceEndDate(this.doc);
        this.startDate.setLocalDate(start);
        this.endDate.setLocalDate(end);
        updateDuration();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        Long start = this.startDate.getEpochDay("COMPUTE_START_DATE");
        Long end = this.endDate.getEpochDay("COMPUTE_END_DATE");
        assert start != null;
        assert end != null;
        // With the masks, this fails only when the end year is before the start year, for example
        // a start of 2022-01-01 and an end of 2021-12-31.
        if (start >= end) {
            throw new DialogException("""
                    %s >= %s""".formatted(
                    ResCvt.getString("COMPUTE_START_DATE"),
                    ResCvt.getString("COMPUTE_END_DATE")),
                    this.startDate);
        }
        LocalDate ld0 = LocalDate.ofEpochDay(start);
        String mocaDateStart = DateUtility.getStrFromDate("yyyy/MM/dd", DateTimeUtility.toDate(ld0));
        LocalDate ld1 = LocalDate.ofEpochDay(end);
        String mocaDateEnd = DateUtility.getStrFromDate("yyyy/MM/dd", DateTimeUtility.toDate(ld1));

        LocalDate t0Date = ((WDoc)doc).getModelStartDate();
        // The model start date is passed to the calendar below, so without it the dialog reports
        // CHECK_WTG_NEEDED instead.
        if(t0Date == null) {
            GRIFMessages msgs = new GRIFMessages();
            msgs.addMessage(new GRIFMessageEx(Level.SEVERE, null, null, ResCvt.getString("CHECK_WTG_NEEDED")));
            throw new DialogException(msgs, this);
        }
        String mocaT0Date = DateUtility.getStrFromDate("yyyy/MM/dd", DateTimeUtility.toDate(t0Date));
        // The period may begin on the model start date but not before it.
        if(t0Date.isAfter(ld0)) {
            throw new DialogException(ResCvt.msgFormat("COMPUTE_START_DATE_AFTER_MODEL_START", mocaT0Date), this.startDate);
        }

        // The calendar is built in months. The three options are changed together in one CmdArray,
        // and withLeapDays is set to false, matching the leap-free duration shown in the label.
        String times = MocaOptions.createCalendarValues(mocaDateStart, mocaDateEnd, TimeUnit.MONTH, false, true, mocaT0Date, false);
        CmdArray cmds = new CmdArray(doc);
        cmds.add(new CmdChgOptionDoc(doc, "Moca", "ComputeTimes", times));
        cmds.add(new CmdChgOptionDoc(doc, "Moca", "ComputeTimesUnit", TimeUnit.MONTH.name()));
        cmds.add(new CmdChgOptionDoc(doc, "Moca", "withLeapDays", Boolean.FALSE));
        // Runs the batched option changes here, inside copyFromCtrl.
        cmds.firstdo();
    }

    /**
     * Date picker whose text mask, popup selection filter and conversion on load pin the day and
     * month, leaving only the year free.
     */
    private static class MyCvtDatePicker extends CvtDatePicker {
        private final String format;
        private final String placeholder;
        private final Predicate<LocalDate> predicate;
        private final Function<LocalDate, LocalDate> converterForOldVersion;

        public MyCvtDatePicker(String format, String placeholder, Predicate<LocalDate> predicate, Function<LocalDate, LocalDate> converterForOldVersion) {
            this.format = format;
            this.placeholder = placeholder;
            this.predicate = predicate;
            this.converterForOldVersion = converterForOldVersion;
        }

        @Override
        public void doCreate() {
            super.doCreate();
            // Clears the trailing component and turns off the clear button on the text field.
            this.putClientProperty("JTextField.trailingComponent", null);
            this.putClientProperty("JTextField.showClearButton", false);
            MaskFormatter mask;
            try {
                mask = new MaskFormatter(this.format);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            // In a MaskFormatter, '#' accepts a digit and other characters are literal, so
            // "01/01/####" fixes the day and month and leaves four year digits. Empty slots show
            // '-', and the value keeps the slashes.
            mask.setPlaceholderCharacter('-');
            mask.setPlaceholder(this.placeholder);
            mask.setValueContainsLiteralCharacters(true);
            this.setColumns(10);
            this.setFormatterFactory(new DefaultFormatterFactory(mask));
            // The end picker passes no predicate, so its popup filter stays as the parent set it.
            if(this.predicate != null) {
                this.getDatePicker().setDateSelectionAble(this.predicate::test);
            }
        }

        @Override
        public void setLocalDate(LocalDate value) {
            // Every loaded date goes through converterForOldVersion, so 2021-06-15 becomes
            // 2021-12-31 in the end picker. A null value passes through unchanged.
            super.setLocalDate(value == null ? null : this.converterForOldVersion.apply(value));
        }
    }

}
