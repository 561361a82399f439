/*
 * Turns graphic tools placed on a page into logical components for the Petro data manager.
 * createLogical picks the component by tool kind: the PetroManager builds blocks and connectors,
 * and the mediator sets the block type and utility status. addLogical gives each new node the next
 * ID for its data type, names it from its export ID, and attaches the document. It then registers
 * the node when enabled and links period providers. Anything these methods do not handle falls
 * through to BlocMediator.
 */
package Petro.Doc;

import Cvt.Bloc.BlocMediator;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Planning.CvtPeriodSet;

import Util.Bean.CvtLong;

public class PetroMediator extends BlocMediator {

    public PetroMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager) {
        super(document, graphMgr, mathMgr, addToManager);
    }

    public PetroMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
        super(document, graphMgr, mathMgr);
    }

    @Override
    public Logical createLogical(ToolGraph graph) {
        if (graph instanceof OToolBloc) {
            OLogBloc log;
            // The cast assumes _dataManager is a PetroManager.
            log = (OLogBloc) (((PetroManager)_dataManager).createComponent(graph));
            if (graph instanceof OToolRotatingMachine tool) {
                // A rotating machine tool carries a type, and the new block copies it.
                log.setProperty("Type", tool.getType());
            }
            if (log instanceof OLogBlocWithFlow) {
                Page page = graph.getParentPage();
                int pType = page.getPageType();
                // page type 1001 : utilities page
                ((OLogBlocWithFlow) log).setIsUtility(pType == 1001 );
            }
            return log;
        } else if (graph instanceof OToolConnect) {
            return (OLogConnect) (((PetroManager)_dataManager).createComponent(graph));
        } else if (graph instanceof OToolTagOutput) {
            // Tag outputs and links are built directly rather than through the manager.
            return new OLogConnectConvDiv();
        } else if (graph instanceof OToolLink) {
            return new OLogLink();
        }

        return super.createLogical(graph);
    }
    
    @Override
    public Logical addLogical(ToolGraph tg) {
         Logical res = null;
        if (tg instanceof ToolNode) { // on ignore les liens
            res = createLogical(tg);
            // 2. Ajout de l'identifiant
            CvtLong ID = (CvtLong) res.getProperty("ID");
            // IDs are counted separately for each data type: if the last ID for this type is 5,
            // the new component gets 6.
            ID.setValue(this.getDataManager().getLastIDSpace(res.getDataType()) + 1);
            // 2.1. Nom 
            res.setProperty("Name", res.getExportID());

            res.setDoc(_document);

        } 

        // 3. Ajout
        if (res != null && _addToManager) {
            // Registration happens only when the mediator was built to add components to its
            // manager.
            this.addLogical(tg, res);
        }
        if (res != null && res instanceof  OLogCost) {
            CvtPeriodSet set = (CvtPeriodSet) res.getProperty("Periods");
            // A cost component becomes the periods provider of its own Periods set, when that set
            // exists.
            if (set != null)
                set.setPeriodsProvider((OLogCost)res);
        }
        if (res != null && res instanceof  OComponentWithPM) {
            ((OComponentWithPM)res).setPeriodsProvider();
        }
        // 4. Return
        if (res != null) {
            return res;
        }

        // Reached only when tg is not a ToolNode, since a created node returns above.
        return super.addLogical(tg);
    }


}
