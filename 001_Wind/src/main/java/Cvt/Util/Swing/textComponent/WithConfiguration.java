/*
 * Holds an optional text paint configuration and, when enabled, a rectangle paint configuration,
 * and offers a button whose popup menu edits or resets them. Each edit action opens a modal dialog
 * seeded from the stored configuration or, while none is stored, from a shared static default. It
 * stores the dialog's result only when DoModal returns true. Reset sets both back to null, so the
 * getters return null until a dialog is confirmed again or a setter is called.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.BoxPaintConfig;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class WithConfiguration {
  /**
   * Shared by all instances and only passed to dialogs through clone(); a null _txtConfiguration
   * means this default is what the dialog starts from.
   */
  private static final TextPaintConfiguration _TEXT_DEFAULT_CONF = new TextPaintConfiguration();
  private TextPaintConfiguration _txtConfiguration;
  private static final ShapePaintConfiguration _RECT_DEFAULT_CONF = new ShapePaintConfiguration();
  private ShapePaintConfiguration _rectConfiguration;
  /**
   * Supplies the sample text for the font dialog preview and is read each time that dialog opens,
   * so it can follow current content.
   */
  private final Supplier<String> previewSupplier;
  private final boolean withPosition;
  private final boolean transparencyFirst;
  private final boolean withRectConf;

  public WithConfiguration(Supplier<String> previewSupplier, boolean withPosition, boolean transparencyFirst, boolean withRectConf) {
    this.previewSupplier = previewSupplier;
    this.withPosition = withPosition;
    this.transparencyFirst = transparencyFirst;
    this.withRectConf = withRectConf;
  }

  public WithConfiguration(boolean withPosition, boolean transparencyFirst, boolean withRectConf) {
    this(() -> "Aa", withPosition, transparencyFirst, withRectConf);
  }

  public TextPaintConfiguration getTextConfiguration() {
    return _txtConfiguration;
  }

  public void setTextConfiguration(TextPaintConfiguration conf) {
    _txtConfiguration = conf;
  }

  public ShapePaintConfiguration getRectConfiguration() {
    return _rectConfiguration;
  }

  public void setRectConfiguration(ShapePaintConfiguration conf) {
    _rectConfiguration = conf;
  }

  public JButton createConfigButton() {
    JButton modelButton = new JButton(ResIcon.getIcon("MENU_CONTEXTUEL"));
    modelButton.setToolTipText(ResCvt.getString("MENU_EDIT_FONT_MENU"));

    modelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A new menu with new actions is built on every click, then shown 2 pixels right of and
        // below the button's top-left corner.
        JPopupMenu popup = getTextConfigMenu();
        popup.show(modelButton, 2, 2);
      }
    });
    modelButton.setBorder(BorderFactory.createEtchedBorder());
    return modelButton;
  }

  public JPopupMenu getTextConfigMenu() {
    JPopupMenu textConfigMenu = new JPopupMenu();

    textConfigMenu.add(new JMenuItem(createEditFontAction()));
    // The rectangle entry appears only when withRectConf was set, while reset is always present
    // and clears both configurations either way.
    if (withRectConf) {
      textConfigMenu.add(new JMenuItem(createEditRectAction()));
    }
    textConfigMenu.add(new JMenuItem(createEditResetAction()));
    return textConfigMenu;
  }

  private Window getCurrentWindow() {
    return Appl.getAppl().getCurrentWindowFocusOwner();
  }

  private GrifAbstractAction createEditFontAction() {
    TxtIcon fontIcon = new TxtIcon("Aa");
    fontIcon.setUnderline(false);
    return (new ContextualGrifAbstractAction("MENU_EDIT_FONT", fontIcon, null) {
      public void actionPerformed(Document doc, ActionEvent ae) {
        BoxPaintConfig dlg = BoxPaintConfig.createBoxPaintConfig(getCurrentWindow());
        // The dialog receives a clone, so cancelling leaves the stored configuration as it was and
        // the static default object itself is never handed out.
        dlg.setConfiguration(_txtConfiguration == null ? _TEXT_DEFAULT_CONF.clone() : _txtConfiguration.clone());
        dlg.setPreviewTxt(previewSupplier.get());
        dlg.setPreviewBackgroundColor(Color.WHITE);
        dlg.setWithPosition(withPosition);

        if (dlg.DoModal()) {
          _txtConfiguration = dlg.getConfiguration();
        }
      }
    });
  }

  private GrifAbstractAction createEditRectAction() {
    return (new ContextualGrifAbstractAction("MENU_EDIT_RECT_PAINT", ResIcon.getIcon("curve-width.gif"), null) {
      public void actionPerformed(Document doc, ActionEvent ae) {
        // transparencyFirst is only passed on to the dialog constructor; this class does not read
        // it anywhere else.
        BoxShapePaintConfig dlg = new BoxShapePaintConfig(getCurrentWindow(), transparencyFirst);
        dlg.setConfiguration(_rectConfiguration == null ? _RECT_DEFAULT_CONF.clone() : _rectConfiguration.clone());

        if (dlg.DoModal()) {
          _rectConfiguration = dlg.getConfiguration();
        }
      }
    });
  }

  private GrifAbstractAction createEditResetAction() {
    return (new ContextualGrifAbstractAction("MENU_EDIT_RESET_PAINT", null, null) {
      public void actionPerformed(Document doc, ActionEvent ae) {
        _txtConfiguration = null;
        _rectConfiguration = null;
      }
    });
  }
}
