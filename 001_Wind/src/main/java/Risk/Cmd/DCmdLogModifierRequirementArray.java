/*
 * Applies one Requirement to every DLogLopaSimplBarStudy whose Name equals that of the target
 * study. It queues one DCmdLogModifierRequirement per match, each with its own clone of the value,
 * and then calls the base firstdo. Commands set through setExternalCommands are undone after this
 * command's own steps and redone before them.
 */
package Risk.Cmd;

import Bool.LogProp.Requirement;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Document;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.IBarrier;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DCmdLogModifierRequirementArray extends AbstractCmdListLogModifier  {

    private CmdArray _externalCommands;

    public DCmdLogModifierRequirementArray(Document doc) {
        super(doc);
    }


    public DCmdLogModifierRequirementArray(Document doc, DLogLopaSimplBarStudy log, Requirement nVal) {
        super(doc, log);
        // The requirement is stored under the property key req.
        setPropertyKey("req");
        setNewProperty(nVal);

    }

    @Override
    public void firstdo() {

        // one requirement command for every study sharing the name of _log
        Iterator<DLogLopaSimplBarStudy> it = (Iterator<DLogLopaSimplBarStudy>) _doc.getLogicalManager().iterator(DLogLopaSimplBarStudy.DATA_TYPE);
        // Studies are matched by their Name property against the target's name.
        String refPropName = (String) _log.getProperty("Name");
        while(it.hasNext()){
            DLogLopaSimplBarStudy log = it.next();
            if(refPropName.equals(log.getProperty("Name"))){
                // Each matching study gets its own clone, so no two studies share one Requirement
                // object.
                Requirement requirement = ((Requirement) _nVal).clone();
                _cmds.add(new DCmdLogModifierRequirement(_doc, log,_key,requirement));
            }
        }

        List<IBarrier> toStudyBarries = ((DLogLopaSimplBarStudy)_log).getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY);
        Set<ELogBarrierLaw> set = new HashSet<>();
        for ( IBarrier barr : toStudyBarries ) {
            set.addAll( barr.getELogBarrierLaws() );
        }

        // The base firstdo is called only after the command list has been filled.
        super.firstdo();
    }

    public void setExternalCommands( CmdArray externalCmds){
        this._externalCommands = externalCmds;
    }

    @Override
    public void undo() {
        // Own steps are undone first and the external commands after, and redo reverses this
        // order.
        super.undo();
        if(_externalCommands != null) {
            _externalCommands.undo();
        }
    }

    @Override
    public void redo() {
        if(_externalCommands != null) {
            _externalCommands.redo();
        }
        super.redo();
    }


    @Override
    public String getXMLID() {
        return "Risk.Cmd.DCmdLogModifierRequirementArray";
    }


    @Override
    public DCmdLogModifierRequirementArray clone() {
        // The clone passes the original Requirement, and firstdo clones it again for each study.
        return new DCmdLogModifierRequirementArray(_doc, (DLogLopaSimplBarStudy) _log, ((Requirement) _nVal));
    }
}
