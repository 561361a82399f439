/*
 * Abstract graph node that keeps a list of links and reads each link's direction from its source
 * and destination, not from its place in the list. Traversals mark visited nodes through the
 * inherited flag (getFlag/setFlag, _flag). Each walk therefore needs a flag value that no node
 * holds yet; the collectors obtain one from UniqFlag.get(). Adding or removing a link notifies the
 * document's logical manager with the "Links" property. equals pairs up the neighbours of two
 * nodes with LogIdentifier and records unmatched ones in CvtDifferences before comparing
 * properties in the superclass.
 */
package Cvt.Logical;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Compare.LogIdentifier;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;
import Util.UniqFlag;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class LogNode extends Logical implements CvtTreeUserObject {
        
    /**
     * Property name passed to fireLogicalModified on every link add or remove.
     */
    public final static String PROP_LINKS="Links" ;
        
    /**
     * Holds the links touching this node; whether a link is incoming or outgoing is decided per
     * call by comparing this node with its src and dest.
     */
    protected ArrayList<LogLink> _links = new ArrayList<>() ;


    /**
     * A link already present (by equals) is ignored, so no notification fires for a duplicate; the
     * indexed overload below does not check this.
     */
    public void addLink(LogLink link) {
    	if(_links.contains(link)) { return ; }
    	_links.add(link) ;
    	fireLinkAdded(link) ;
    }
    
    /**
     * The notification fires even when the link was not in the list.
     */
    public void removeLink(LogLink link) {
    	_links.remove(link) ;
    	fireLinkRemoved(link) ;
    }

    /**
     * No duplicate check here; idx must be in 0..size or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addLink(int idx, LogLink link) {
    	_links.add(idx, link) ;
    	fireLinkAdded(link) ;
    }

    
    public int indexOfLink(LogLink link) {
    	return _links.indexOf(link) ;
    }
    
    public LogLink getLink(int idx) {
    	return _links.get(idx) ;
    }
    
   protected void fireLinkAdded(LogLink link) {
	   _doc.getLogicalManager().fireLogicalModified(this, PROP_LINKS) ;
   }

  protected void fireLinkRemoved(LogLink link) {
	  _doc.getLogicalManager().fireLogicalModified(this, PROP_LINKS) ;
  }

  public Iterator<LogLink> linkIterator() {
	  return _links.iterator() ;
  }

  /**
   * Returns the first link from this node to dst. A link whose CvtBool "bidirect" property is true
   * also matches from dst to this node. The search only scans this node's own list and returns
   * null if nothing matches.
   */
  public LogLink findLink(final LogNode dst) {
  	Iterator<LogLink> i = _links.iterator() ;
  	while (i.hasNext()) {
  		final LogLink cur = i.next() ;
  		if (((CvtBool)cur.getProperty("bidirect")).Bool()) {
  			if (cur.getSrc() == this && cur.getDest() == dst) { return cur ; }
  			if (cur.getDest() == this && cur.getSrc() == dst) { return cur ; }
  		}
  		else {
  			if (cur.getSrc() == this && cur.getDest() == dst) { return cur ; }
  		}
  	}
  	return null ;
  	
  }

  /**
   * Refuses a self-link and any link findLink already sees, logging a localized error into msgs.
   * Only this node's side is checked here; canReceiveLink is the destination's hook.
   */
  public boolean canAddLink(LogNode dst, GRIFMessages msgs) {
  	if (this == dst) {
  		GRIFMessageLog.addLogicalError(msgs, this, ResCvt.getString("VERIFY_LOOP")) ;
  		return false ;
  	}
  	LogLink find = findLink(dst) ;
  	if (find != null) {
  		GRIFMessageLog.addLogicalError(msgs, this, ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS")) ;
  		return false ;
  	}
  	return true ;
    
  }
  
  /**
   * By default every source is accepted.
   */
  public boolean canReceiveLink(LogNode src, GRIFMessages msgs) { return true ; } 

  
  public void writeExternalXML(IndentWriter out) throws IOException {
  	out.write("<node") ;
  	writeAttributXML(out) ;  
  	out.write("/>") ;
          
  }
  
  /**
   * Returns destinations in link order; two links to the same node give that node twice.
   */
  public final List<LogNode> getNextNodes() {
	  final List<LogNode> result = new ArrayList<>(_links.size()) ;
	  for (LogLink cur : _links) {
		  if (cur.getSrc() == this) {
			  result.add(cur.getDest()) ;
		  }
	  }
	  return result ;
  }
  
  public final List<LogNode> getPreviousNodes() {
	  final List<LogNode> result = new ArrayList<>(_links.size()) ;
	  for (LogLink cur : _links) {
		  if (cur.getDest() == this) {
			  result.add(cur.getSrc()) ;
		  }
	  }
	  return result ;
  }
  
  public final ArrayList<LogLink> getInLinks() {
	  final ArrayList<LogLink> result = new ArrayList<>() ;
	  for (LogLink cur : _links) {
		  if (cur.getDest() == this) {
			  result.add(cur) ;
		  }
	  }
	  return result ;
  }
  
  public ArrayList<LogLink> getOutLinks() {
	  final ArrayList<LogLink> result = new ArrayList<>() ;
	  for (LogLink cur : _links) {
		  if (cur.getSrc() == this) {
			  result.add(cur) ;
		  }
	  }
	  return result ;
  }

  public final int getCountNext() {
	  int result = 0 ;
	  for (LogLink cur : _links) {
		  if (cur.getSrc() == this) {
			  result ++ ;
		  }
	  }
	  return result ;
  }

  
  
  public final int getCountPrev() {
	  int result = 0 ;
	  for (LogLink cur : _links) {
		  if (cur.getDest() == this) {
			  result ++ ;
		  }
	  }
	  return result ;
  }
  

  /**
   * Adds incFlag to _flag only while _flag < incFlag, which stops repeated visits. Example: with
   * _flag 0 and incFlag 4 the flag becomes 4, and a second visit finds 4 < 4 false and stops.
   * Bidirect links are followed both ways whatever previous and next say.
   */
  public final void  propageIncFlag(final int incFlag, final boolean previous, final boolean next) {
	
	  if (_flag < incFlag) {
		  _flag += (long) incFlag ;
		  for (LogLink cur : _links) {
			  final boolean all = ((CvtBool)cur.getProperty("bidirect")).Bool() ;
			  if ((next || all) && cur.getSrc() == this) {
				  cur.getDest().propageIncFlag(incFlag, previous, next) ;
			  }
			  if ((previous || all) && cur.getDest() == this) {
				  cur.getSrc().propageIncFlag(incFlag, previous, next) ;
			  }
		  }
	  }
  }


  public final void propageFlag(final long flag, final boolean previous, final boolean next) {
	// The consumer calls back into the four-argument overload with itself, which turns the walk
	// into a recursive depth-first one.
	final Consumer<LogNode> consumer = new Consumer<LogNode>() {
		public void accept(LogNode node) {
			node.propageFlag(flag, previous, next, this);
		}
	} ;
	propageFlag(flag, previous, next, consumer) ;
  }

  public void propageFlag(final long flag, final boolean previous, final boolean next, final Consumer<LogNode> consumer) {
	  // A node already carrying the flag counts as visited; this ends cycles.
	  if (_flag == flag) {
		  return ;		  
	  }
	  setFlag(flag) ;
	  for (LogLink cur : _links) {
		  if (next && cur.getSrc() == this) {
			  consumer.accept(cur.getDest()) ;
		  }
		  if (previous && cur.getDest() == this) {
			  consumer.accept(cur.getSrc()) ;
		  }
	  }
  }

  /**
   * Tree children are the predecessors, so a tree view shows each node's inputs beneath it.
   */
  @Override
  public Collection<CvtTreeUserObject> getChilds()  {
	  return new ArrayList<CvtTreeUserObject>(getPreviousNodes()) ;
	  
  }
  
  /**
   * Collects this node and every ancestor depth-first. Each node is marked valCurrent while it is
   * being explored and valClose once done; the early return tests valCurrent only.
   */
  public void getPreviousNodesRec(final Collection<LogNode> nodes, final int valCurrent, final int valClose) {
	  if (getFlag() == valCurrent) { return ; }
	  setFlag(valCurrent) ;
	  nodes.add(this) ;
	  for (final LogNode logNode : getPreviousNodes()) {
		  logNode.getPreviousNodesRec(nodes, valCurrent, valClose) ;
	  }
	  setFlag(valClose) ;
  }
  
  /**
   * accept decides whether a visited node is collected; stop, which is given accept's result,
   * decides whether the walk goes past that node.
   */
  public interface AcceptNode {
	  
	  public boolean accept(LogNode comp) ;
	  public boolean stop(LogNode comp, boolean accepted) ;

  }

  /**
   * Collects nodes with no predecessors and never cuts the walk short.
   */
  public static AcceptNode inputs = new AcceptNode() {
	  public boolean accept(LogNode comp) {
		  return comp.getCountPrev() == 0 ;
	  }
	  public boolean stop(LogNode comp, boolean accepted) {
		  return false ;
	  }
  } ;

  public static AcceptNode outputs = new AcceptNode() {
	  public boolean accept(LogNode comp) {
		  return comp.getCountNext() == 0 ;
	  }
	  public boolean stop(LogNode comp, boolean accepted) {
		  return false ;
	  }
  } ;
  
  /**
   * Walks predecessors depth-first, visiting each node at most once per flag value. A null
   * accepter collects every node reached, including this one.
   */
  public final void getAllPrevious(final Set<LogNode> previous, final AcceptNode accepter, final long flag) {
	  if (getFlag() == flag) { return ; }
	  setFlag(flag) ;
	  boolean accept = accepter == null || accepter.accept(this) ;
	  if (accept) {
		  previous.add(this) ;
	  }
	  boolean stop = accepter != null && accepter.stop(this, accept) ;
	  if (!stop) {
		  List<LogNode> prevs = getPreviousNodes() ;
		  for(LogNode prev : prevs) {
			  prev.getAllPrevious(previous, accepter, flag) ;
		  }	  
	  }
	  
  }
  
  public final void getAllNexts(final Set<LogNode> nexts, final AcceptNode accepter, final long flag) {
	  if (getFlag() == flag) { return ; }
	  setFlag(flag) ;
	  boolean accept = accepter == null || accepter.accept(this) ;
	  if (accept) {
		  nexts.add(this) ;
	  }
	  boolean stop = accepter != null && accepter.stop(this, accept) ;
	  if (!stop) {
		  List<LogNode> nextNodes = getNextNodes() ;
		  for(LogNode next : nextNodes) {
			  next.getAllNexts(nexts, accepter, flag) ;
		  }	  
	  }
	  
  }

  /**
   * A fresh flag from UniqFlag keeps marks left by earlier walks from blocking this one.
   * LinkedHashSet keeps the order of discovery.
   */
  public final Collection<LogNode> getOutputs() {
  	Set<LogNode> nodes = new LinkedHashSet<LogNode>() ;
  	final long flag = UniqFlag.get() ;
  	getAllNexts(nodes, outputs, flag) ;
	return nodes ;  
  }

  public final Collection<LogNode> getInputs() {
	  Set<LogNode> nodes = new LinkedHashSet<LogNode>() ;
	  final long flag = UniqFlag.get() ;
	  getAllPrevious(nodes, inputs, flag) ;
	  return nodes ;  
  }

  /**
   * p is tested only on nodes without predecessors; the walk still passes through the nodes p
   * rejects.
   */
  public final Collection<LogNode> getInputs(final Predicate<Logical> p) {
  	Set<LogNode> nodes = new LinkedHashSet<LogNode>() ;
  	final long flag = UniqFlag.get() ;
  	getAllPrevious(nodes, 
  	new AcceptNode() {
  		public boolean accept(final LogNode comp) {
  			return inputs.accept(comp) && p.test(comp) ;
  		}
  		  public boolean stop(LogNode comp, boolean accepted) {
  			  return false ;
  		  }
  	}, 
  	flag) ;
	return nodes ;  
  }

  // Returns false when a cycle is reached; logs then holds the path leading to it
  public boolean findLoop(final List<Logical> logs, final long valCurrent, final long valClose) {
	  // valCurrent marks nodes on the current path and valClose marks finished ones. Example
	  // A→B→A: A and B are added and marked current, then A is added again and found current, so
	  // false returns with logs [A, B, A].
	  logs.add(this) ;
	  if (getFlag() == valCurrent ) { return false ; }
	  // A finished node cannot lead to a new loop; it is removed again because it was appended
	  // just above.
	  if (getFlag() == valClose) { logs.remove(this) ; return true ; }
	  setFlag(valCurrent) ;

	  for (LogLink cur : _links) {
		  if (cur.getSrc() == this) {
			  LogNode next = cur.getDest() ;
			  if (!next.findLoop(logs, valCurrent, valClose)) {
				  return false ;
			  }
		  }
	  }
	  // A node is closed only after all its successors pass. On a false return, the nodes stay
	  // marked valCurrent and stay in logs.
	  setFlag(valClose) ;
	  logs.remove(this) ;

	  return true ;

  }

 
  @Override
  public boolean equals(final OptionsToolsInterface opts, final String parentProp, final Object obj, final CvtDifferences diffs, final String... ignoreProps) {
  	if (obj == null) { return false ; }
  	if (obj == this) { return true ; }
  	
  	if (obj instanceof LogNode) {
  		final LogNode o = (LogNode)obj ;
  		
  		List<LogNode> prevs1 = getPreviousNodes() ;
  		List<LogNode> prevs2 = o.getPreviousNodes() ;
       	LogIdentifier identifier = LogIdentifier.getInstance() ;
    	List<CvtPair<Logical, Logical>> idts = identifier.identify(prevs1, prevs2) ;
    	boolean ret = addDiffs(diffs, PREVIOUS_ADDED, PREVIOUS_REMOVED, idts) ;
    	if (!ret) { return false ; }
  		List<LogNode> nexts1 = getNextNodes() ;
  		List<LogNode> nexts2 = o.getNextNodes() ;
       	LogIdentifier identifier1 = LogIdentifier.getInstance() ;
    	List<CvtPair<Logical, Logical>> idts1 = identifier1.identify(nexts1, nexts2) ;
    	boolean ret1 = addDiffs(diffs, NEXT_ADDED, NEXT_REMOVED, idts1) ;
    	if (!ret1) { return false ; }
    	return super.equals(opts, parentProp, obj, diffs, ignoreProps) ;
  	}
  	return false ;
  }

  public static final String PREVIOUS_ADDED = "PREVIOUS_ADDED" ;
  public static final String PREVIOUS_REMOVED = "PREVIOUS_REMOVED" ;
  public static final String NEXT_ADDED = "NEXT_ADDED" ;
  public static final String NEXT_REMOVED = "NEXT_REMOVED" ;

  /**
   * A pair with a null E1 is a neighbour found only in the compared node and goes to the added
   * list, stored as E2. A null E2 goes to the removed list, stored as E1. An existing list under
   * the key is reused and appended to, so calls accumulate. Returns false only when an unmatched
   * pair meets a null diffs.
   */
  protected final boolean addDiffs(final CvtDifferences diffs, final String prop_added, final String prop_removed, final List<CvtPair<Logical, Logical>> idts) {
   	for (CvtPair<Logical, Logical> idt : idts) {
		if (idt.getE1() == null) {
			if (diffs == null) { return false ; }
			
			List<Logical> adds = null ;
			if (diffs._propertiesDiffs.containsKey(prop_added)) {
				adds = diffs._propertiesDiffs.get(prop_added).getE2() ;
			} else { 
				adds = new ArrayList<Logical>() ;  
			}
			adds.add(idt.getE2()) ;
			diffs.add(prop_added , null, adds) ;
		}
		if (idt.getE2() == null) {
			if (diffs == null) { return false ; }
			List<Logical> rems = null ;
			if (diffs._propertiesDiffs.containsKey(prop_removed)) {
				rems = diffs._propertiesDiffs.get(prop_removed).getE1() ;
			} else { 
				rems = new ArrayList<Logical>() ; 
			}
			rems.add(idt.getE1()) ;
			diffs.add(prop_removed , rems, null) ;
		}
	}
   	return true ;
  }
  
  
}
