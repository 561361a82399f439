/*
 * Creates, changes or removes a barrier, choosing the branch in firstdo from whether a barrier
 * logical exists and whether the new law is null. Each executed step is recorded in _cmds. With no
 * logical, DCmdCreateBarrier builds the barrier between _left and _right; with a logical and a
 * law, the Boolref value is replaced; with a logical and a null law, the barrier is removed with
 * auto-reconnection. Commands given to setOtherCmds are undone after this command's own steps and
 * redone before them.
 */
package Risk.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DToolBarrier;

/**
 * Besides the AbstractCmdListLogModifier job,
 * if no barrier logical is set it creates the barrier between _left and _right.
 */
public class DCmdLogModifierBarrier extends AbstractCmdListLogModifier {
    /**
     * These endpoints are used only when no barrier logical exists yet, and only the two-node
     * constructor sets them.
     */
    private LogNode _left;
    private LogNode _right;
    /**
     * Holds optional linked commands, where null means there are none.
     */
    private CmdArray _otherCmds;
    
    public DCmdLogModifierBarrier(Document doc) {
        super(doc);
    }
    
    public DCmdLogModifierBarrier(Document doc, DLogBarrierNode logBarrier, ELogBarrierLaw value) {
        super(doc, logBarrier);
        // Boolref is the key written when an existing barrier gets a new law.
        _key   = "Boolref";
        _nVal = value;
    }

    
    public DCmdLogModifierBarrier(Document doc, LogNode left, LogNode right, ELogBarrierLaw value) {
        super(doc );
        this._left  = left;
        this._right = right;
        _key   = "Boolref";
        _nVal = value;
    }

    @Override
    public void firstdo() {
        if (_log == null) {
            // The law may be null on this branch, and the cast below passes it on unchanged.
            assert _nVal == null || _nVal instanceof ELogBarrierLaw;
            
            Mediator med = getDoc().getMediator();
            ToolNode leftTool = (ToolNode) med.getGraph(_left );
            ToolNode rightTool = (ToolNode) med.getGraph(_right );
            
            //Utilisation d'une commande grif pour creer la barriere
            DCmdCreateBarrier cmdCreate = new DCmdCreateBarrier(getDoc(), leftTool, rightTool, (ELogBarrierLaw) _nVal);
            // View updating is turned off for the creation step.
            cmdCreate.setupdateView(false);
            cmdCreate.firstdo();
            _cmds.add(cmdCreate);
            
            //Recuperation du tool de la barriere creee
            DToolBarrier tool = cmdCreate.getCreatedBarrier();
            // The new barrier's logical is stored in _log, which is the logical that clone later
            // copies.
            _log = med.getLogical(tool );
            
        } else if (_nVal != null) {
            assert _nVal instanceof ELogBarrierLaw;
            // The law is wrapped in unattached FormatLogicals for _log before being written under
            // _key.
            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(getDoc(), _log, _key
                    , FormatLogicals.createUnAttachedFormatLogicals(((ELogBarrierLaw) _nVal), _log));
            
            cmd.firstdo();
            _cmds.add(cmd);
            
        } else {
            assert _nVal == null;
            DCmdRemoveBarrier cmdRemove = new DCmdRemoveBarrier(getDoc(), ((DLogBarrierNode) _log) );
            // Auto-reconnect is turned on when the barrier is removed.
            cmdRemove.setAutoReconnect(true );
            cmdRemove.firstdo();
            _cmds.add(cmdRemove);
        }
        
    }
    
    @Override
    public void undo() {
        // Own steps are undone first and the linked commands after, and redo runs in the reverse
        // order.
        super.undo();
        if(_otherCmds != null) {
            _otherCmds.undo();
        }
    }
    
    @Override
    public void redo() {
        if(_otherCmds != null) {
            _otherCmds.redo();
        }
        super.redo();
    }

    @Override
    public String getXMLID() {
        return "Risk.Cmd.DCmdLogModifierBarrier";
    }
    
    /**
     * commandes annulees et refaites en meme temps que celle-ci
     * @param otherCmds commandes associees
     */
    public void setOtherCmds(CmdArray otherCmds) {
        this._otherCmds = otherCmds;
    }

    @Override
    public DCmdLogModifierBarrier clone() {
        // Only the barrier logical and the law are copied; _left, _right and _otherCmds are not
        // carried over.
        return new DCmdLogModifierBarrier(_doc, ((DLogBarrierNode) _log) , ((ELogBarrierLaw) _nVal));
    }
}
