/*
 * Shows a date as text in a field next to a button. A left press on the button opens a popup
 * holding a CvtDatePanel, which starts from the field's text, or from today when that text does
 * not parse. The popup's check button writes the chosen date back as text. That button and the
 * Enter key both call fireDateChanged, an empty hook that subclasses override. The stored _date
 * changes only through setDate or copyFromCtrl, which checks the text against the pattern and the
 * year, month and day ranges. The _currentPopupVisible flag allows one popup at a time, and
 * destroyPopUp clears it.
 */
package Util.Swing.Date;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Time.DateUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * <BR>
 * <BR>
 * Panel for a date with calendar behaviour<BR>
 */
public class PanelDateWithCalendar extends BoxDialogEXPanel
{
    /**
     * The same pattern is used by DateUtility both to parse the text and to format _date.
     */
    private final String _formaterStr;
    private JTextField   _dateJTF;
    private JButton      _btn;
    private Date         _date;
    private Popup        _popup;

    public PanelDateWithCalendar(String formatterStr)
    {
        _formaterStr = formatterStr;
    }

    /**
     * Empty by default; called after the Enter key and after a date is picked in the popup.
     */
    protected void fireDateChanged()
    {
    }

    @Override
    public void doCreate()
    {
        int x = 0;
        _dateJTF = new JTextField(10);
        add(_dateJTF, new GBC(x++, 0).setWeight(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));
        _btn = new JButton(ResIcon.getIcon("PLANNING_CONFIG"));
        _btn.setPreferredSize(new Dimension(21, 21));
        add(_btn, new GBC(x, 0).setWeight(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5));
        _btn.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Presses with any other button are ignored.
                if (!SwingUtilities.isLeftMouseButton(e))
                {
                    return;
                }

                // Screen coordinates are used because the popup is placed relative to the screen.
                openCalendar(e.getXOnScreen(), e.getYOnScreen());
            }
        });

        _dateJTF.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // Ignores keys that another listener has already consumed.
                if (e.isConsumed())
                {
                    return;
                }

                int key = e.getKeyCode();

                if (key == KeyEvent.VK_ENTER)
                {
                    fireDateChanged();
                }
            }
        });
    }

    @Override
    public void copyToCtrl()
    {
        String str = DateUtility.getStrFromDate(_formaterStr, _date);

        // When DateUtility returns no string, the field keeps its current text.
        if (str != null)
        {
            _dateJTF.setText(str);
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        String newDate = _dateJTF.getText();

        // The pattern check comes first, so the range checks below only run on text that the
        // pattern accepts.
        if (!DateUtility.canBeParsed(_formaterStr, newDate))
        {
            throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", newDate, _formaterStr), this);
        }

        // Text is expected as year/month/day
        StringTokenizer tkns = new StringTokenizer(newDate, "/");
        String year = tkns.nextToken();
        String month = tkns.nextToken();
        String day = tkns.nextToken();
        int yearVal = Integer.parseInt(year);
        int monthVal = Integer.parseInt(month);
        int dayVal = Integer.parseInt(day);

        // Both bounds are inclusive: 1970 to 2100.
        if (yearVal < 1970 || yearVal > 2100)
        {
            throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_WRONG_YEAR_MF", year), this);
        }

        if (monthVal < 1 || monthVal > 12)
        {
            throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_WRONG_MONTH_MF", month), this);

        }

        // The month is converted to zero-based for the lookup, so 2023/02/29 is rejected because
        // February 2023 has 28 days.
        if (DateUtility.getMaximumDayInMonth(yearVal, monthVal - 1) < dayVal)
        {
            throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_TIME_WRONG_DAY_MF", day, DateUtility.getMaximumDayInMonth(yearVal, monthVal - 1)), this);
        }

        // _date changes only after every check has passed.
        _date = DateUtility.getDateFromStr(_formaterStr, newDate);
    }

    private boolean _currentPopupVisible = false;

    private void openCalendar(int x, int y)
    {
        if (_currentPopupVisible)
        {
            return;
        }

        // A new panel is built for each opening, and doCreate runs before setDate and copyToCtrl
        // as that panel requires.
        PopupFactory pFactory = new PopupFactory();
        CvtDatePanel panel = new CvtDatePanel();
        panel.doCreate();
        Date d = null;

        if (!DateUtility.canBeParsed(_formaterStr, _dateJTF.getText()))
        {
            d = new Date();
        } else
        {
            d = DateUtility.getDateFromStr(_formaterStr, _dateJTF.getText());
        }

        panel.setDate(d);
        panel.copyToCtrl();

        final CvtJPanel mainPanel = new CvtJPanel();
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 2), BorderFactory.createTitledBorder(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_NEW_DATE"))));
        mainPanel.add(panel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        JButton btn = new JButton(ResIcon.getIcon("CHECKED_24"));
        btn.setPreferredSize(new Dimension(24, 24));

        mainPanel.add(btn);

        mainPanel.setBackground(Color.WHITE);
        // The popup is shifted left by half the parent's width; a press at x 800 with a parent 400
        // wide places it at x 600.
        _popup = pFactory.getPopup(this, mainPanel, x - (int) getParent().getBounds().getWidth() / 2, y);
        // When the exit point falls outside mainPanel's bounds, the popup is hidden without
        // applying the selection.
        mainPanel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseExited(MouseEvent e)
            {
                Point p = e.getPoint();

                if (!mainPanel.getBounds().contains(p))
                {
                    destroyPopUp();
                }
            }
        });

        // A copy failure is only logged, and the text is still rewritten from the panel's date.
        // This updates the field text but not _date, which changes only at the next copyFromCtrl.
        btn.addActionListener(e ->
        {
            try
            {
                panel.copyFromCtrl();
            } catch (DialogException err)
            {
                Loggeur.log(Level.SEVERE, err.getMessage());
            }

            destroyPopUp();
            _dateJTF.setText(DateUtility.getStrFromDate(_formaterStr, panel.getDate()));

            fireDateChanged();
        });

        _popup.show();
        // The flag is set after show, so openCalendar returns early until destroyPopUp resets it.
        _currentPopupVisible = true;
    }

    public final void destroyPopUp()
    {
        if (_popup != null)
        {
            _popup.hide();
            _popup = null;
        }

        _currentPopupVisible = false;
        // The repaint lets the parent redraw the area the popup covered.
        getParent().repaint();
    }

    /**
     * The new value is displayed only after copyToCtrl.
     */
    public void setDate(Date date)
    {
        _date = date;
    }

    public Date getDate()
    {
        return _date;
    }
}
