package Petri.Doc;

import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.NetManager;
import Cvt.Res.ResCvt;

import Moca.Moca12Manager;

import Petri.ApplSimul;
import Petri.Res.ResPetri;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadGoInitialState;
import Petri.Simul.PSimulator;

import Petri12.MocaSimulationManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;

import com.draririo.grif.messages.GRIFMessages;
import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * PNetManager is the Manager for the whole RdP.
 *  
 */
public class PNetManager extends DataManager implements NetManager,
Moca12Manager, MocaSimulationManager
{
	/**
	 * Runs create() once the base class holds the document; the document is null when built
	 * through the no-argument constructor.
	 */
	public PNetManager(Document doc)
	{
		super(doc);
		create();
	}

	public PNetManager()
	{
		this(null);
	}

	@Override
	public String getModelName()
	{
		return "MENU_NET_MODEL_RDP";
	}

	@Override
	public int getType()
	{
		return 6;
	}
	
	@Override
	public void writeHeaderXML(IndentWriter out) throws IOException
	{
		// Leaves the tag open and raises the indent by one level, so whatever writes the footer
		// must close it and lower the indent again.
		out.write("<logicals-manager next-id=\"");
		out.write(Long.toString(getNextIdx()));
		out.write("\">\n");
		out.addIndent(1);
	}

	@Override
	public boolean isLink(int type)
	{
		return type == 31;
	}

	@Override
	public int getLinkDataType(int mngType)
	{
		return 31;
	}
	
	protected boolean isCorrectSpecial(Collection<Logical> logs, GRIFMessages mess)
	{
		// Uses &= rather than && so every check runs and reports its duplicates even after an
		// earlier one fails.
		boolean result = true;
		// Verify double messages
		result &= verifyExport(
			this.getConcernedLogicals(logs, DataTypes.VAR).iterator(), 
			mess, ResPetri.getString("VERIFY_DOUBLE_MSG"));

		// Verify double cst
		result &= verifyExport(this.getConcernedLogicals(logs, DataTypes.CST).iterator(), 
			mess, ResCvt.getString("VERIFY_DOUBLE_CST"));
		
		return result;
	}
	
	/** 
	 * True if the manager holds neither places nor transitions.
	 */ 
	@Override
	public boolean isEmptyManager()
	{
		return  size(3) +
				size(4) == 0;
	}
	
	/** 
	 * Verifies that the exported identifiers of places, tables,
	 * messages and constants appear only once.
	 * True if OK.
	 */ 
	@Override
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
	{
		// Base checks run first; each further check is combined with &= so all errors are gathered
		// into mess in one pass.
		boolean result = super.verifyLogicals(logs, mess, opts);
		
		// Verify double places
		result &= verifyExport(
			this.getConcernedLogicals(logs, 3).iterator(), 
			mess, ResPetri.getString("VERIFY_DOUBLE_PLACE"));

		// Verify double tables
		result &= verifyExport(this.getConcernedLogicals(logs, 105).iterator(), 
			mess, ResPetri.getString("VERIFY_DOUBLE_TAB"));
		
		// Verify double tables
		result &= verifyExport(this.getConcernedLogicals(logs, 107).iterator(), 
			mess, ResPetri.getString("VERIFY_DOUBLE_TAB"));

		result &= isCorrectSpecial(logs, mess);
		return result;
	}
	
	//////////////////// Simulation ////////////////////
	
	/** The simulator used for simulation only. */
	protected PSimulator _simul = null; 
	/** Accesses the simulator effectively used for simulation. */
	@Override
	public PSimulator getSimulator()
	{
		return _simul;
	}
	
	@Override
	public void createSimulator(MocaSimulator sim, 
		MocaSimulationManager ... managers) throws MocaException
	{
		// A null simulator clears the current one; the extra managers are not used.
		if (sim == null)
			_simul = null;
		else 
			_simul = new PSimulator(this, sim);
			
	}
	@Override
	public void clearSimulator()
	{
		_simul = null;
	}
	
	/** Starts a simulation for this doc with the previously created simulator. 
	 * Returns true. */
	@Override
	public boolean startSimulation()
	{
		// Only checked when assertions are enabled; otherwise a null simulator reaches the shared
		// simulation below.
		assert _simul != null;
		
		// Assumes the running application is an ApplSimul; any other fails with a
		// ClassCastException.
		ApplSimul appl = (ApplSimul) Appl.getAppl();
		// The mode is set before the refreshes so redrawn views, such as group highlighting,
		// already see simulation mode.
		Document doc = getDoc();
		
		// Prepares document for simulation.
		doc.setDocMode("simul");
		// Forbids users to change structure during simulation.
		setTreeRankAccessible(false);
		
		// Refreshes.
		fireLogicalModified(100);
		fireLogicalModified(3);
		fireLogicalModified(4);
		fireLogicalModified(103);
		
		//	 Modifies shared simulator/team tasks.
		CentralizedSimul centralizedSimul = appl.getSimul();
		// Publishes this simulator as the shared one before any thread starts from it; the
		// RunAtStart option must hold a non-null Boolean.
		centralizedSimul.setValue(_simul);
		
		// Dispatches the Run Simul at Start.
		if ((Boolean) doc.getDocOptions().getProperty("Simul",	"RunAtStart"))
		{
			centralizedSimul.startSimulThread(
				new PSimThreadGoInitialState(_simul, true));
		}
		return true;
	}
	
	/** Stops the simulation in progress for this doc. */
	@Override
	public void stopSimulation()
	{
		ApplSimul appl = (ApplSimul) Appl.getAppl();
		Document doc = getDoc();
		
		// Reopens Document structure to modifications.
		setTreeRankAccessible(true);
		
		if (_simul != null)
			_simul.stopSimulation();
		
		//  Modifies shared simulator/team tasks.
		CentralizedSimul centralizedSimul = appl.getSimul();
		// Clears the shared simulator before the document returns to create mode.
		centralizedSimul.setValue(null);

		// Reopens document for edition.
		doc.setDocMode("create");
		
		// Refreshes.
		fireLogicalModified(100);
		fireLogicalModified(3);
		fireLogicalModified(4);
		fireLogicalModified(103);
		
		// Resets #Simul counters.
		Iterator<Page> i = doc.getGraphicManager().pageIterator();
		// Every page's #Simul counter goes back to 0, so counts from this run do not remain.
		while (i.hasNext())
		{
			Page curPg = i.next();
			curPg.changeCpt("#Simul", 0);
		}
	}

	@Override
	public EvaluateHelper getEvaluateHelper()
	{
		// This manager provides no evaluation, verification, compilation or computation helper;
		// these getters all return null.
		return null;
	}

	@Override
	public EvaluateHelper getEvaluateSimulationHelper()
	{
		return null;
	}

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper()
	{
		return null;
	}

	@Override
	public FormatLogsCompileHelper getCompileHelper()
	{
		return null;
	}

	@Override
	public RecursiveEvaluator getRecursiveEvaluator()
	{
		return null;
	}

	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain,
		CvtDimension dim, boolean cst)
	{
		// Never creates a variable; always returns null.
		return null;
	}

	@Override
	public EngineComputeHelper getComputeHelper()
	{
		return null;
	}
}
