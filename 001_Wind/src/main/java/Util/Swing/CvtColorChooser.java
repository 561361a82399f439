package Util.Swing;

import Util.CvtDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Permet d'afficher une boîte de choix de couleur positionnée relativement au composant parent
 */
public class CvtColorChooser
{
   /**
    * Creates and returns a dialog containing the argument 
    * <code>chooserPane</code>, with the buttons
    * <b>OK</b>, <b>Cancel</b>, and <b>Reset</b>.
    * If the <b>OK</b> or <b>Cancel</b>
    * buttons are pressed, the dialog is automatically hidden (but not
    * disposed of). If the <b>Reset</b> button is pressed,
    * then the color chooser's color will be reset to the color which was
    * set the last time <code>show</code> was invoked on the dialog
    * and the dialog will remain showing.
    * The two optional buttons calbacks will be called before 
    * <code>actionPerformed</code> to indicate that the dialog
    * has been hidden.
    *
    * @param parentComp  the dialog's parent component. The dialog is
    *                    placed relatively to this component. Note that
    *                    if the component is non-null and the component's
    *                    <code>ComponentOrientation</code> is <code>RIGHT_TO_LEFT</code>,
    *                    then the returned dialog's <code>ComponentOrientation</code>
    *                    will also be set to <code>RIGHT_TO_LEFT</code>.
    *                    Most applications should be set so all components
    *                    have the same <code>ComponentOrientation</code>,
    *                    so this difference shouldn't matter. If it becomes a problem,
    *                    set the desired <code>ComponentOrientation</code> on the
    *                    returned dialog.
    * @param title       the String containing the dialog's title
    * @param modal       a boolean. When true, the remainder of the program
    *                    is inactive until the dialog is closed.
    * @param chooserPane the color chooser to be placed inside the dialog
    * @param okCvt : callback executed before hiding dialog if the ok button is clicked
    * @param cancelCvt : callback executed before hiding dialog if cancel button is clicked
    * @exception HeadlessException if
    *     GraphicsEnvironment.isHeadless() returns true.
    * @see java.awt.GraphicsEnvironment#isHeadless
    */
   public static JDialog createDialog(Component parentComp,
      String title, boolean modal,
      JColorChooser chooserPane,
      ActionListener okCvt,
      ActionListener cancelCvt) throws HeadlessException
   {
      JDialog dialog = JColorChooser.createDialog(parentComp, title, modal, chooserPane, okCvt, cancelCvt);
      // Positions the dialog relative to the parent component instead of keeping the placement
      // from JColorChooser.createDialog.
      CvtDesktop.setLocationRelativeTo(dialog, parentComp);
      
      return dialog;
   }
   
   /**
    * Shows a modal color-chooser dialog and blocks until the
    * dialog is hidden. If the user presses the "OK" button, then
    * this method hides/disposes the dialog and returns the selected color.
    * If the user presses the "Cancel" button or closes the dialog without
    * pressing "OK", then this method hides/disposes the dialog and returns 
    * <code>null</code>.
    *
    * @param parentComp the parent <code>Component</code> for the dialog
    * @param title   the String containing the dialog's title
    * @param initialColor  the initial Color set when the color-chooser is shown
    * @return the selected color or <code>null</code> if the user opted out
    * @exception HeadlessException if <code>GraphicsEnvironment.isHeadless()</code>
    * returns <code>true</code>.
    * @see java.awt.GraphicsEnvironment#isHeadless
    */
   public static Color showDialog(Component parentComp,
      String title, Color initialColor) throws HeadlessException 
   {      
      // A null initial color starts the chooser on white.
      final JColorChooser pane = new JColorChooser((initialColor != null ? initialColor : Color.white));
      
      // For a translucent initial color, the first chooser panel is moved to the end, so a
      // different panel is shown first. The other panels keep their order.
      if ((initialColor != null) && (initialColor.getAlpha() != 255))
      {         
         // Le premier panneau est déplacé en dernière position
         AbstractColorChooserPanel[] panels = pane.getChooserPanels();
         AbstractColorChooserPanel defaultPane = panels[0];
         
         pane.removeChooserPanel(panels[0]);
         
         pane.addChooserPanel(defaultPane);
      }
      
      // Records the color only when OK is pressed; Cancel or closing the window leaves it null.
      ColorTracker ok = new ColorTracker(pane);

      // No cancel callback is needed, since a null color already means the user opted out.
      JDialog dialog = createDialog(parentComp, title, true, pane, ok, null);
      // OK and Cancel hide the dialog, and this listener then disposes it, so each call releases
      // its window.
      dialog.addComponentListener(new DisposeOnClose());
      
      CvtDesktop.setLocationRelativeTo(dialog, parentComp);
      
      // The dialog is modal, so this call blocks until it is hidden.
      dialog.show(); // blocks until user brings dialog down...

      return ok.getColor();
   }
   
   static class ColorTracker implements ActionListener, Serializable
   {
      JColorChooser chooser;
      Color color;

      public ColorTracker(JColorChooser c)
      {
        chooser = c;
      }

      /**
       * Called on OK, so the color is read while the chooser still holds the user's choice.
       */
      public void actionPerformed(ActionEvent e) { color = chooser.getColor(); }

      public Color getColor() { return color; }
    }
   
   /** Pour garantir que la boîte de dialogue sera libérée lorsqu'elle sera masquée
    */
   static class DisposeOnClose extends ComponentAdapter  implements Serializable
   {
      public void componentHidden(ComponentEvent e)
      {
        // The listener is attached to a dialog, so the hidden component is a Window.
        Window w = (Window)e.getComponent();
        w.dispose();
      }
    }
}
