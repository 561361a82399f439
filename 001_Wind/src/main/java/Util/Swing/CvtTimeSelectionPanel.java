/*
 * Lets the user pick computation times in one of three modes: default, an iteration from/to/step,
 * or an explicit comma-separated list. The configuration flags and keyAtName are read by doCreate
 * and setup, so they must be set before doCreate runs. copyToCtrl parses computeTimeSt into the
 * fields and picks a radio. copyFromCtrl validates the selected mode and writes computeTimeSt
 * back, either through ComputationTimeUtil or as an "at ..." string. When partial change is
 * enabled, each radio selection and each field focus exit runs applyPartialChange, which validates
 * the input and then calls the savePartialChange hook.
 */
package Util.Swing;

import Bool.Computation.Ihm.Times.TimeSelectionDetailsPanel;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Time.ComputationTimeUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lombok.Getter;
import lombok.Setter;

/**
 * Panneau permettant de selectionner un pas de temps, cad par défaut, de debut a fin au pas, ou à des dates.
 */
public class CvtTimeSelectionPanel extends CvtJPanel {
    /** Bouton valeur par défaut. */
    protected JRadioButton _defautRB;
    /** Bouton from to step. */
    protected JRadioButton _iterationRB;
    /** Libellé du champ step. */
    protected JLabel _stepLbl;
    /** Champ step. */
    protected JTextField _step;
    /** Libellé du champ from. */
    protected JLabel _fromLbl;
    /** Champ from. */
    protected JTextField _from;
    /** Libellé du champ to. */
    protected JLabel _toLbl;
    /** Champ to. */
    protected JTextField _to;
    /** Bouton liste de temps. */
    protected JRadioButton _listRB;
    /** Champ at. */
    protected JTextField _at;
    /** Bouton details. */
    protected JButton _atDetailsBtn;
    /** Supplier des détails en renvoyant le doc. */
    @Setter
    protected Supplier<Document> atDetailsSupplier;
    /** La chaine stockant le temps défini à l'exterieur. */
    @Getter
    @Setter
    protected String computeTimeSt;
    /** L'unité de temps. */
    @Setter
    protected TimeUnit timeUnit;
    /** Le consumer du changement de time unit. */
    @Setter
    protected Consumer<TimeUnit> timeUnitConsumer;
    /** La clé du libellé "at". */
    @Setter
    protected String keyAtName = "GLOBAL_TIME_LIST";
    /** Flag indiquant si seule la liste de temps apparait. */
    @Deprecated
    @Setter
    protected boolean atOnly = false;
    /** Flag indiquant si from commence à 0. */
    @Setter
    protected boolean startWith0 = false;
    /** Flag indiquant si -1 authorisé. */
    @Setter
    protected boolean atMinusOneAllowed = false;
    /** Flag indiquant si bouton default également présent. */
    @Setter
    protected boolean withDefault = false;
    /** Consumer du bouton radio default. */
    @Setter
    protected Consumer<JRadioButton> withDefaultRBConsumer;
    /** Supplier du type de default car multiple types. */
    @Setter
    protected Supplier<String> withDefaultOptValueSupplier;
    /** Flag indiquant si le at est avant le fromToStep. */
    @Setter
    protected boolean atBeforeFromToStep = false;
    /** Flag indiquant si les changements partiels sont appliqués. */
    protected boolean _allowPartialChange = false;
    /** Groupe des Radio. */
    protected ButtonGroup _groupe;

    /** Constructeur. */
    public CvtTimeSelectionPanel() {
        // No components exist yet; doCreate must be called to build them and lay them out.
        super(new GridBagLayout());
    }

