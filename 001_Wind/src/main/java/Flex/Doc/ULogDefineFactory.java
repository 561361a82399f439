/*
 * Registers the element types for this kind of document. createDefines extends the parent's list
 * with macro and function types. getBlocDefines returns process input and output blocks and
 * several resource blocks, each paired with its message key and table model. getConnectDefines
 * returns the generic connector and the identity connector, and every call builds new lists.
 */
package Flex.Doc;

import Cvt.Logical.LogTypeDefine;

import Flex.Doc.Blocs.ULogBlocProcessProfiled;
import Flex.Tables.UModelTableConnectorGeneric;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.PetroLogDefineFactory;
import Petro.Tables.OModelTableBloc;
import Petro.Tables.OModelTableBlocCCF;
import Petro.Tables.OModelTableBlocProcessInput;
import Petro.Tables.OModelTableBlocProcessOutput2;
import Petro.Tables.OModelTableBlocSpare;
import Petro.Tables.OModelTableBlocTeam;

import java.util.ArrayList;
import java.util.List;

public class ULogDefineFactory extends PetroLogDefineFactory {
    
    @Override
    public int getDataManagerType() {
        return 13;
    }
    
    @Override
    protected List<LogTypeDefine> createDefines() {
        final List<LogTypeDefine> defines = super.createDefines();
        defines.add(createLogMacro());
        defines.add(createLogFunction());
        return defines;
    }
        
    @Override
    public List<LogTypeDefine> getBlocDefines() {
        final List<LogTypeDefine> defines = new ArrayList<LogTypeDefine>();
        defines.add(createBloc(OLogBlocProcessInput.class, "TOOL_BLOC_PROCESS_INPUT", OModelTableBlocProcessInput.class));
        defines.add(createBloc(OLogBlocProcessOutput.class, "TOOL_BLOC_PROCESS_OUTPUT", OModelTableBlocProcessOutput2.class));
        defines.add(createRessource(OLogBlocRessourceCCF.class, "MENU_NET_CCF", OModelTableBlocCCF.class));
        defines.add(createRessource(OLogBlocRessourceSpare.class, "MENU_NET_SPARE", OModelTableBlocSpare.class));
        defines.add(createRessource(OLogBlocRessourceTeam.class, "MENU_NET_TEAM", OModelTableBlocTeam.class));
        defines.add(createRessource(OLogBlocRessourceGeneric.class, "TOOL_BLOC_RESOURCE_USER", OModelTableBloc.class));
        // The profiled process block is registered through createRessource with a null table
        // model, unlike the other entries here.
        defines.add(createRessource(ULogBlocProcessProfiled.class, "TOOL_BLOC_PROFILED", null));
        return defines;
    }
    
    @Override
    public List<LogTypeDefine> getConnectDefines() {
        final List<LogTypeDefine> defines = new ArrayList<LogTypeDefine>();
        // The builder wraps the created connector define to give it the short name "equipmentflex"
        // and turn on attributes, matching the "Atts" map that ULogConnectGeneric holds and
        // writes.
        defines.add(LogTypeDefine.builder(
        		createConnect(ULogConnectGeneric.class, "MENU_ARBO_FLEX_COMP", UModelTableConnectorGeneric.class))
        		.shortName("equipmentflex")
        		.withAttribut(true)
        		.build());
        // The identity connector is registered without a table model.
        defines.add(createConnect(ULogConnectIdentity.class, "MENU_NET_CONNECTORS_IDENTICAL", null));
        return defines;
    }    
}
