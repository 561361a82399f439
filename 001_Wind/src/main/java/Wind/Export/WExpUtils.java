/*
 * Static helpers for building an export model. They find or create variables in a DataManager,
 * give them a definition, model-data arguments or a profile reference, and mark statistics as
 * observed. Each edit to a variable goes through a CmdLogModifierForVar, run with firstdo, that
 * names the property to change. Helpers that take a ResProtoVar call createVar first, so an
 * existing variable with the same export name is reused and only reconfigured.
 */
package Wind.Export;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.MocaOptions;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogVar;
import Petri12.Utils.EtatStatUtils;

import Petro.Cmd.CmdLogModifierForVar;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Export.OExportUtils;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.CvtDimension;
import Util.Math.TimeUnit;

import Wind.Export.Proto.ResProtoVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class WExpUtils {
	
	public static double maxValue ( EvaluateHelper helper, List<FormatLogicals> column )
	{
		// An expression that fails to evaluate counts as NaN, and Math.max returns NaN when either
		// side is NaN, so a single failure makes the whole result NaN; an empty column returns
		// negative infinity, the starting value of the reduction.
		return column.stream().map( (fl) -> {
			try
			{
				return helper.evaluate(fl);
			}
			catch ( GrifException e )
			{
				return Double.NaN;
			}
		}
		).reduce(Double.NEGATIVE_INFINITY, Math::max);
	}

	public static String concat( String... names ) {
		// Null parts are skipped, so concat("a", null, "b") gives "a_b".
		return Arrays.stream(names).filter(Objects::nonNull).collect(Collectors.joining("_"));
	}

	public static OLogVar createVar( DataManager mng,  ResProtoVar varDefine)
	{
		return createVar( mng, varDefine.getExportName(), varDefine.getDomain(),  varDefine.getDefinition() );
	}

	public static OLogVar createVar( DataManager mng,  String name, CvtDomain domain, String define ) 
	{
		// Looking up the name first means a second call with the same name returns the first
		// variable and ignores the new domain and definition.
		OLogVar logVar = (OLogVar) mng.findByName(DataTypes.VAR , name );
		if ( logVar != null )
			return logVar;
		// New variables start at 0.0 with dimension OTHER and are then registered with the
		// manager.
		OLogVar var = (OLogVar) mng.createVar(name,0.0, domain, CvtDimension.OTHER, false );
		// cree l'element par defaut
		OExportUtils.addToManager ( mng, var );
		// A null definition leaves the new variable without a Define value.
		if ( define != null )
		{
			CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar ( var.getDoc(), var, "Define" , new FormatLogicals(define)  );
			cmdEditVar.firstdo();
		}
		return var;
	}

	public static void setVarDefine( OLogVar var, String define )
	{
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar ( var.getDoc(), var, "Define" , new FormatLogicals(define)  );
		cmdEditVar.firstdo();
	}

	public static void setVarDefine(OLogVar var, LineModelData.OModelData modelData, OModelVar modelVar)
	{
		OModelDataSet modelDataSet = new OModelDataSet();
		
		List<LineModel> linesModelData = new ArrayList<LineModel>();
		linesModelData.add(new LineModelData(modelData,modelVar));
		// The single line pairs the model data with its variable, and the expressions computed
		// from it become the args property.
		List<FormatLogicals> args =  LineModelData.computeModelDatas( linesModelData );
		
		modelDataSet.setProperty( "args", args );
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar ( var.getDoc(), var, "modeldata" , modelDataSet  );
		cmdEditVar.firstdo();
	}

	public static void setVarDefine(OLogVar var, String exp, LineModelData... modelVars)
	{
		OModelDataSet modelDataSet = new OModelDataSet();		
		List<FormatLogicals> args =  LineModelData.computeModelDatas( Arrays.asList( modelVars  ) );
		modelDataSet.setProperty( "args", args);
		// Unlike the two-argument form, this one also stores exp as the expression property next
		// to the arguments.
		modelDataSet.setProperty( "expression", new FormatLogicals(exp) );
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar ( var.getDoc(), var, "modeldata" , modelDataSet  );
		cmdEditVar.firstdo();
	}
	
	public static void setVarDefine( DataManager mng, ResProtoVar varDefine, LineModelData.OModelData modelData, OModelVar modelVar)
	{
		OLogVar var = createVar( mng,  varDefine );
		setVarDefine(var, modelData, modelVar);
	}

	public static void setVarDefine( DataManager mng, ResProtoVar varDefine, PLogTab tab, int idx)
	{
		OLogVar var = createVar( mng,  varDefine );
		setVarDefine(mng, var, tab, idx);
	}

	public static void setVarDefine( DataManager mng, OLogVar var, PLogTab tab, int idx)
	{
		List<Logical> lst =List.of(tab) ;
		// The profile text is the table's compiled reference followed by an index suffix, so an
		// idx of 2 appends "[2]".
		FormatLogicals fl = new FormatLogicals( FormatLogicals.getCompiledString(lst) +"["+idx+"]",lst );
		fl.setParent(var);
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar ( var.getDoc(), var, "profils", fl );
		cmdEditVar.firstdo();
	}

	public static void setVarDefine( DataManager mng, ResProtoVar varDefine, PLogTab tab, OLogFlow flow)
	{
		OLogVar var = createVar( mng,  varDefine );
		setVarDefine(mng, var, tab, flow);
	}
	
	public static void setVarDefine( DataManager mng, OLogVar var, PLogTab tab, OLogFlow flow)
	{
		List<Logical> lst = List.of(tab, flow);
		// Both the table and the flow are references of the formula, so its text is their compiled
		// string with no index.
		FormatLogicals fl = new FormatLogicals(FormatLogicals.getCompiledString(lst),lst);
		fl.setParent(var);
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar ( var.getDoc(), var, "profils", fl );
		cmdEditVar.firstdo();
	}

	public static void cleanVarObserved ( Logical var )
	{
		EtatStatUtils.initProps(var);
	}


	public static void setVarObserved( DataManager mng, ResProtoVar varDefine)
	{
		// The lookup uses the prototype's own data type, so the logical must already exist, for
		// example one made by createVar; otherwise a GrifRuntimeException naming the export name
		// is thrown.
		Logical log = mng.findByName(varDefine.getDataType(), varDefine.getExportName());
		if ( log == null )
			throw new GrifRuntimeException("log not found " + varDefine.getExportName() );

		setVarObserved( log, true , varDefine.getEtatStats() );
	}

	public static void setVarObserved( Logical var, boolean activate  , String... stats)
	{
		// A null stats array returns before Observed is recomputed.
		if ( stats == null )
			return;
		for ( String stat : stats )
			var.setProperty( stat, new CvtBool(activate) );
		// Observed is recomputed from the variable's statistic flags after they are updated,
		// rather than being copied from the activate argument.
		var.setProperty("Observed", new CvtBool( EtatStatUtils.withGRIFEtatStat( var ) ));
	}

	public static void setVarObservedLastTime( QLogVar var, Document dstDoc )
	{
		var.setProperty("DefTime",  new CvtBool(false) );
		// Fixes the observation to one instant: the default time is switched off, and the time
		// becomes "at " plus the maximum time from the destination document's options, with the
		// unit HOUR.
		var.setProperty("Time",  "at "+MocaOptions.getMaxTimeInHours(dstDoc.getDocOptions()) );
		var.setProperty("TimeUnit", TimeUnit.HOUR.name() );
		var.setProperty("TimeType",  new CvtLong(0L));
	}
}