    /** Creation ihm. */
    public void doCreate() {
        // The group keeps at most one of the three radios selected; each listener reacts only to
        // SELECTED, so the radio losing the selection triggers nothing.
        _groupe = new ButtonGroup();
        _defautRB = new JRadioButton(ResCvt.getString("GLOBAL_BY_DEFAULT"));
        _groupe.add(_defautRB);
        // The select methods call setSelected(true) on the radio that is already selected, which
        // fires no second event, so there is no recursion.
        _defautRB.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                selectDefaut();
                applyPartialChange();
            }
        });
        _iterationRB = new JRadioButton(ResCvt.getString("GLOBAL_ITERATION"));
        _groupe.add(_iterationRB);
        _iterationRB.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                selectFromToStep();
                applyPartialChange();
            }
        });
        _fromLbl = new JLabel(ResCvt.getString("GLOBAL_FROM"), SwingConstants.CENTER);
        _fromLbl.setAlignmentX(Component.CENTER_ALIGNMENT);
        // With startWith0 the from field is forced to "0" and disabled, so a narrow two-column
        // field is enough.
        _from = new CvtJTextField(startWith0 ? 2 : 6);
        // The verifier always returns true, so focus is never held back; it only serves as a
        // focus-exit hook, and errors are reported by applyPartialChange's dialog.
        _from.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(final JComponent input) {
                applyPartialChange();
                return true;
            }
        });
        _toLbl = new JLabel(ResCvt.getString("GLOBAL_TO"), SwingConstants.CENTER);
        _toLbl.setAlignmentX(Component.CENTER_ALIGNMENT);
        _to = new CvtJTextField(6);
        _to.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(final JComponent input) {
                applyPartialChange();
                return true;
            }
        });
        _stepLbl = new JLabel(ResCvt.getString("GLOBAL_STEP"), SwingConstants.CENTER);
        _step = new CvtJTextField(3);
        _step.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(final JComponent input) {
                applyPartialChange();
                return true;
            }
        });
        // The label key is read here, so setKeyAtName only takes effect if called before doCreate;
        // refreshUI reads it again.
        _listRB = new JRadioButton(ResCvt.getString(keyAtName));
        _listRB.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                selectAt();
                applyPartialChange();
            }
        });
        _at = new CvtJTextField(15);
        _at.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(final JComponent input) {
                applyPartialChange();
                return true;
            }
        });
        _atDetailsBtn = new JButton(new GrifAbstractAction("GLOBAL_DOTS") {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The supplier is read at click time; copyToCtrl hides this button when no
                // supplier is set.
                Document doc = atDetailsSupplier.get();
                var popupMenu = new CvtJPopupMenu();
                new GrifAbstractAction("TIMES_POINTS_AUTOMATIC") {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // Automatic mode needs a document to list logicals, so it does nothing
                        // without one; the details action below passes the document as it is.
                        if (doc == null) {
                            return;
                        }
                        // The mission time comes from the externally supplied computeTimeSt in the
                        // current timeUnit, with 0 as the last argument.
                        double missionTime = TimeUnit.getMaximumTimeInHour(computeTimeSt, timeUnit, 0);
                        // Keeps only logicals of the detail panel's data types whose law is
                        // editable; the raw Collection cast adapts the stream's element type to
                        // Logical.
                        Collection<Logical> logs = (Collection) doc.getLogicalManager().stream(
                                Logical.class, TimeSelectionDetailsPanel.DATATYPES).filter(ModelTableLogLawDelegate::isLawEditable)
                                .collect(Collectors.toList());
                        TimeSelectionDetailsPanel.computeAlgos(missionTime, logs);
                        TreeSet<Double> times = TimeSelectionDetailsPanel.computeTimes(missionTime, logs);
                        // The times are formatted in hours, so the owner is told the unit is now
                        // HOUR to match the text placed in _at.
                        String timesStr = TimeSelectionDetailsPanel.computeTimesStr(TimeUnit.HOUR, times);
                        _at.setText(timesStr);
                        timeUnitConsumer.accept(TimeUnit.HOUR);
                    }
                }.addTo(popupMenu);
                new GrifAbstractAction("TIMES_POINTS_DETAILS") {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        double missionTime = TimeUnit.getMaximumTimeInHour(computeTimeSt, timeUnit, 0);
                        TimeSelectionDetailsPanel panel = new TimeSelectionDetailsPanel(doc, missionTime);
                        DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
                        // The list text and unit change only when the modal dialog is validated;
                        // cancelling leaves _at untouched.
                        if (box.DoModal()) {
                            _at.setText(panel.getComputedTimes());
                            timeUnitConsumer.accept(TimeUnit.HOUR);
                        }
                    }
                }.addTo(popupMenu);
                // x is the button width minus the popup width, so the popup's right edge lines up
                // with the button's; for a 20 px button and a 150 px popup, x = -130, and it opens
                // just below the button.
                popupMenu.show(_atDetailsBtn, (int) (_atDetailsBtn.getWidth() - popupMenu.getPreferredSize().getWidth()),
                        _atDetailsBtn.getHeight());
            }
        });
        // A fixed 20x20 size keeps the dots button small next to the stretched list field.
        _atDetailsBtn.setPreferredSize(new Dimension(20, 20));
        _groupe.add(_listRB);
        // Must run last, because setup adds the components built above to sub-panels.
        setup();
    }

    /** Creation view. */
    protected void setup() {
        // Row counter; the default radio takes row 0 only when withDefault is set.
        int y = 0;
        if (withDefault) {
            add(_defautRB, new GBC(0, y).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
            y++;
        }
        // Rows are swapped by atBeforeFromToStep: with withDefault, y is 1, so the list goes on
        // row 2 and the iteration on row 1, or the reverse when the flag is set.
        int fromToStepY = atBeforeFromToStep ? y + 1 : y;
        int atY = atBeforeFromToStep || atOnly ? y : y + 1;
        add(createAtTimes(), new GBC(0, atY).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(0).setFill(GBC.HORIZONTAL));
        if (!atOnly) {
            add(createIteration(), new GBC(0, fromToStepY).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(0).setFill(GBC.HORIZONTAL));
        }
        // In atOnly mode the iteration row is never added, so list mode is forced at once.
        if (atOnly) {
            selectAt();
        }
    }

    /**
     * Creation ihm from to step.
     *
     * @return panel
     */
    protected JPanel createIteration() {
        // A single row of radio, from, to and step; the three text fields share the extra width
        // equally through their weight of 100.
        var iter = new CvtJPanel(new GridBagLayout());
        iter.add(_iterationRB, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
        iter.add(_fromLbl, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
        iter.add(_from, new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
        iter.add(_toLbl, new GBC(3, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
        iter.add(_to, new GBC(4, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
        iter.add(_stepLbl, new GBC(5, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
        iter.add(_step, new GBC(6, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
        return iter;
    }

    /**
     * Creation ihm at time.
     *
     * @return panel
     */
    protected JPanel createAtTimes() {
        var at = new CvtJPanel(new GridBagLayout());
        at.add(_listRB, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
        at.add(_at, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
        // The details button is neither stretched nor padded, so it stays at its preferred 20x20
        // size.
        at.add(_atDetailsBtn, new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(0));
        return at;
    }

    /** Appliquer le changement partiel. */
    protected void applyPartialChange() {
        // Off by default; setWithPartialChange turns it on.
        if (_allowPartialChange) {
            boolean saveChange = false;
            if (_defautRB.isSelected()) {
                saveChange = true;
            } else if (_iterationRB.isSelected()) {
                // An incomplete iteration is not saved, so a validation error only shows once all
                // three fields hold text.
                if (!_from.getText().isEmpty() && !_to.getText().isEmpty() && !_step.getText().isEmpty()) {
                    saveChange = true;
                }
            } else if (_listRB.isSelected() && !_at.getText().isEmpty()) {
                saveChange = true;
            }
            if (saveChange) {
                try {
                    // On failure the error is shown, focus goes back to the field carried by the
                    // exception, and savePartialChange is skipped.
                    copyFromCtrl();
                } catch (DialogException exc) {
                    CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
                    exc.getSrc().requestFocus();
                    return;
                }
                savePartialChange();
            }
        }
    }

    /** Sauver les modifications partielles. */
    protected void savePartialChange() {
        // virtual method.
    }

    /**
     * Methode setWithPartialChange.
     *
     * @param with .
     */
    public void setWithPartialChange(final boolean with) {
        _allowPartialChange = with;
    }

    /** selectDefaut. */
    protected void selectDefaut() {
        // Disables every input without clearing it, so the old values come back when another mode
        // is chosen.
        _defautRB.setSelected(true);
        _from.setEnabled(false);
        _to.setEnabled(false);
        _step.setEnabled(false);
        _at.setEnabled(false);
        _atDetailsBtn.setEnabled(false);
    }

    /** selectAt. */
    protected void selectAt() {
        _listRB.setSelected(true);
        _at.setEnabled(true);
        _from.setEnabled(false);
        _to.setEnabled(false);
        _step.setEnabled(false);
        _atDetailsBtn.setEnabled(true);
    }

    /** selectFromToStep. */
    protected void selectFromToStep() {
        _iterationRB.setSelected(true);
        _at.setEnabled(false);
        // With startWith0 the start is fixed at "0" and cannot be edited.
        _from.setEnabled(!startWith0);
        if (startWith0) {
            _from.setText("0");
        }
        _to.setEnabled(true);
        _step.setEnabled(true);
        _atDetailsBtn.setEnabled(false);
    }

    /** Mise à jour des radios. */
    public void updateRadios() {
        // Reapplies the enabled states for the current selection; with no radio selected nothing
        // changes.
        if (_defautRB.isSelected()) {
            selectDefaut();
        } else if (_listRB.isSelected()) {
            selectAt();
        } else if (_iterationRB.isSelected()) {
            selectFromToStep();
        }
    }

    /**
     * Copier de l'ihm.
     *
     * @throws DialogException DialogException
     */
    public void copyFromCtrl() throws DialogException {
        String msgError = ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR");
        // The default radio only counts when withDefault is set; an empty string is stored when no
        // value supplier exists.
        if (withDefault && _defautRB.isSelected()) {
            computeTimeSt = withDefaultOptValueSupplier == null ? "" : withDefaultOptValueSupplier.get();
        } else if (_iterationRB.isSelected()) {
            // Tracks the field being parsed, so the DialogException points at the one that failed,
            // including on a NumberFormatException.
            JComponent currentTextField = null;
            try {
                currentTextField = _from;
                double from = Double.parseDouble(_from.getText());
                if (from < 0) {
                    // A bare Exception only jumps to the catch below, which turns every failure
                    // into the same DialogException.
                    throw new Exception();
                }
                currentTextField = _to;
                double to = Double.parseDouble(_to.getText());
                // to must be nonzero, finite and at least from, unless it is -1 and
                // atMinusOneAllowed is set; for example from 10 to 5 fails, and from 0 to -1
                // passes only with the flag.
                if ((to != -1 || !atMinusOneAllowed) && (to == 0.0 || to < from || Double.isInfinite(to))) {
                    throw new Exception();
                }
                currentTextField = _step;
                double step = Double.parseDouble(_step.getText());
                // step must be strictly positive; 0 or a negative step is rejected.
                if (step <= 0) {
                    throw new Exception();
                }
            } catch (Exception e) {
                throw new DialogException(msgError, currentTextField);
            }
            // The raw field texts are passed on, not the parsed doubles, so the values are stored
            // as typed.
            computeTimeSt = ComputationTimeUtil.createFromToStepOpt(_from.getText(), _to.getText(), _step.getText());
        } else if (_listRB.isSelected()) {
            copyFromCtrlAtWithEpsilon();
        }
    }

    /**
     * Methode withAtEpsilon : pouvoir introduire un epsilon pour les temps de la courbe.
     *
     * @return .
     */
    protected boolean withAtEpsilon() {
        // Hook for subclasses: returning true lets each list entry carry a trailing "-".
        return false;
    }

    /**
     * Copier les temps y compris avec epsilon
     * @throws DialogException .
     */
    private void copyFromCtrlAtWithEpsilon() throws DialogException {
        String at = _at.getText().trim();
        // StringTokenizer skips empty tokens, so a trailing comma such as "1,2," would pass
        // without this check; empty tokens between commas are still skipped.
        if (at.isEmpty() || at.endsWith(",")) {
            throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _at);
        } else {
            StringTokenizer st = new StringTokenizer(at, ",");
            Double firstTime = null;
            while (st.hasMoreTokens()) {
                String timex = st.nextToken();
                // Only one trailing "-" is removed, and only for parsing; the stored text keeps
                // it.
                if (withAtEpsilon() && timex.endsWith("-")) {
                    timex = timex.substring(0, timex.length() - 1);
                }
                try {
                    double time = Double.parseDouble(timex.trim());
                    if (firstTime == null) {
                        firstTime = time;
                    }
                    // Negative times are rejected except -1 when atMinusOneAllowed is set; the
                    // first time is kept for the zero-prefix rule below.
                    if (time < 0 && (time != -1 || !atMinusOneAllowed)) {
                        throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _at);
                    }
                } catch (Exception e) {
                    // Catches both parse errors and the DialogException above, and reports them
                    // with the same message on _at.
                    throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _at);
                }
            }
            // The stored list is the trimmed original text, with its spacing and "-" suffixes, not
            // the parsed values.
            String times = _at.getText().trim();
            StringBuilder sb = new StringBuilder();
            sb.append("at ");
            // With startWith0, "5,10" becomes "at 0,5,10", while "0,5" and "-1,5" get no prefix.
            if (startWith0 && firstTime != null && firstTime.doubleValue() != 0 && firstTime.doubleValue() != -1) {
                sb.append("0,");
            }
            sb.append(times);
            computeTimeSt = sb.toString();
        }
    }

    /** Copier dans l'ihm. */
    public void copyToCtrl() {
        // Passes the default radio to the owner before the state is loaded.
        if (withDefault && withDefaultRBConsumer != null) {
            withDefaultRBConsumer.accept(_defautRB);
        }
        // The dots button is shown only when a document supplier is set.
        _atDetailsBtn.setVisible(atDetailsSupplier != null);
        if (computeTimeSt != null && !computeTimeSt.isEmpty()) {
            try {
                // List mode: the "at" keyword is removed and the rest goes into _at as it is.
                if (computeTimeSt.startsWith("at")) {
                    _at.setText(computeTimeSt.replace("at", "").trim());
                    selectAt();
                } else if (computeTimeSt.startsWith("from") && computeTimeSt.contains("to") && computeTimeSt.contains("step")) {
                    // Positional parse: for "from 0 to 100 step 10", iTo is 7, so from is
                    // substring(5,7) "0"; iStep is 14, so to is substring(9,14) "100" and step is
                    // substring(19) "10".
                    int iTo = computeTimeSt.indexOf("to");
                    _from.setText(startWith0 ? "0" : computeTimeSt.substring(5, iTo).trim());
                    int iStep = computeTimeSt.indexOf("step");
                    _to.setText(computeTimeSt.substring(iTo + 2, iStep).trim());
                    _step.setText(computeTimeSt.substring(iStep + 5).trim());
                    selectFromToStep();
                }
            } catch (Exception e) {
                // A parse failure falls back to list mode; strings starting with neither keyword
                // leave the fields and radios unchanged.
                selectAt();
            }
        } else if (atOnly) {
            // With no stored string, atOnly gives list mode; otherwise default is selected, or
            // iteration instead when the default radio is not shown.
            selectAt();
        } else {
            selectDefaut();
            if (!withDefault) {
                selectFromToStep();
            }
        }
    }

    /** Mise à jour des textes. */
    public void refreshUI() {
        // Reads the labels again from ResCvt; field contents and selection are left as they are.
        _defautRB.setText(ResCvt.getString("GLOBAL_BY_DEFAULT"));
        _iterationRB.setText(ResCvt.getString("GLOBAL_ITERATION"));
        _fromLbl.setText(ResCvt.getString("GLOBAL_FROM"));
        _toLbl.setText(ResCvt.getString("GLOBAL_TO"));
        _stepLbl.setText(ResCvt.getString("GLOBAL_STEP"));
        _stepLbl.setText(ResCvt.getString("GLOBAL_STEP"));
        _listRB.setText(ResCvt.getString(keyAtName));
    }
}
