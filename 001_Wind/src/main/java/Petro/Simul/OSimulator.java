/*
 * Builds the per-node simulation data for a Petro document on top of a QSimulator delegate, and
 * lets callers find the flow record a node keeps for one particular neighbour. initDatasEx runs
 * the parent setup and clears the logical flags. It then creates flow-related records for blocks
 * and connectors, attribute-style records for connectors and blocks, and records for variables and
 * tables. getSimDataAval and getSimDataAmont search the stored records by neighbour identity.
 * OSimulContextualAction uses them to pair a node's output with the matching input on its
 * neighbour.
 */
package Petro.Simul;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;
import Petri12.Simul.QSimulator;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithConditionsToRepair;
import Petro.Doc.OComponentWithConditionsToRun;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Simul.Data.SimData;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRepear;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRun;
import Petro.Simul.Data.SimDataOComponentWithContributionToLoss;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithPM;
import Petro.Simul.Data.SimDataOComponentWithProfile;
import Petro.Simul.Data.SimDataOComponentWithUtilities;
import Petro.Simul.Data.SimDataOLogBlocPiquage;
import Petro.Simul.Data.SimDataOLogBlocProcessOutput;
import Petro.Simul.Data.SimDataOLogBlocRessourceSpare;
import Petro.Simul.Data.SimDataOLogBlocRessourceTeam;
import Petro.Simul.Data.SimDataOLogBlocRessourceTimer;
import Petro.Simul.Data.SimDataOLogBlocTank;
import Petro.Simul.Data.SimTab;
import Petro.Simul.Data.SimVar;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OSimulator
	extends SimulatorWithDelegate<PetroManager, QNetManager> {

	public OSimulator(MocaSimulator moca, QNetManager qMng, PetroManager petroMng) throws MocaException {
		// A QSimulator built on the same QNetManager and MocaSimulator becomes the delegate, and
		// qMng and petroMng become dstMng and srcMng.
		super(new QSimulator(qMng, moca), qMng, petroMng);
	}
	
	public PetroDoc getPetroDoc() {
		return (PetroDoc) getSrcDoc();
	}

	@Override
	public void initDatasEx() throws MocaException {
		// The parent setup must finish before the records below are added.
		super.initDatasEx();
		
		// All logical flags are reset to zero before the records are built.
		srcMng.setFlagLogicals(0L);
		
		for (Iterator it = srcMng.iterator(PetroManager.BLOCS); it.hasNext();)	{
			OLogBloc bloc = (OLogBloc) it.next();
			
			// The branches are exclusive and tried in order. A block matching a specific type gets
			// only that record, even if it is also an OLogBlocWithFlow, because the generic branch
			// comes last.
			if (bloc instanceof OLogBlocRessourceSpare) {
				OLogBlocRessourceSpare spare = (OLogBlocRessourceSpare) bloc;
				addSimData(new SimDataOLogBlocRessourceSpare(dstMng,  spare));
			}
			else if (bloc instanceof OLogBlocRessourceTeam) {
				OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) bloc;
				addSimData(new SimDataOLogBlocRessourceTeam(dstMng,  team));
			}
			else if (bloc instanceof OLogBlocRessourceTimer) {
				OLogBlocRessourceTimer timer = (OLogBlocRessourceTimer) bloc;
				addSimData(new SimDataOLogBlocRessourceTimer(dstMng,  timer));
			}
			
			else if (bloc instanceof OLogBlocProcessOutput) {
				OLogBlocProcessOutput processOutput = (OLogBlocProcessOutput) bloc;
				// Output, tank, tapping and generic flow blocks all pass their single previous and
				// next neighbours, cast to OComponentWithFlow, as amont and aval.
				OComponentWithFlow amont = (OComponentWithFlow) processOutput.getPrevious();
				OComponentWithFlow aval = (OComponentWithFlow) processOutput.getNext();
				addSimData(new SimDataOLogBlocProcessOutput(dstMng,  processOutput, amont, aval));
			}
			else if (bloc instanceof OLogBlocTank) {
				OLogBlocTank tank = (OLogBlocTank) bloc;
				OComponentWithFlow amont = (OComponentWithFlow) tank.getPrevious();
				OComponentWithFlow aval = (OComponentWithFlow) tank.getNext();
				addSimData(new SimDataOLogBlocTank(dstMng, tank, amont, aval));
			}
			else if (bloc instanceof OLogBlocPiquage) {
				OLogBlocPiquage piquage = (OLogBlocPiquage) bloc;
				OComponentWithFlow amont = (OComponentWithFlow) piquage.getPrevious();
				OComponentWithFlow aval = (OComponentWithFlow) piquage.getNext();
				addSimData(new SimDataOLogBlocPiquage(dstMng, piquage, amont, aval));
			}
			else if (bloc instanceof OLogBlocWithFlow) {
				OLogBlocWithFlow blocWithFlow = (OLogBlocWithFlow) bloc;
				OComponentWithFlow amont = (OComponentWithFlow) blocWithFlow.getPrevious();
				OComponentWithFlow aval = (OComponentWithFlow) blocWithFlow.getNext();
				addSimData(new SimDataOComponentWithFlow(dstMng, blocWithFlow, amont, aval));
			}
		}
		
		for (Iterator it = srcMng.iterator(PetroManager.CONNECTORS, 69); it.hasNext();)	{
			LogNode log = (LogNode) it.next();
			// Each connector gets one flow record per neighbour: aval set and amont null for each
			// next node, amont set and aval null for each previous node. A connector with two
			// nexts and one previous therefore gets three records.
			if (log instanceof OLogConnect) {
				OLogConnect logConnect = (OLogConnect)log;					
				List<LogNode> nexts = logConnect.getNextNodes();
				List<LogNode> prevs = logConnect.getPreviousNodes();				
				for (LogNode next : nexts) {
					OComponentWithFlow aval = (OComponentWithFlow)next;
					addSimData(new SimDataOComponentWithFlow(dstMng, logConnect, null, aval));
				}				
				for (LogNode prev : prevs) {
					OComponentWithFlow amont = (OComponentWithFlow)prev;
					addSimData(new SimDataOComponentWithFlow(dstMng, logConnect, amont, null));
				}
			}
		}		
		
		// Unlike the block loop, these tests are independent. A node implementing several
		// interfaces gets one record for each, so a node with both a profile and attributes gets
		// two records here.
		for (Iterator it = srcMng.iterator(PetroManager.CONNECTORS, PetroManager.BLOCS, 69); it.hasNext();)	{
			LogNode log = (LogNode) it.next();

			if (log instanceof OComponentWithProfile) {
				addSimData(new SimDataOComponentWithProfile(dstMng,  (OComponentWithProfile) log));
			}
			if (log instanceof OComponentWithAttributs) {
				addSimData(new SimDataOComponentWithAttributs(dstMng,  (OComponentWithAttributs) log));
			}
			if (log instanceof OComponentWithUtilities) {
				addSimData(new SimDataOComponentWithUtilities(dstMng,  (OComponentWithUtilities) log));
			}
			if (log instanceof OComponentWithConditionsToRepair) {
				addSimData(new SimDataOComponentWithConditionsToRepear(dstMng,  (OComponentWithConditionsToRepair) log));
			}
			if (log instanceof OComponentWithConditionsToRun) {
				addSimData(new SimDataOComponentWithConditionsToRun(dstMng,  (OComponentWithConditionsToRun) log));
			}
			if (log instanceof OComponentWithPM) {
				addSimData(new SimDataOComponentWithPM(dstMng,  (OComponentWithPM) log));
			}
			if (log instanceof OComponentWithContributionToLoss) {
				addSimData(new SimDataOComponentWithContributionToLoss(dstMng,  (OComponentWithContributionToLoss) log));
			}
		}
		// Each variable and each table gets one wrapper record, and the casts assume the iterators
		// yield only OLogVar and QLogTab.
		for (Iterator it = srcMng.iterator(DataTypes.VAR); it.hasNext();)	{
			OLogVar log = (OLogVar) it.next();
			addSimData(new SimVar(dstMng,  log));
		}
		for (Iterator it = srcMng.iterator(105); it.hasNext();) {
			QLogTab log = (QLogTab) it.next();
			addSimData(new SimTab(dstMng,  log));
		}
	}
	
	/**
	 * Returns the flow record of src whose aval is the same object as the given aval, comparing by
	 * reference. It returns null when src has no records. When records exist but none match, the
	 * assert fires only if assertions are enabled, and null is returned otherwise.
	 */
	public SimDataOComponentWithFlow getSimDataAval(OComponentWithFlow src, OComponentWithFlow aval) {
		Set<SimData> datas = getSimDatas((Logical) src);
		if (datas == null) return null;
		for (SimData data : datas) if (SimDataOComponentWithFlow.class.isAssignableFrom(data.getClass())) {
			SimDataOComponentWithFlow dataWithAval = (SimDataOComponentWithFlow) data;
			if (dataWithAval.getAval() == aval) {
				return dataWithAval;
			}
		}
		assert (false);
		return null;
	}
	/**
	 * Mirror of getSimDataAval: it matches on amont by reference, with the same null and assert
	 * behaviour.
	 */
	public SimDataOComponentWithFlow getSimDataAmont(OComponentWithFlow src, OComponentWithFlow amont) {
		Set<SimData> datas = getSimDatas((Logical) src);
		if (datas == null) return null;
		for (SimData data : datas) if (SimDataOComponentWithFlow.class.isAssignableFrom(data.getClass())) {
			SimDataOComponentWithFlow dataWithAmont = (SimDataOComponentWithFlow) data;
			if (dataWithAmont.getAmont() == amont) {
				return dataWithAmont;
			}
		}
		assert (false);
		return null;
	}
	
}
