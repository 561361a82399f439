/*
 * Builds a statistics tab with a confidence-percentage combo, three checkboxes and a collapsible
 * tries section, and moves their values to and from the "Moca" section of the inherited _options
 * store. doCreate must run before copyToCtrl or copyFromCtrl, because both use the controls it
 * creates. copyToCtrl loads the options into the controls and refreshes the read-only total, while
 * copyFromCtrl writes them back. A read-only field shows NbrHistory times the tries count, and
 * updateNbrStoriesTotal recomputes it whenever the tries field passes verification or the activate
 * checkbox changes.
 */
package Moca;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import lombok.Setter;

public class MocaDataStatPanel extends MocaDataPanel {

    /**
     * When false, copyToCtrl hides the tries section and copyFromCtrl leaves ActivateTries,
     * NbrTries and SplitTries untouched in the options.
     */
    @Setter
    private boolean withDoubleDetente = true;

    private JComboBox<Double> _confidencePercent;

    private JCheckBox _disableStatPlTr;
    private JCheckBox _unlimitedHisto;
    private JCheckBox _doNotSave0InHisto;

    private JCheckBox _activateTries;

    private CvtJPanel _activatePanel;

    private JPanel activateIncertitudePanel;
    private CvtJTextField _nbrTries;
    private JTextField _nbrStoriesTotal;
    private JCheckBox _splitHisto;

    public MocaDataStatPanel() {
        super("DLG_DATABOX_TABS_STATISTICS");
    }

