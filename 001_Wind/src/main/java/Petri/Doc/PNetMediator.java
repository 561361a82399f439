package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;

/**
 * PNetMediator is an adapted Mediator that maps graphic elements to 
 * adapted Logical for net elemets like {@link PToolTrans} or 
 * {@link PToolPlace}.
 *  
 */
public class PNetMediator extends Mediator
{
	/** Create the Mediator .
	 *	@see Mediator
	 */
	public PNetMediator(Document document, GraphManager graphMgr,
		DataManager mathMgr, boolean addToManager)
	{
		super(document, graphMgr, mathMgr, addToManager);
	}

	/** Create the Mediator.
	 *	@see Mediator
	 */
	public PNetMediator(Document document, GraphManager graphMgr,
		DataManager mathMgr)
	{
		super(document, graphMgr, mathMgr);
	}

	/** Accesses the net manager. */
	protected PNetManager getNetManager()
	{
		// Assumes the data manager given at construction is a PNetManager.
		return (PNetManager) _dataManager;
	}
	
	@Override
	public Logical createLogical(ToolGraph graph)
	{
		// Places and transitions are tested first; any ToolLink gets a PLogLink.
		if (graph instanceof PToolPlace)
			return new PLogPlace();
		else if (graph instanceof PToolTrans)
			return new PLogTrans();
		else if (graph instanceof ToolLink)
			return new PLogLink();
		else
			return super.createLogical(graph);
	}

	@Override
	public Logical addLogical(ToolGraph tg)
	{
		// Default behaviour is handled from above and updated accordingly on
		// specific data types.
		LogNode res = null;

		if (tg instanceof PToolPlace)
		{
			res = (LogNode) createLogical(tg);
			
			// Updates ID: follows the last place ID
			CvtLong ID = (CvtLong) res.getProperty("ID");
			// Numbering follows the highest existing place ID: if the last is 7, the new place
			// gets 8. The default name is read after this update.
			ID.setValue(getNetManager().getLastID(3) + 1L);
			
			// Default name
			res.setProperty("Name", res.getExportID());
		}
		else if (tg instanceof PToolTrans)
		{
			res = (LogNode) createLogical(tg);
			
			// Updates ID: follows the last transition ID
			CvtLong ID = (CvtLong) res.getProperty("ID");
			ID.setValue(getNetManager().getLastID(4) + 1L);

			// Default name
			res.setProperty("Name", res.getExportID());
			
			// The option must hold a non-null Boolean, otherwise unboxing throws.
			Boolean used = (Boolean) _document.getDocOptions().getProperty("Trans","Law.Default.Used");
			if (used)
			{
				Law law = (Law) _document.getDocOptions().getProperty("Trans", "Law.Default");
				// Each transition receives a clone of the default law, not the option object
				// itself.
				law = law.clone();
				res.setProperty("Delay",law);
			}
		}
		// Any other tool goes through the base addLogical.
		if (res != null)
		{
			res.setDoc(tg.getParentDoc());
			// Adds mapping to logicalMediator
			addLogical(tg, res);
			return res;
		}
		else
		{
			return super.addLogical(tg);
		}
	}


}
