/*
 * Creates logicals for new graphs: an OToolTagOutput graph gets a fresh identity connector, and
 * any other graph is handed to the parent mediator.
 */
package Flex.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroMediator;

public class UMediator extends PetroMediator {

    public UMediator(Document document, GraphManager graphMgr, DataManager dataMgr){
        super(document, graphMgr, dataMgr);
    }

    // un tag de sortie crée un connecteur identité
    @Override
    public Logical createLogical(ToolGraph graph) {
        if (graph instanceof OToolTagOutput) {
            return new ULogConnectIdentity();
        }
        return super.createLogical(graph);
    }
}
