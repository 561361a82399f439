/*
 * Exposes the results of a BDD case analysis as a tree: a root, one nodes branch, branches per
 * probability, importance factor and cost kind, then one leaf per target. Each getSubNode call
 * rebuilds its children from the case analysis. Branches that report no children are left out.
 * Each node supplies a path value (100, a compute type or a system target). getAvailableData asks
 * the case analysis for the result at an Object array path and returns the column names of its
 * first point.
 */
package Bool.Computation;

import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.ResultNodeLogical;
import Computation.ResultProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BDDResultProvider implements ResultProvider {
	
	protected CAResultNodeTree 				_node;
	protected BDDDefaultCaseAnalysis 		_ca;

	public BDDResultProvider(BDDDefaultCaseAnalysis ca) {
		super();
		_ca=ca;
	}
	
	@Override
	public CAResultNode getRoot() {
		// The root is built on first call and kept, but the nodes below it are rebuilt on each
		// request.
		if (_node==null)
			_node = new ResultNodeRoot();
		return _node;
	}

	public class ResultNodeRoot extends CAResultNodeTree {
		public ResultNodeRoot() {
			// A null parent marks this node as the top of the tree.
			super(null);
		}
		
		@Override
		public Object getPathValue() {
			return null;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			childs.add(new ResultNodeNodes(this));
			return childs;
		}
	}
	
	public class ResultNodeNodes extends CAResultNodeTree {

		public ResultNodeNodes(CAResultNodeTree parent) {
			super(parent);
		}
		
		@Override
		public String getDisplayedName() {
			return ResAralia.getString("DLG_RESULT_PROVIDER_NODES");
		}
		@Override
		public Object getPathValue() {
			// 100 is the same value passed to getAllTargets and getCAResult when probability
			// leaves are built.
			return 100;
		}
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			
			// This list sets the display order. Kinds not listed here, such as PRODUCTS or RISK,
			// never appear under this branch.
			List<BDDComputeTypes> proba = new ArrayList<BDDComputeTypes>();
			proba.add(BDDComputeTypes.PR);
			proba.add(BDDComputeTypes.AVAIL);
			proba.add(BDDComputeTypes.UFI);
			proba.add(BDDComputeTypes.LBDEQ);
			proba.add(BDDComputeTypes.R);
			proba.add(BDDComputeTypes.F);
			proba.add(BDDComputeTypes.ALLOC);
			proba.add(BDDComputeTypes.ALLOCMARGIN);
			for (BDDComputeTypes bddComputeType : proba) {
				ResultNodeProbaType node = new ResultNodeProbaType(this, bddComputeType);
				// A kind is shown only when it has at least one target with a result, so empty
				// kinds are hidden.
				if(node.getChildCount()>0)
					childs.add(node);
			}
			List<BDDComputeTypes> factors = new ArrayList<BDDComputeTypes>();
			// Factors are listed as MIF, DIF, CIF, which differs from declaration order.
			factors.add(BDDComputeTypes.MIF);
			factors.add(BDDComputeTypes.DIF);
			factors.add(BDDComputeTypes.CIF);
			factors.add(BDDComputeTypes.RAW);
			factors.add(BDDComputeTypes.RRW);
			factors.add(BDDComputeTypes.BP);
			for (BDDComputeTypes computeTypes : factors) {
				ResultNodeFactorType node = new ResultNodeFactorType(this, computeTypes);
				if(node.getChildCount()>0)
					childs.add(node);
			}
			
			// Unlike the other branches, the cost group is added without checking whether it has
			// children.
			if(_ca.withCost()){			
			/*
			 add occurence-cost hourly cost-test cost and all costs under global costs
			 */
				ResultNodeMainCost node = new ResultNodeMainCost(this);
				childs.add(node);
			}
			
			return childs;
		}
		
	}
			
	public class ResultNodeProbaType extends CAResultNodeTree {
		private final BDDComputeTypes _type;
		public ResultNodeProbaType(ResultNodeNodes parent, BDDComputeTypes type) {
			super(parent);
			_type=type;
		}
		
		@Override
		public String getDisplayedName() {
			return _type.getToolTip();
		}
		@Override
		public Object getPathValue() {
			return _type;
		}
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			// A target becomes a leaf only when its result at 100 for this kind is non-null and
			// non-empty.
			Collection<CATarget> tgts = _ca.getAllTargets(100);
			for (CATarget target : tgts) {
				CAResult<?> result = _ca.getCAResult(100, _type, target);
				if (result!=null && !result.isEmpty())
					childs.add(new ResultNodeLogical(this,target));
			}
			// Sorting makes the display order independent of the order in which the case analysis
			// returns targets.
			childs.sort(__comparator);
			
			return childs; 
		}
	}
	
	public class ResultNodeFactorType extends CAResultNodeTree {
		protected BDDComputeTypes  _type;
		
		public ResultNodeFactorType(ResultNodeNodes parent, BDDComputeTypes type) {
			super(parent);
			_type=type;
		}

		@Override
		public String getDisplayedName() {
			return _type.getToolTip();
		}

		@Override
		public Object getPathValue() {
			return _type;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			// Keys of the outer map are system targets and the inner maps hold component targets.
			// A system node is kept only when it has component children.
			Map<CATarget, Map<CATarget,BDDCAResultImportanceFactor<CAPoint>>> map = _ca.getImportanceFactorMap(_type);
			if (!map.isEmpty()) {
				Set<Map.Entry<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>>> entries = map.entrySet();
				for (Map.Entry<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> entry : entries) {
					CATarget system = entry.getKey();
					ResultNodeSystem node = new ResultNodeSystem(this, system);
					if(node.getChildCount()>0)
						childs.add(node);
				}
			}
			childs.sort(__comparator);
			
			return childs;
		}
	}
	
	public class ResultNodeMainCost extends CAResultNodeTree {
		public ResultNodeMainCost(ResultNodeNodes parent) {
			super(parent);
		}
		
		@Override
		public String getDisplayedName() {
			return ResAralia.getString("GLOBAL_COSTS");
		}
		
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			List<BDDComputeTypes> costs = new ArrayList<BDDComputeTypes>();
			/*
			 Add  occurence cost, hourly cost, test cost and all costs under costs 
			 */
			costs.add(BDDComputeTypes.COST_HOURLY);
			// Display order is hourly, occurrence, test, then all costs.
			costs.add(BDDComputeTypes.COST_OCCURENCE);
			costs.add(BDDComputeTypes.COST_TEST);
			costs.add(BDDComputeTypes.COST_ALL);
			/*
			 For each type create a cost result node and add it to childs
			 */
			for(BDDComputeTypes computeTypes : costs){
				ResultNodeCost node = new ResultNodeCost(this, computeTypes);
				if(node.getChildCount() > 0){
					childs.add(node);					
				}
			}			
			return childs;
		}

		@Override
		public Object getPathValue() {
			return null;
		}

		@Override
		public boolean isPathToIgnore() {
			return true;
		}
	}
	
	public class ResultNodeCost extends CAResultNodeTree {

		protected BDDComputeTypes  _type;
		
		public ResultNodeCost(ResultNodeMainCost parent, BDDComputeTypes type) {
			super(parent);
			_type=type;
		}

		@Override
		public String getDisplayedName() {
			return _type.getDesc();
		}

		@Override
		public Object getPathValue() {
			return _type;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();			
			// Every key of the cost map becomes a leaf, with no emptiness check on the individual
			// results.
			Map<CATarget,BDDCAResult<CAPoint>> map = _ca.getCAResultsMap(_type);			
			if (!map.isEmpty()) {
				Set<CATarget> compsTgts = map.keySet();				
				for (CATarget tgt : compsTgts) {
					childs.add(new ResultNodeLogical(this, tgt));
				}
			}
			childs.sort(__comparator);			
			return childs;
		}
	}
	
	public class ResultNodeSystem extends CAResultNodeTree {
		private final CATarget _logTgt;
		
		public ResultNodeSystem(ResultNodeFactorType parent, CATarget sys) {
			super(parent);
			_logTgt=sys;
		}

		@Override
		public String getDisplayedName() {
			return _logTgt.getUserFriendlyExport();
		}
		
		@Override
		public Object getPathValue() {
			return _logTgt;
		}
		
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			// The compute type is read from the parent, which the constructor requires to be a
			// factor-type node. The map is fetched again on each call.
			Map<CATarget, Map<CATarget,BDDCAResultImportanceFactor<CAPoint>>> map = _ca.getImportanceFactorMap(((ResultNodeFactorType)getParent())._type);
			if (!map.isEmpty()) {
				Map<CATarget, BDDCAResultImportanceFactor<CAPoint>> comps = map.get(_logTgt);
				if (comps != null && !comps.isEmpty()) {
					Set<CATarget> compsTgts = comps.keySet();
					for (CATarget tgt : compsTgts) {
						childs.add(new ResultNodeLogical(this, tgt));
					}
				}
			}
			childs.sort(__comparator);
			
			return childs;
		}
	}
	
	@Override
	public String[] getAvailableData(Object[] pathToResult) {
		// A path with no result, or with an empty one, yields an empty array.
		CAResult<?> res = _ca.getCAResult(pathToResult);
		if (res!=null && !res.isEmpty()) {
			// Column names come from the first point only, e.g. a three-column point gives three
			// names resolved with the case parameters.
			CAPoint model=res.get(0);
			String[] cols= new String[model.size()];
			for (int i = 0; i < model.size(); i++) {
				cols[i] = model.getColumnName(i,_ca.getParams());
			}
			return cols;
		}
		return new String[] {};
	}
}
