/*
 * Modal dialog that shows a label and, under it, one full-width button per object in the given
 * list. Subclasses supply the title, the label and a ManagerButton factory. The constructor
 * creates each button through createManagerButton and then calls init on it. Clicking a button
 * runs its doAction and then hides the dialog. The constructor calls these abstract methods, so
 * subclass overrides run before the subclass's own fields are initialized.
 */
package Cvt.Util.Swing;

import Cvt.Document;

import Util.CvtDesktop;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class BoxSelectObject<T> extends JDialog
{
  /**
   * Inner button bound to one object and to the dialog it closes; subclasses give its text, icon
   * and action.
   */
  public abstract class ManagerButton<Q> extends JButton
  {
    protected final Q _objButton;
    protected final BoxSelectObject<Q> _selectionDialog;

    protected ManagerButton(final BoxSelectObject<Q> selectionDialog, final Q object)
    {
      super();
      _objButton = object;
      _selectionDialog = selectionDialog;
    }

    /**
     * Must run after construction, because it calls the abstract getTextBtn and getIcon; the
     * dialog constructor calls it right after createManagerButton.
     */
    protected void init()
    {
      setText(getTextBtn());
      setIcon(getIcon());
      setHorizontalAlignment(SwingConstants.LEFT);

      addActionListener((e) ->
      {
        doAction();
        // Hiding the modal dialog after the action ends the blocking setVisible(true) call of
        // whoever showed it.
        _selectionDialog.setVisible(false);
      });
    }

    /**
     * Text of the button
     */
    public abstract String getTextBtn();

    /**
     * Icon of the button
     */
    @Override
    public abstract Icon getIcon();

    /**
     * Action to be performed
     */
    public abstract void doAction();
  }

  /**
   * Possibility to set the object that will be localized by the dialog
   */
  public final void setObject(T obj)
  {
    // Only getObject reads this value in this class; the constructor never sets it.
    _object = obj;
  }

  /**
   * Object manage by the dialog
   */
  public final T getObject()
  {
    return _object;
  }

  /////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////

  private T _object;

  /////////////////////////////////////////////
  // Constructor
  /////////////////////////////////////////////

  protected BoxSelectObject(final Document doc, final List<T> objects)
  {
    // The owner is the application's current modal window, so the dialog stays above it.
    super(doc.getAppl().getCurrentModal());

    setModal(true);
    setTitle(getTitle());

    final JPanel selectionPanel = new CvtJPanel();

    final JLabel selectLbl = new JLabel(getSelectionLabel());
    // Grid row counter: the label takes row 0 and buttons follow, e.g. three objects fill rows 1,
    // 2 and 3.
    int y = 0;
    selectionPanel.add(selectLbl, new GBC(0, y++).setInsets(10));

    for(T object : objects)
    {
      final ManagerButton<T> but = createManagerButton(doc, this, object);
      but.init();
      selectionPanel.add(but, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5, 10, 5, 10));
    }

    getContentPane().add(selectionPanel);

    pack();

    // Positioned after pack so that the final dialog size is known when centering.
    CvtDesktop.setLocationRelativeTo(this, doc.getAppl().getCurrentModal());
  }

  /////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////

  public abstract ManagerButton<T> createManagerButton(Document doc, BoxSelectObject<T> selectionDialog, T object);

  @Override
  public abstract String getTitle();

  public abstract String getSelectionLabel();
}
