/*
 * Runs a wind-farm simulation by delegating to an OSimulator built over the Moca simulator, the
 * QNet manager and the Petro manager. startSimulation moves the QDoc, Petro and wind documents
 * into "simul" mode, listens to QNet logical changes and publishes the PSimulator to the
 * centralized simulation. stopSimulation reverses those steps and clears the published value.
 * initDatasEx builds the simulation data: flow data on Petro connectors wrapped with their wind
 * logical, then vehicle data, generic component counters and per-farm indicators. The wind
 * document's export cache links wind logicals to Petro logicals, both for creating data and for
 * finding pages.
 */
package Wind.Simul;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Flex.Doc.ULogConnectGeneric;

import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimulator;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Simul.Data.SimData;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.OSimulator;
import Petro.Simul.SimulatorWithDelegate;

import Wind.Doc.WDataManager;
import Wind.Doc.WDoc;
import Wind.Export.WExportCache;
import Wind.Log.Location.WLogFarm;
import Wind.Log.ProtoComponent;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogical;
import Wind.Simul.Actions.WSimulGoInitialStateAction;
import Wind.Simul.Data.SimDataIndicatorDispo;
import Wind.Simul.Data.SimDataIndicatorPower;
import Wind.Simul.Data.SimDataIndicatorProd;
import Wind.Simul.Data.SimDataIndicatorWave;
import Wind.Simul.Data.SimDataIndicatorWind10;
import Wind.Simul.Data.SimDataIndicatorWind100;
import Wind.Simul.Data.SimDataVehicule;
import Wind.Simul.Data.WSimDataForComp;
import Wind.Simul.Data.WSimDataWithDelegate;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class WSimulator extends SimulatorWithDelegate<WDataManager,PetroManager>
{
    /**
     * The Petro manager goes both to the wrapped OSimulator and to the superclass, together with
     * the wind data manager.
     */
    public WSimulator(MocaSimulator sim, QNetManager qMng, PetroManager flexMng, WDataManager mng) throws MocaException
    {
        super(new OSimulator(sim, qMng, flexMng), flexMng, mng);
    }

    public WDoc getWDoc()
    {
        return (WDoc) getSrcDoc();
    }

    public PetroDoc getPetroDoc()
    {
        return (PetroDoc) getDstDoc();
    }

    /**
     * Applies the mode change to the QDoc, the Petro document and the wind document, in that
     * order. Each document is skipped when it is null or when the predicate rejects its current
     * mode.
     */
    private void changeDocsMode(String toolsMode, Predicate<String> predicate)
    {
        changeDocsMode(getQDoc(), toolsMode, predicate);
        changeDocsMode(getPetroDoc(), toolsMode, predicate);
        changeDocsMode(getWDoc(), toolsMode, predicate);
    }

    public static void changeDocsMode(Document doc, String toolsMode, Predicate<String> predicate)
    {
        // A null predicate switches the mode unconditionally; otherwise only a document whose
        // current mode passes the test is changed.
        if ( doc!=null && (predicate==null || predicate.test(doc.getDocMode())) )
            doc.setDocMode(toolsMode);
    }
    public void startSimulation(CentralizedSimul centralizedSimul)
    {
        changeDocsMode("simul", null);

        QNetManager qMng = (QNetManager) getQDoc().getLogicalManager();
        // The listener registration and the inaccessible rank tree last for the whole run;
        // stopSimulation removes the listener and makes the tree accessible again.
        qMng.addLogicalListener(this);
        qMng.setTreeRankAccessible(false);

        // These are the same two logical-modified codes that stopSimulation fires after restoring
        // rank access.
        qMng.fireLogicalModified(100);
        qMng.fireLogicalModified(105);

        PSimulator pSimulator = getPSimulator();
        centralizedSimul.setValue(pSimulator);

        // The unboxing cast requires the Simul/RunAtStart option to hold a Boolean, and a null
        // value throws NullPointerException. When the option is true, the initial-state action
        // runs right after the PSimulator is published.
        boolean runAtStart = (Boolean)getQDoc().getDocOptions().getProperty("Simul", "RunAtStart");
        if ( runAtStart )
            WSimulGoInitialStateAction.runAction(getWDoc(), centralizedSimul, true);
    }

    public void stopSimulation(CentralizedSimul centralizedSimul)
    {
        QDoc qDoc = (QDoc) getQDoc();
        // Only documents still in "simul" mode switch to "simulView"; a document in any other mode
        // keeps it.
        changeDocsMode("simulView", mode-> "simul".equals(mode));
        // When the QDoc or its manager is null, listener removal, rank restoration and the page
        // reset are skipped. The inner simulation is still stopped and the published value is
        // still cleared.
        if ( qDoc!=null && qDoc.getLogicalManager()!=null )
        {
            QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
            qMng.setTreeRankAccessible(true);

            qMng.fireLogicalModified(100);
            qMng.fireLogicalModified(105);

            Iterator i = qDoc.getGraphicManager().pageIterator();
            while (i.hasNext())
            {
                Page curPg = (Page) i.next();
                curPg.changeCpt("#Simul", 0);
            }
            qMng.removeLogicalListener(this);
        }

        stopSimulation();
        centralizedSimul.setValue(null);
    }

    @Override
    public void initDatasEx() throws MocaException
    {
        OSimulator oSimulator = (OSimulator) getInnerSimulator();

        // Rank tree access on the Petro manager stays off while the inner simulator initializes
        // and flow data is created. The finally block turns it back on even when a MocaException
        // is thrown.
        oSimulator.getDstDoc().getLogicalManager().setTreeRankAccessible(false);
        try
        {
            oSimulator.getInnerSimulator().initDatas();

            //-- SimDataOComponentWithFlow sur les flows
            PetroDoc petroDoc = getPetroDoc();
            DataManager petroMng = petroDoc.getLogicalManager();
            QNetManager qMng = (QNetManager) getQDoc().getLogicalManager();

            // A connector is skipped when the export cache maps it to no wind logical. Otherwise
            // it gets one flow datum per downstream node and one per non-connector upstream node,
            // each wrapped with that wind logical.
            petroMng.stream(ULogConnectGeneric.class, 69).forEach(uLog -> {
                List<LogNode> nexts = uLog.getNextNodes();
                List<LogNode> prevs = uLog.getPreviousNodes();

                WExportCache cache = getWDoc().getCacheExport();
                Logical wLog = cache.getWLog(uLog);
                if ( wLog == null )
                    return;

                for ( LogNode next : nexts )
                {
                    // The cast requires every downstream node of a connector to be an
                    // OComponentWithFlow.
                    OComponentWithFlow aval = (OComponentWithFlow) next;

                    addSimData(new WSimDataWithDelegate<>(this, wLog, new SimDataOComponentWithFlow(qMng, uLog, null, aval)));
                }

                for ( LogNode prev : prevs )
                {
                    OComponentWithFlow amont = (OComponentWithFlow) prev;
                    // Upstream nodes that are themselves ULogConnectGeneric are skipped, so only
                    // plain components get an upstream flow datum here.
                    if ( !(amont instanceof ULogConnectGeneric) )
                        addSimData(new WSimDataWithDelegate<>(this, wLog, new SimDataOComponentWithFlow(qMng, amont, null, uLog)));
                }
            });

        }
        finally
        {
            oSimulator.getDstDoc().getLogicalManager().setTreeRankAccessible(true);
        }

        // The remaining data comes from the wind data manager and is created after rank access has
        // been restored: one SimDataVehicule per vehicle of the vehicle data types.
        srcMng.stream(WLogVehicle.class, WLogVehicle.getVehiculesDataTypes()).forEach( v -> addSimData(new SimDataVehicule(this, v)));

        //-- Compteurs pour composants de type générique
        srcMng.stream(ProtoComponent.class, ProtoComponent.getDataTypes()).forEach( v -> addSimData(new WSimDataForComp(this, (WLogical)v)));

        //-- SimDataIndicator
        srcMng.stream(WLogFarm.class, 600).forEach(farm -> {
            addSimData(new SimDataIndicatorProd(this, farm));
            addSimData(new SimDataIndicatorDispo(this, farm));
            addSimData(new SimDataIndicatorPower(this, farm));
            addSimData(new SimDataIndicatorWind10(this, farm));
            addSimData(new SimDataIndicatorWind100(this, farm));
            addSimData(new SimDataIndicatorWave(this, farm));
        });
    }

    /**
     * Returns the inner data of type T from the wrappers registered for src. A datum counts only
     * if its class is assignable to delClass and its wrapped datum is assignable to c. A src with
     * no data yields an empty list.
     */
    public <T extends SimData, U extends WSimDataWithDelegate<T>> List<T> getSimDatas(Object src, Class<U> delClass, Class<T> c)
    {
        Set<SimData> datas = getSimDatas(src);

        List<T> ret = new ArrayList<>();

        if ( datas!=null )
            for ( SimData data : datas )
                if ( delClass.isAssignableFrom(data.getClass()) )
                {
                    // The unchecked cast is backed by the isAssignableFrom test just above.
                    U del = (U) data;
                    if ( c.isAssignableFrom(del.getUSimData().getClass()) )
                        ret.add(del.getUSimData());
                }
        return ret;
    }

    /**
     * Maps a wind logical to the Petro pages that show it. It looks up the wind logical's Petro
     * logicals in the export cache, then each one's graph in the Petro mediator. From each graph's
     * parent page it collects the sub-page. Logicals without a graph or sub-page are skipped.
     */
    @Override
    public List<Page> getComponentPage(Logical wLog)
    {
        WExportCache cache = getWDoc().getCacheExport();
        List<Logical> uLogs = cache.getULogs(wLog);
        if ( uLogs==null || uLogs.isEmpty() )
            return List.of();
        Mediator dstMed = getPetroDoc().getMediator();
        // The LinkedHashSet drops pages reached through several Petro logicals while keeping
        // first-seen order.
        Set<Page> pages = new LinkedHashSet<>();
        for ( Logical uLog : uLogs )
        {
            ToolGraph tgU = dstMed.getGraph(uLog);
            if ( tgU != null )
            {
                Page subPage = getSubPage(tgU.getParentPage(), uLog);
                if ( subPage != null )
                    pages.add(subPage);
            }
        }
        // Stream.toList returns an unmodifiable list, as does the List.of returned for an unmapped
        // logical.
        return pages.stream().toList();
    }
}
