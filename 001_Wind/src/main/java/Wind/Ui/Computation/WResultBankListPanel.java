/*
 * Shows a flat list of the result bank's cases that have results, with the most recent computation
 * first and an eye icon on the selected row. refreshModel rebuilds the list from the current
 * document and selects the bank's default case, or the newest one. It then asks the base class to
 * display that case. User selections trigger the same display through the selection listener.
 * LineCellRenderer formats each computed row as its timestamp, run count and simulated time span.
 */
package Wind.Ui.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Res.ResIcon;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.ArrayListModel;
import Util.Swing.CvtJScrollPane;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Computation.WMocaCaseAnalysis;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class WResultBankListPanel extends WResultBankPanel {
  private JList<CaseAnalysis> caList;
  /**
   * The list shows this model's contents, and refreshModel replaces them.
   */
  private ArrayListModel<CaseAnalysis> caModel = new ArrayListModel<>();

  public WResultBankListPanel(Appl appl) {
    super(appl);
  }

  protected void doCreate() {
    this.caList = new JList<>(this.caModel);
    this.caList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.caList.setBorder(null);
    this.caList.setCellRenderer(new LineCellRenderer());
    setLayout(new BorderLayout());
    JScrollPane jsp = new CvtJScrollPane(this.caList);
    jsp.setBorder(null);
    jsp.setViewportBorder(null);
    add(jsp, "Center");
  }

  protected CaseAnalysis getSelectedCA() {
    return this.caList.getSelectedValue();
  }

  protected void registerPopupMenu(JPopupMenu popupMenu) {
    this.caList.setComponentPopupMenu(popupMenu);
  }

  protected void registerSelectionListener() {
    this.caList.addListSelectionListener(e -> {
      // Ignores intermediate events while the selection is still being adjusted, so the display
      // changes once.
      if (e.getValueIsAdjusting()) {
        return;
      }
      int sel = WResultBankListPanel.this.caList.getSelectedIndex();
      if (sel != -1) {
        changeDisplayCA();
      }
    });
  }

  public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
    this.caModel.update(newDisplayable);
  }

  protected void refreshModel() {
    List<CaseAnalysis> cas = this._doc.getResultBank().getAllCases(ca -> ca.isWithResult());
    // Sorts by last computation date, newest first, with never-computed cases last; A at t=1, B
    // with no date and C at t=3 sort as C, A, B.
    cas.sort((o1, o2) -> {
      Date d1 = o1.getLastComputing();
      Date d2 = o2.getLastComputing();
      if (d1 == null) {
        return d2 == null ? 0 : 1;
      }
      if (d2 == null) {
        return -1;
      }
      return d2.compareTo(d1);
    });
    this.caModel.setList(cas);
    if (!cas.isEmpty()) {
      CaseAnalysis defaultCA = this._doc.getResultBank().getDefaultCaseAnalysis();
      // Falls back to the newest case when the bank has no default, or when its default is not
      // among the cases with results.
      if (defaultCA == null || !cas.contains(defaultCA)) {
        defaultCA = cas.get(0);
      }
      // The true argument scrolls the selected row into view.
      this.caList.setSelectedValue(defaultCA, true);
      changeDisplayCA();
    }
    revalidate();
    repaint();
  }

  protected static class LineCellRenderer extends JLabel implements ListCellRenderer<CaseAnalysis> {
    /**
     * A transparent icon with the eye icon's size, so unselected rows keep their text aligned with
     * the selected row.
     */
    private final EmptyIcon emptyIcon;
    private final Icon eyeIcon;

    public LineCellRenderer() {
      setOpaque(true);
      setHorizontalAlignment(2);
      setVerticalAlignment(0);
      this.eyeIcon = ResIcon.getIcon("EYE");
      this.emptyIcon = new EmptyIcon();
      this.emptyIcon.width = this.eyeIcon.getIconWidth();
      this.emptyIcon.height = this.eyeIcon.getIconHeight();
    }

    /**
     * Returns the span between the option start and end dates in its largest whole unit. For
     * example, 2 years 3 months gives "2 years" and 5 months 10 days gives "5 months". A missing
     * date, a span of zero or fewer days, or any exception gives null.
     */
    private String getDateInfo(CaseAnalysis ca, OptionsToolsInterface opts) {
      try {
        Date startDate = MocaOptions.getStartDate(opts);
        if (startDate == null) {
          return null;
        }
        Date endDate = MocaOptions.getEndDate(opts);
        if (endDate == null) {
          return null;
        }
        LocalDateTime ld1 = DateTimeUtility.toLocalDateTime(startDate);
        LocalDateTime ld2 = DateTimeUtility.toLocalDateTime(endDate);
        // ChronoUnit.between truncates to whole units and is negative when the end precedes the
        // start, so such spans fall through to the day check and give null.
        long yearsBetween = ChronoUnit.YEARS.between(ld1, ld2);
        if (yearsBetween > 0L) {
          return yearsBetween + " years";
        }
        long monthsBetween = ChronoUnit.MONTHS.between(ld1, ld2);
        if (monthsBetween > 0L) {
          return monthsBetween + " months";
        }
        long daysBetween = ChronoUnit.DAYS.between(ld1, ld2);
        if (daysBetween <= 0L) {
          return null;
        }
        return daysBetween + " days";
      } catch (Exception exception) {
        return null;
      }

    }

    public Component getListCellRendererComponent(JList<? extends CaseAnalysis> list, CaseAnalysis value,
        int index, boolean isSelected, boolean cellHasFocus) {
      // Assumes every case in the list is a WMocaCaseAnalysis; any other type throws
      // ClassCastException.
      WMocaCaseAnalysis ca = (WMocaCaseAnalysis) value;
      StringBuilder sb = new StringBuilder();
      // A computed case reads like "timestamp (1000 runs, 3 years)", and the span part is omitted
      // when getDateInfo gives null; an uncomputed case shows its name.
      if (ca.getLastComputing() != null) {
        sb.append(DateUtility.getStrFromDate("yyyy-MM-dd HH:mm:ss", ca.getLastComputing()));
        sb.append(" (");
        sb.append(ca.getParams().getLongProperty("Moca", "NbrHistory") + " runs");
        String df = getDateInfo(ca, ca.getParams());
        if (df != null) {
          sb.append(", ");
          sb.append(df);
        }
        sb.append(")");
      } else {
        sb.append(ca.getDisplayedName());
      }
      setText(sb.toString());
      if (isSelected) {
        setIcon(this.eyeIcon);
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setIcon(this.emptyIcon);
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      // The same label serves every cell, so both branches must set the icon and the colours on
      // each call.
      return this;
    }
  }

  /**
   * An icon that paints nothing; the renderer sets its size fields.
   */
  private static class EmptyIcon implements Icon, Serializable {
    int width = 0;
    int height = 0;

    private EmptyIcon() {
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
      return this.width;
    }

    public int getIconHeight() {
      return this.height;
    }
  }
}
