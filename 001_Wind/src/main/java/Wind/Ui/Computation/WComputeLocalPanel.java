/*
 * Lets the user choose how many CPUs a local computation uses, and shows an estimated run time for
 * that choice. doCreate builds a combo holding 1 up to the machine's maximum and an estimate row
 * that starts hidden. copyToCtrl loads the stored processor count from the "Moca" options and
 * copyFromCtrl writes it back. Each user change of the combo recomputes the estimate. Language
 * refreshes are registered on a RefreshUIBuilder and replayed by refreshUI.
 */
package Wind.Ui.Computation;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Moca.MocaDataGeneralPanel;
import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.WLogModifierFactory;

import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WComputeLocalPanel extends BoxDialogEXPanel implements LanguageChangeListener {
  private CvtComboBox<Integer> cpuCbo;
  private JPanel localMessagePanel;
  private JLabel localMessageLbl;
  private final Supplier<OptionsToolsInterface> optsSupplier;
  private final Supplier<Long> nbHistSupplier;
  
  private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();

  WComputeLocalPanel(Supplier<OptionsToolsInterface> optsSupplier, Supplier<Long> nbHistSupplier) {
    super();
    this.optsSupplier = optsSupplier;
    this.nbHistSupplier = nbHistSupplier;
  }

  @Override
  public void doCreate() {
    WLogModifierFactory factory = new WLogModifierFactory(this);
    int maxCPU = Appl.getAppl().getMaxCPUNb();
    // Values run from 1 to maxCPU, so maxCPU 4 gives {1, 2, 3, 4}; with maxCPU 0 the combo is
    // empty.
    Integer[] valuesCpu = new Integer[maxCPU];
    for (int i = 0; i < maxCPU; i++) {
      valuesCpu[i] = i + 1;
    }
    this.cpuCbo = new CvtComboBox<>(valuesCpu, false);
    this.cpuCbo.addUserActionListener(e -> updateDurationEstimation());
    factory.addWithLbl(this, this.cpuCbo, true, "COMPUTE_MODE_CONFIG_LOCAL_CPU", "COMPUTE_MODE_CONFIG_LOCAL_CPU", 0, 0, 1, 1);
    this.localMessagePanel = new CvtJPanel();
    this.localMessageLbl = new JLabel();
    // Stays hidden until updateDurationEstimation gets a positive estimate.
    this.localMessagePanel.setVisible(false);
    JLabel prefLbl = new JLabel(ResCvt.getString("COMPUTE_MODE_CONFIG_LOCAL_ESTIMATED_TIME"));
    prefLbl.setEnabled(false);
    this.localMessagePanel.add(prefLbl, new GBC(0, 0).setFill(0).setWeight(0.0, 0.0));
    this.localMessagePanel.add(this.localMessageLbl, new GBC(1, 0).setFill(0).setWeight(100.0, 0.0).setAnchor(17).setWeight(100.0, 0.0).setInsets(0, 2, 0, 0));


    add(this.localMessagePanel, new GBC(0, 1).setFill(2).setWeight(100.0, 0.0));

    // The registered callbacks are replayed by refreshUI so the labels and the estimate text
    // follow a language change.
    refreshUIBuilder.refreshUI(factory.createRefreshUIFunction());
    refreshUIBuilder.refreshUI(() -> prefLbl.setText(ResCvt.getString("COMPUTE_MODE_CONFIG_LOCAL_ESTIMATED_TIME")));
    refreshUIBuilder.refreshUI(this::updateDurationEstimation);
  }

  @Override
  public void copyToCtrl() {
    OptionsToolsInterface opts = optsSupplier.get();
    // The stored count is clamped to the machine maximum, so a stored 16 with a maximum of 8
    // selects 8, a value the combo actually holds.
    int nbCPU = (int) Math.min(opts.getLongProperty("Moca", "NbProc"), Appl.getAppl().getMaxCPUNb());
    this.cpuCbo.setSelectedItemCvt(nbCPU);
    updateDurationEstimation();
  }

  @Override
  public void copyFromCtrl() throws DialogException {
    OptionsToolsInterface opts = optsSupplier.get();
    Integer nbCpu = (Integer) cpuCbo.getSelectedItem();
    // getSelectedItem gives null when nothing is selected, for example with an empty combo; the
    // exception names the field and points at the combo.
    if (nbCpu == null) {
      throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", ResCvt.getString("COMPUTE_MODE_CONFIG_LOCAL_CPU")), this.cpuCbo);
    }
    opts.setProperty("Moca", "NbProc", nbCpu.longValue());
    // MultiProc is derived rather than chosen: it is true only for 2 or more CPUs.
    opts.setProperty("Moca", "MultiProc", nbCpu > 1);
  }

  @Override
  public void refreshUI() {
    this.refreshUIBuilder.refreshUI();
  }


  public void updateDurationEstimation() {
    // Hidden first so that a non-positive estimate leaves no stale text on screen.
    localMessagePanel.setVisible(false);
    double hours = MocaOptions.getDurationEstimationInHour(optsSupplier, nbHistSupplier, () -> {
      Integer cpuI = (Integer) cpuCbo.getSelectedItem() ;
      // Falls back to 1 CPU when no item is selected.
      return cpuI == null ? 1 :  cpuI.intValue() ;
    });
    // Zero or a negative value means no estimate is available, and the panel stays hidden.
    if (hours>0){
        double minutes = TimeUnit.MINUTE.fromStandardValue(hours);
        String txt = MocaDataGeneralPanel.getDurationEstimationString(minutes);
        localMessageLbl.setText(txt);
        localMessagePanel.setVisible(true);

    }
  }

}
