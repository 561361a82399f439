/*
 * Shows a label, a shortened preview of a compute-time setting with its unit description, and a
 * "..." button that edits the setting in a modal dialog. The setting is held in three fields: the
 * time string, a unit name and a type number. The button copies them into a ComputeTimePanel,
 * which fills an editor obtained from the editor supplier, and copies them back only if the dialog
 * is confirmed. The property utility saves and reads the same three values under the item's key.
 * The editor supplier must be set before the button is used, and initPanel must run before any
 * value is set, since the preview label is created there.
 */
package Cvt.Option;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Moca.MocaTimeSelectionPanel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtTimeSelectionPanel;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JLabel;

import lombok.Setter;

public class OptionItemTimeCompute extends OptionItem {

  /**
   * Created in initPanel; updatePreview writes to it, so it must exist before setComponentValue or
   * the button handler run.
   */
  private JLabel _preview;
  private String _currentCfg;
  // time type and unit, only used by MocaTimeSelectionPanel editors
  private Long _computeTimesType;
  /**
   * Name looked up through TimeUnit.valueOf when building the preview text.
   */
  private String _computeTimesUnit;

  private final String idUnit;
  private final String idType;
  private final String optTipKey;
  @Setter
  private Supplier<CvtTimeSelectionPanel> editor;

  public OptionItemTimeCompute(String ongletName, int optionType, String optLblDescKey, String optTipKey, String key, String id, String idUnit, String idType) {
    super(ongletName, optionType, optLblDescKey, key, id);
    this.optTipKey = optTipKey;
    this.idUnit = idUnit;
    this.idType = idType;
  }

  @Override
  public void initPanel() {
    _panel = new CvtJPanel();

    JLabel lbd = new JLabel(ResCvt.getString(_labelName));
    lbd.setToolTipText(ResCvt.getString(optTipKey));
    _panel.add(lbd, new GBC(0, 0).setWeight(0, 0).setInsets(0, 0, 0, 5));

    _preview = new CvtJLabel("");

    _panel.add(_preview, new GBC(1, 0).setFill(GBC.VERTICAL).setWeight(100, 0).setAnchor(GBC.EAST).setInsets(0, 60, 0, 5));

    JButton _configEditBut = new JButton("...");

    _configEditBut.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A new dialog panel is built for each click, so the editor supplier is asked for a fresh
        // editor every time the dialog is created.
        ComputeTimePanel panel = new ComputeTimePanel(editor);
        // Current values go in before the dialog is shown, because the panel fills its editor from
        // these fields.
        panel.computeTimeSt = _currentCfg;
        panel.computeTimesType = _computeTimesType;
        panel.computeTimesUnit = _computeTimesUnit;
        DefaultBoxDialogEx boxDialogEx = new DefaultBoxDialogEx(((CvtJPanel) _panel).getParentWindow(), panel);
        boxDialogEx.setTitle(ResCvt.getString(_labelName));

        // On cancel the item's fields stay as they were and the preview is not redrawn.
        if (!boxDialogEx.DoModal())
          return;

        _currentCfg = panel.computeTimeSt;
        _computeTimesType = panel.computeTimesType;
        _computeTimesUnit = panel.computeTimesUnit;
        updatePreview();
      }
    });

    _panel.add(_configEditBut, new GBC(2, 0).setWeight(0, 0).setAnchor(GBC.EAST).setFill(GBC.NONE));

    _optionComponent = _panel;
  }

  protected void updatePreview() {
    // Preview is the time string shortened by TextWrapper with a "..." marker, followed by the
    // unit's description in brackets.
    _preview.setText(TextWrapper.wrap(_currentCfg, 10, 10, "...") + " (" + TimeUnit.valueOf(_computeTimesUnit).getDesc() + ")");
    _panel.repaint();
  }


  public Object getComponentValue() {
    return _currentCfg;
  }

  protected void setComponentValue(Object val) {
    // Only the time string is replaced here; type and unit keep whatever readProperty or the
    // dialog last stored.
    _currentCfg = (String) val;
    updatePreview();
  }

  @Override
  protected PropertyUtility createPropertyUtility() {
    return new PropertyUtilitySimple(this) {

      public boolean saveProperty() {
        OptionsToolsInterface optTools = _item.getOptionsTools();
        // Without option tools nothing is written and false is returned.
        if (optTools == null)
          return false;

        optTools.setProperty(_item.getKey(), _optionID, _currentCfg);
        optTools.setProperty(_item.getKey(), idUnit, _computeTimesUnit);

        optTools.setProperty(_item.getKey(), idType, _computeTimesType);
        return true;
      }

      public Object readProperty() {
        if (_item.getOptionProvider() == null)
          return null;

        OptionsToolsInterface optTools = _item.getOptionsTools();
        if (optTools == null)
          return null;

        // Reading also refreshes the type and unit fields as a side effect, though only the time
        // string is returned as the value.
        _currentCfg = (String) optTools.getProperty(_item.getKey(), _optionID);
        _computeTimesUnit = (String) optTools.getProperty(_item.getKey(), idUnit);

        _computeTimesType = optTools.getLongProperty(_item.getKey(), idType);
        return _currentCfg;
      }
    };
  }

  /**
   * Carries the three values between the option item and the editor through its public fields.
   */
  private static class ComputeTimePanel extends BoxDialogEXPanel {

    private final Supplier<CvtTimeSelectionPanel> editor;
    private CvtTimeSelectionPanel _timePanel;

    public String computeTimeSt;
    public Long computeTimesType;
    public String computeTimesUnit;

    private ComputeTimePanel(Supplier<CvtTimeSelectionPanel> editor) {
      this.editor = editor;
    }

    public void doCreate() {
      _timePanel = editor.get();
      add(_timePanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
    }

    public void copyToCtrl() {
      _timePanel.setComputeTimeSt(computeTimeSt);
      // Type and unit are only exchanged with MocaTimeSelectionPanel editors; with any other
      // editor the fields keep the values passed in, so they come back unchanged.
      if (_timePanel instanceof MocaTimeSelectionPanel) {
        MocaTimeSelectionPanel mocaTimeSelectionPanel = (MocaTimeSelectionPanel) _timePanel;
        mocaTimeSelectionPanel.setTimeType(computeTimesType);
        mocaTimeSelectionPanel.setTimeUnit(computeTimesUnit);
      }
      _timePanel.copyToCtrl();
    }

    public void copyFromCtrl() throws DialogException {
      // The editor commits its controls first so that getComputeTimeSt returns the user's input; a
      // DialogException it throws stops the copy.
      _timePanel.copyFromCtrl();
      computeTimeSt = _timePanel.getComputeTimeSt();
      if (_timePanel instanceof MocaTimeSelectionPanel) {
        MocaTimeSelectionPanel mocaTimeSelectionPanel = (MocaTimeSelectionPanel) _timePanel;
        computeTimesType = mocaTimeSelectionPanel.getTimeType();
        computeTimesUnit = mocaTimeSelectionPanel.getTimeUnit();
      }
    }
  }
}
