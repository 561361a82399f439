package Util.Swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * Case à cocher de menu dont les listeners "utilisateur" ne sont pas notifiés
 * lorsque la sélection est modifiée par le logiciel via {@link #setSelectedCvt(boolean)}
 */
@Deprecated
public class CvtCheckBoxMenuItem extends JCheckBoxMenuItem implements UserSelectableComponent
{
   private List<ActionListener> _userActionListeners = new ArrayList<ActionListener>();
   private Object _lock = new Object();
   /**
    * Nesting count of setSelectedCvt calls in progress; user listeners are skipped while it is
    * above zero. A count rather than a flag keeps nested calls correct.
    */
   private int _bySoftware = 0;
   
   /**
    * Creates an initially unselected check box menu item with no set text or icon.
    */
   public CvtCheckBoxMenuItem()
   {
      super();
   }
   
   /**
    * Creates a menu item whose properties are taken from the specified Action.
    */
   public CvtCheckBoxMenuItem(Action a)
   {
      super(a);
   }
   
   /** 
    * Creates an initially unselected check box menu item with the specified image but no text.
    */
   public CvtCheckBoxMenuItem(Icon icon)
   {
      super(icon);
   }
   
   /**
    * Creates an initially unselected check box menu item with the specified text. 
    */
   public CvtCheckBoxMenuItem(String text)
   {
      super(text);
   }
   
   /**
    * Creates a check box menu item with the specified text and selection state.
    */
   public CvtCheckBoxMenuItem(String text, boolean b)
   {
      super(text, b);
   }
   
   /**
    * Creates a check box menu item that has the specified text and image, and 
    * that is initially unselected. 
    */
   public CvtCheckBoxMenuItem(String text, Icon icon)
   {
      super(text, icon);
   }
   
   /**
    * Creates a check box menu item with the specified text, icon and selection state.
    */
   public CvtCheckBoxMenuItem(String text, Icon icon, boolean b)
   {
      super(text, icon, b);
   }
   
   
   public void setSelectedCvt(boolean b)
   {
      // The lock makes the count change and the selection change one step for fireActionPerformed
      // on another thread. The same thread can re-enter, since Java monitors are reentrant.
      synchronized (_lock)
      {
         _bySoftware++;
         // Any action event fired during this call sees a non-zero count and reaches only the
         // standard listeners.
         super.setSelected(b);
         _bySoftware--;
      }      
   }
   
   @Override
   /** Do not use it, instead use the equivalent {@link #setSelectedCvt(boolean)} method, otherwise
    * you can do an infinite loop this way if this method is called in the ActionPerformed method
    * invoked by the ItemEvent
    * @param b selection state of the button
    */
   @Deprecated 
   public void setSelected(boolean b)
   {
      super.setSelected(b);
   }

   /** Do not use it, instead use the equivalent {@link #addUserActionListener(ActionListener)} method,
    * otherwise when the setSelectedCvt method is called (instead of setSelected), the ActionPerformed
    * method would be called and you will do something seen by the user instead of silently set the value 
    * @param aListener the ItemListener to add
    */
   @Override
   @Deprecated
   public void addItemListener(ItemListener aListener)
   {
      super.addItemListener(aListener);
   }
   
   /** Do not use it, instead use the equivalent {@link #addUserActionListener(ActionListener)} method,
    * otherwise when the setSelectedCvt method is called (instead of setSelected), the ActionPerformed
    * method would be called and you will do something seen by the user instead of silently set the value 
    * @param l the ActionListener to add
    */
   @Override
   @Deprecated
   public void addActionListener(ActionListener l)
   {
      super.addActionListener(l);
   }
   
   /**
    * User listeners are kept apart from the standard ones and are called only from
    * fireActionPerformed, after them.
    */
   public void addUserActionListener(ActionListener userActionListener)
   {
      _userActionListeners.add(userActionListener);
   }
   
   /** Do not use it, instead modify the fireActionPerformed method, since it's fired
    * when the setSelectedCvt method is called (instead of setSelected),
    * otherwise when the setSelectedCvt method is called (instead of setSelected), the ActionPerformed
    * method would be called and you will do something seen by the user instead of silently set the value
    */
   @Override
   @Deprecated
   /**
    * Notifies all listeners that have registered interest for
    * notification on this event type.
    * @see EventListenerList
    */
   protected void fireItemStateChanged(ItemEvent event)
   {
      super.fireItemStateChanged(event);
   }

   @Override
   protected void fireActionPerformed(ActionEvent event)
   {
      // Standard listeners are always notified first, whether the change came from the user or
      // from the software.
      super.fireActionPerformed(event);
      
      synchronized (_lock)
      {
         // Zero means no setSelectedCvt call is in progress, so the event is treated as coming
         // from the user.
         if (_bySoftware == 0)
         {
            for (ActionListener listener : _userActionListeners)
            {
               // Listeners run while _lock is held. A listener that calls setSelectedCvt on the
               // same thread re-enters without blocking.
               listener.actionPerformed(event);
            }
         }
      }
   }
}
