/*
 * Lays out two check boxes in a row as the option's component and turns their states into a
 * ViewOrToolTipOption. getComponentValue builds a new option from the boxes, and setComponentValue
 * reads a copy of the given option back into them. Saving and reading go through a plain
 * PropertyUtilitySimple, and verify accepts every combination.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * Label with two check boxes: display in view and display in tool tip.
 */
public class OptionItemViewOrToolTip extends OptionItemLabelAndComp {

  protected JCheckBox _displayInView;
  protected JCheckBox _displayInToolTip;

  public OptionItemViewOrToolTip(String ongletName, int flag, String labelName, String key, String id) {
    super(ongletName, flag, labelName, key, id);
  }

  public void initPanel() {
    CvtJPanel rightChecks = new CvtJPanel();

    _displayInView = new JCheckBox(ResCvt.getString("OPTION_DIPLAY_INVIEW"));
    _displayInView.setBorder(BorderFactory.createEmptyBorder(1, 0, 2, 2));

    _displayInToolTip = new JCheckBox(ResCvt.getString("OPTION_DIPLAY_INTOOLTIP"));
    _displayInToolTip.setBorder(BorderFactory.createEmptyBorder(1, 0, 2, 0));

    rightChecks.add(_displayInView, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(0, 0, 0, 0).setFill(GBC.NONE));
    rightChecks.add(_displayInToolTip, new GBC(2, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(0, 10, 0, 0).setFill(GBC.NONE));
    // Empty filler in column 3 takes all extra width (weight 100), which keeps both check boxes
    // packed to the left.
    rightChecks.add(new CvtJPanel(), new GBC(3, 0).setWeight(100, 0).setInsets(0, 0, 0, 0).setFill(GBC.HORIZONTAL));


    _optionComponent = rightChecks;

    initPanel(rightChecks);
  }

  @Override
  public Object getComponentValue() {
    // A new object is built on each call, so callers never share state with the check boxes.
    ViewOrToolTipOption opt = new ViewOrToolTipOption();
    opt.setDisplayInInfo(_displayInView.isSelected());
    opt.setDisplayInToolTip(_displayInToolTip.isSelected());
    return opt;
  }

  @Override
  protected void setComponentValue(Object val) {
    // A value that is not a ViewOrToolTipOption fails the cast with a ClassCastException; the
    // clone is only read, so the caller's object is left untouched.
    ViewOrToolTipOption df = ((ViewOrToolTipOption) val).clone();
    _displayInView.setSelected(df.isDisplayInInfo());
    _displayInToolTip.setSelected(df.isDisplayInToolTip());
  }

  @Override
  protected PropertyUtility createPropertyUtility() {
    return new PropertyUtilitySimple(this);
  }

  @Override
  public void verify() throws DialogException {
  }

  @Override
  protected void refreshToolTip() {
    // Tool tips are also refreshed on both check boxes, not only on the parent's components.
    super.refreshToolTip();
    refreshToolTip(_displayInView);
    refreshToolTip(_displayInToolTip);
  }
}