    @Override
    public void doCreate() {
        int y = 0;
        JPanel confPercentPanel = new CvtJPanel();
        JLabel confidenceLabel = new CvtJLabel(ResMoca.getString("DLG_DATABOX_CONFIDENCE_PERCENT"));
        // Items are percentages as Doubles, and copyFromCtrl stores the selected one as
        // ConfPercent.
        _confidencePercent = new CvtComboBox<>(new Double[]{60., 70., 80., 90., 95., 99., 99.9, 99.99});
        _confidencePercent.setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(
                    JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Double percent = (Double) value;
                // Whole percentages are shown without decimals
                if (percent % 1 == 0) {
                    // For example 95.0 is shown as "95", while 99.9 skips this branch and keeps
                    // the text the superclass renderer set.
                    comp.setText(String.valueOf(percent.intValue()));
                }
                return comp;
            }
        });
        confPercentPanel.add(confidenceLabel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 5));
        confPercentPanel.add(_confidencePercent, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));
        confPercentPanel.add(new CvtJLabel("%"), new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 0));
        // y counts GridBag rows, so each control added with y++ goes on the row below the previous
        // one.
        add(confPercentPanel, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5).setWeight(100, 0));

        _disableStatPlTr = new JCheckBox(ResMoca.getString("DLG_DATABOX_DISABLE_STATS_TRANS_PLACE"));
        add(_disableStatPlTr, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5).setWeight(100, 0));

        _unlimitedHisto = new JCheckBox(ResMoca.getString("OPTION_SIMUL_HISTO_UNLIMITED"));
        add(_unlimitedHisto, new GBC(0, y++, 2, 1).setAnchor(GBC.NORTHWEST).setInsets(1, 5, 1, 5).setWeight(100, 0).setFill(GBC.HORIZONTAL));

        _doNotSave0InHisto = new JCheckBox(ResMoca.getString("DLG_DATABOX_HISTO_DO_NOT_SAVE_0"));
        _doNotSave0InHisto.setToolTipText(ResMoca.getString("DLG_DATABOX_HISTO_DO_NOT_SAVE_0_TOOLTIP"));
        add(_doNotSave0InHisto, new GBC(0, y++, 2, 1).setAnchor(GBC.NORTHWEST).setInsets(1, 5, 1, 5).setWeight(100, 0).setFill(GBC.HORIZONTAL));

        _activatePanel = new CvtJPanel();
        _activatePanel.add(new JLabel(ResMoca.getString("DLG_DATABOX_NB_TRIES")),
                new GBC(0, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2));
        _nbrTries = new CvtJTextField();
        // The verifier runs when focus tries to leave the field: a valid value refreshes the total
        // and lets focus go, and an invalid one shows an error and returns false so focus stays.
        _nbrTries.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                try {
                    // The returned value is discarded, because the call is only used to throw
                    // DialogException with this message when the text is not a long inside
                    // Interval.POSITIV_INTERVAL.
                    _nbrTries.getLong(Interval.POSITIV_INTERVAL, ResMoca.getString("DLG_MSG_OPTION_TRIES_NUMBER_ERROR"));
                    updateNbrStoriesTotal();
                    return true;
                } catch (DialogException exc) {
                    CvtOptionPane.showMessageDialog(_nbrTries, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                    // Focus goes back to the component the exception names as its source.
                    exc.getSrc().requestFocus();
                    return false;
                }
            }
        });
        _activatePanel.add(_nbrTries,
                new GBC(1, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2));
        _activatePanel.add(new JLabel(ResMoca.getString("DLG_DATABOX_NB_H_TOTAL")),
                new GBC(0, 1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2));
        _nbrStoriesTotal = new CvtJTextField();
        // The field is read-only and is filled only by updateNbrStoriesTotal.
        _nbrStoriesTotal.setEditable(false);
        _activatePanel.add(_nbrStoriesTotal,
                new GBC(1, 1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2));

        _splitHisto = new JCheckBox(ResMoca.getString("DLG_DATABOX_SPLIT_TRIES"));
        _activatePanel.add(_splitHisto,
                new GBC(0, 2, 2, 1).setAnchor(GBC.WEST).setInsets(2, 0, 0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        _activateTries = new JCheckBox(ResMoca.getString("DLG_DATABOX_ACTIVATE_TRIES"));

        // A button ChangeListener also fires on press and rollover, so this may run several times
        // per click, and repeating both calls gives the same result.
        _activateTries.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                _activatePanel.setEnabled(_activateTries.isSelected());
                updateNbrStoriesTotal();
            }
        });

        ToggleBorderLayout toggleBL = new ToggleBorderLayout();
        activateIncertitudePanel = new JPanel(toggleBL);
        // The checkbox and the tries panel are handed to ToggleBorderLayout together inside
        // activateIncertitudePanel, which copyToCtrl shows or hides as one unit.
        ToggleBorderLayout.configure(activateIncertitudePanel, _activateTries, _activatePanel);

        add(activateIncertitudePanel, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(2, 5, 1, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    }

    /**
     * Multiplies the stored NbrHistory by the tries entered. For example 1000 histories and 5
     * tries give 5000. Empty tries text returns early, and any exception (an invalid value, a
     * missing property unboxed from null) is swallowed, which leaves the previous total unchanged.
     */
    protected void updateNbrStoriesTotal() {
        if (_nbrTries.getText().isEmpty()) {
            return;
        }
        try {
            Long nbrHst = _options.getLongProperty("Moca", "NbrHistory");
            // The message is empty because any error is swallowed below.
            Long nbrTries = _nbrTries.getLong(Interval.POSITIV_INTERVAL, "");
            // A product beyond the long range wraps without an error.
            _nbrStoriesTotal.setText(String.valueOf(nbrHst * nbrTries));
        } catch (Exception e) {
        }
    }

    @Override
    public void copyToCtrl() {
        _confidencePercent.setSelectedItem(_options.getFloatProperty("Moca", "ConfPercent"));
        _disableStatPlTr.setSelected(_options.isProperty("Moca", "DisablePlTrStat"));
        _unlimitedHisto.setSelected(_options.isProperty("Moca", "Histo.Unlimited"));
        _doNotSave0InHisto.setSelected(_options.isProperty("Moca", "Histo.DonotSave0"));
        _nbrTries.setText(_options.getProperty("Moca", "NbrTries").toString());
        // setSelected can fire the change listener, which reads _nbrTries, so the tries text is
        // loaded first.
        _activateTries.setSelected((Boolean) _options.getProperty("Moca", "ActivateTries"));
        _activatePanel.setEnabled(_activateTries.isSelected());
        // The tries field is enabled directly as well as through its panel.
        _nbrTries.setEnabled(_activateTries.isSelected());
        _splitHisto.setSelected(_options.isProperty("Moca", "SplitTries"));
        // Called explicitly because setSelected fires no change when the checkbox already has the
        // loaded state.
        updateNbrStoriesTotal();
        activateIncertitudePanel.setVisible(withDoubleDetente);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        _options.setProperty("Moca", "ConfPercent", _confidencePercent.getSelectedItem());
        _options.setProperty("Moca", "DisablePlTrStat", _disableStatPlTr.isSelected());
        _options.setProperty("Moca", "Histo.Unlimited", _unlimitedHisto.isSelected());
        _options.setProperty("Moca", "Histo.DonotSave0", _doNotSave0InHisto.isSelected());
        // If getLong below throws, the exception leaves this method after the first four
        // properties and ActivateTries have already been written.
        if (withDoubleDetente) {
            _options.setProperty("Moca", "ActivateTries", _activateTries.isSelected());
            _options.setProperty("Moca", "NbrTries",
                    _nbrTries.getLong(Interval.POSITIV_INTERVAL, ResMoca.getString("DLG_MSG_OPTION_TRIES_NUMBER_ERROR")));
            _options.setProperty("Moca", "SplitTries", _splitHisto.isSelected());
        }
    }
}
