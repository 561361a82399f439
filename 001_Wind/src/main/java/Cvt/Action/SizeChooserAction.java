/*
 * Toolbar action that offers a popup of preset sizes. On the first click of its thin arrow button,
 * it builds one SizeChooserActionItem per entry of POSSIBLE_SIZES, each with an icon drawn by a
 * command from the shared factory. Choosing an item creates a fresh command, sets that size
 * without asking, runs it, registers it for undo and repaints the toolbar.
 */
package Cvt.Action;

import Cvt.Cmd.CmdGraphEditCfg;
import Cvt.Cmd.CmdGraphEditCfgFactory;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.Icon.OptionArrowIcon;

import Util.Swing.ToolBarButtonUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class SizeChooserAction extends ContextualGrifAbstractAction  {

    private JPopupMenu _popupMenu;

    /**
     * Supplies both the commands that the items run and the commands used only to draw the popup
     * icons.
     */
    CmdGraphEditCfgFactory _cmdFactory;
    
    public SizeChooserAction(String name, CmdGraphEditCfgFactory cmdFactory) {
        super (name, new OptionArrowIcon());    
        _cmdFactory=cmdFactory;
    }

   @Override
   public Component addTo(JComponent bar)
   {
      AbstractButton but= (AbstractButton)super.addTo(bar);
      ToolBarButtonUtils.configureThinSize(but);
      return but;
   }
    
    public class SizeChooserActionItem extends ContextualGrifAbstractAction {

        private Integer _size;
        
        /**
         * The name is null, so the item is identified in the popup only by its icon for this size.
         */
        public SizeChooserActionItem(Integer size, Icon icon) {
            super(null,icon);
            _size=size;
        }
        
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
            CmdGraphEditCfg cmd= _cmdFactory.createCommand(doc);
            cmd.setAskCfgObject(false);
            // setAskCfgObject(false) makes the command use this size directly instead of asking
            // for a value.
            cmd.setLastUsedCfgObject(_size);
            ((Command)cmd).firstdo();
            doc.addCommandUndo((Command)cmd);
            
            // Repaints the parent of each button bound to this item, so the toolbar shows the new
            // state.
            for(AbstractButton abstractButton : getButtonList())
            {
               abstractButton.getParent().repaint();
            }
        }
    }
    
    public static final Integer POSSIBLE_SIZES[]=new Integer[]{6,8,10,12,14,16,18,20,24,28,32};
    
    @Override
    public void actionPerformed(Document doc, ActionEvent ae) {
        // The popup is built once, using the document from the first call, and is reused on later
        // clicks.
        if (_popupMenu==null) {
            _popupMenu=new JPopupMenu();
            for(int i=0;i<POSSIBLE_SIZES.length;i++) {
                Integer size=POSSIBLE_SIZES[i];
                _popupMenu.add(new SizeChooserActionItem(size,_cmdFactory.createCommand(doc).createIcon(size)));
            }
        }
        // The popup opens at the top-left corner of the clicked component; the event source must
        // be a Component for this cast.
        Component src=(Component)ae.getSource();
        _popupMenu.show(src,0,0);
    }
    
}
