/*
 * Models a Petri net transition as a set of named properties: delay and fire laws, priority,
 * memory, equiprobability, firing limit, guard and action code, and a dynamic flag. It sets these
 * properties up, validates them, serialises them to XML and translates them into a Moca text
 * description. isCorrect checks the properties against the net around the transition, including
 * the downstream places that getPlacesAvales finds through the graph mediator. An IEC
 * classification derived from the delay law is cached in _iecType; within this class only
 * updateIECCType, updateData and copy change it, so getIECType returns the default EXPO until one
 * of them runs. printToMoca writes one TR statement per transition from its links, laws and
 * properties, and two static helpers convert between comma-separated and semicolon-separated code.
 */
package Petri12.Doc;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Att.Attribut;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Xml.LogXMLUtils;

import Moca.Computation.MocaEngineManager;
import Moca.MoK12DelayManager;
import Moca.MocaDynAlgo;

import Petri.Doc.PLogLink;
import Petri.Doc.PLogTrans;

import Petri12.Res.ResPetri12;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

/**
 * Logical transition of a QNet Petri net
 *
 */
public class QLogTrans extends PLogTrans {

	/*----------------------------------------------------------------*
	 |								|
	 |			Propriétés associables avec le noeud	|
	 |								|
	 `----------------------------------------------------------------*/

	/** Priority */
	public static final String PROPERTY_PRIO = "Prio";
	/** Amnesia */
	public static final String PROPERTY_KEEP_MEMORY = "Amne";
	/** Equiprobable Mode */
	public static final String PROPERTY_EQUIPROB = "Equi";
	/**
	 * Key of the firing-limit property; printToMoca emits LIMIT 1 for any non-zero value, and
	 * isCorrect rejects a non-zero limit combined with Memory.
	 */
	public static final String PROPERTY_LIMIT_FIRE = "Limit";
	/**
	 * Key of the flag that makes printToMoca wrap the action code in a "!{ ... }!" block instead
	 * of prefixing it with "!!".
	 */
	public static final String PROPERTY_SEQUENTIAL = "Seq";
	/** Une transition peut avoir une condition de tir basée sur la reception d'un message */
	public static final String PROPERTY_GUARD = "MsgIn";
	/** Une transition peut avoir une action à réaliser en cas de tir */
	public static final String PROPERTY_AFFECT = "MsgOut";
	/**
	 * Key of the fire law property, validated in isCorrect and written after TIR in the Moca
	 * output.
	 */
	public static final String PROPERTY_FIRE = "Fire";
	/**
	 * Key of the dynamic flag; when true, isCorrect requires a variable in the delay law and an
	 * algorithm allowing dynamic transitions, and printToMoca appends DYN.
	 */
	public static final String PROPERTY_DYNAMIC = "Dyn";

	/** Propriété pour les résultats des évaluateurs */
	public static final String PROP_SPECIF_RESULT = "SpecifResult";

	/*----------------------------------------------------------------*
	 |								|
	 |			    Scripts					|
	 |								|
	 `----------------------------------------------------------------*/

	public static final String SCRIPT_DELAY = "delay";
	/**
	 * SCRIPT_FIRE is the context name given to the fire law's own isCorrect check.
	 */
	public static final String SCRIPT_FIRE = "fire";
	public static final String SCRIPT_PRIO = "prio";
	public static final String SCRIPT_SEQUENCIAL = "seq";
	public static final String SCRIPT_GUARD = "guard";
	public static final String SCRIPT_AFFECT = "affectaction";
	public static final String SCRIPT_DYNAMIC = "dynamic";

	/*----------------------------------------------------------------*
	 |								|
	 |		    Propriétés particulières transition		|
	 |								|
	 `----------------------------------------------------------------*/

	public QLogTrans() {
		// Defaults: delay and fire laws created by their named law managers with -1, priority 0,
		// memory expression true, empty equiprobability (which printToMoca omits), a zero firing
		// limit, and the sequential, specific-result and dynamic flags off.
		setProperty("AutoName", new CvtBool(true));
		setProperty("Delay", LawManager.getManager("Delay12").createLaw(-1));
		setProperty(PROPERTY_FIRE, LawManager.getManager("Fire12").createLaw(-1));
		setProperty(PROPERTY_PRIO, new FormatLogicals("0"));
		setProperty(PROPERTY_KEEP_MEMORY, new FormatLogicals("true"));
		setProperty(PROPERTY_EQUIPROB, new FormatLogicals(""));
		setProperty(PROPERTY_LIMIT_FIRE, new CvtLong(0L));
		setProperty(PROPERTY_SEQUENTIAL, new CvtBool(false));
		setProperty(PROP_SPECIF_RESULT, new CvtBool(false));
		setProperty("Atts", new AssocValues());
		setProperty(PROPERTY_DYNAMIC, new CvtBool(false));
	}

	@Override
	public Set<String> getComparableProperties(){
		// The inherited set is trimmed so the two index properties do not count when transitions
		// are compared.
		Set<String> set = super.getComparableProperties();
		set.remove("Moca.Idx");
		set.remove("Grif.Idx");
		return set;
	}

	@Override
	public Logical clone() {
		// Starts from a freshly defaulted transition, so copy only has to overwrite values taken
		// from this one.
		QLogTrans clone = new QLogTrans();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(Logical src) {
		// The cached IEC type is a plain field rather than a property, so it is transferred here
		// explicitly; the cast requires src to be a QLogTrans.
		_iecType = ((QLogTrans)src)._iecType;
		super.copy(src);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// After the inherited formats, the fire law and the priority, memory and equiprobability
		// expressions are passed to the same compiler.
		super.compilFormat(lfc);
		((Law)getProperty(PROPERTY_FIRE)).compilFormat(lfc);
		lfc.action((FormatLogicals)getProperty(PROPERTY_PRIO));
		lfc.action((FormatLogicals)getProperty(PROPERTY_KEEP_MEMORY));
		lfc.action(getFLProperty(PROPERTY_EQUIPROB));
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		//Return value
		boolean result = super.isCorrect(mess, opts);

		// The checks below only ever lower result and do not return early, so every problem is
		// logged in one pass.
		Law law = (Law) getProperty(PROPERTY_FIRE);
		if(!law.isCorrect(this, mess, SCRIPT_FIRE, opts))
			result=false;
		int lawID = law.getID();
		// Fire laws with ID 1 or 40 need at least two successors of this transition; with fewer,
		// an error is logged.
		if((lawID==1 || lawID == 40) && getCountNext() < 2) {
			result=false;
			GRIFMessageLog.addLogicalError
			(mess, this, ResPetri12.getString("VERIFY_TRANS_FIRELAW_NEEDS_2_PLACES"));
		}

		boolean localSol2Result = true;
		// vérification des places citées dans la loi de tir, seulement si l'option Trans / Verify est à true
		if (getDoc().getDocOptions().isProperty("Trans", "Verify")) {
			// Holds the message for the last failure found; a later failing check overwrites an
			// earlier one.
			String localSol2Pb = null;
			if(lawID == 40) {

				try {
					// Le premier paramètre doit être une ParamNamed
					Param param = law.getParamAt(0);
					// The first law parameter must be a ParamNamed, since its base text is what
					// gets parsed for place numbers.
					if(!(param instanceof ParamNamed)){
						localSol2Pb = ResCvt.getString("VERIFY_LAW_PARAM_NUMBER");
						localSol2Result = false;
					}

					else {
						ArrayList<QLogPlace> truePlaceAvales = getPlacesAvales();
						ArrayList<QLogPlace> lawPlaceAvales = new ArrayList<>(); 
						String paramStr = ((ParamNamed)param).getBaseText() ;
						String separatorRegExpr = null;
						if(paramStr.contains(",/*#*/"))
							separatorRegExpr=",/\\*#\\*/";
						else
							separatorRegExpr=",";

						// Example: "0.3,#12,0.5,#15" splits into four items, the loop reads every
						// second one, strips '#', and looks up places 12 and 15, so the transition
						// must have exactly three downstream places including both of those.
						Pattern pattern = Pattern.compile(separatorRegExpr);
						String[] params = pattern.split(paramStr);
						// insérer ces éléments dans le arrayList
						for (int i = 0; i < params.length; i+=2) {
							// An odd item count makes params[i+1] run past the end, and the catch
							// below turns that into a bad-parameter error.
							String placeNb = params[i+1].replace("#","");
							// Each number is looked up in id space 3 of the logical manager, and
							// the result is cast to QLogPlace.
							QLogPlace place =  ((QLogPlace)(_doc.getLogicalManager().findByIdspace(3,new CvtLong(placeNb))));
							lawPlaceAvales.add(place);
						}
						// The law must name one fewer place than the transition really has
						// downstream.
						if (truePlaceAvales.size() !=  lawPlaceAvales.size()+1) {
							localSol2Pb = ResCvt.getString("VERIFY_LAW_PARAM_NUMBER");
							localSol2Result = false;
						}
						// A named place that is not downstream of this transition fails here even
						// when the count matches.
						if(!truePlaceAvales.containsAll(lawPlaceAvales)) {
							localSol2Pb = ResCvt.getString("VERIFY_LAW_BAD_PARAM");
							localSol2Result = false;
						}							
					}
				}catch (NumberFormatException|NoSuchElementException|ArrayIndexOutOfBoundsException e) {
					// Any of the three caught exceptions reports the same bad-parameter message.
					localSol2Pb = ResCvt.getString("VERIFY_LAW_BAD_PARAM");
					localSol2Result = false;
				}
			}

			// Reached only when the Trans/Verify option is on; with it off, localSol2Result stays
			// true.
			if (!localSol2Result) { // il y a au moin une erreur
				// The message is the specific problem, followed by the fire law text and the
				// generic bad-parameter text in brackets.
				StringBuilder errorSb = new StringBuilder();
				errorSb.append(localSol2Pb);
				errorSb.append(" :  - [Fire "); 
				errorSb.append(law);
				errorSb.append(" - ");
				errorSb.append(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
				errorSb.append("]");
				GRIFMessageLog.addLogicalError(mess, this, errorSb.toString());
			}
		}

		// Placing the check before && makes it run and log even when result is already false.
		result = FormatLogicals.isCorrect(this, mess, opts, (FormatLogicals)getProperty(PROPERTY_PRIO),
				ResPetri12.getString("VERIFY_TRANS_PRIO_INVALID"),
				false, false) && result;

		// Same pattern for the memory expression, called with the final two flags set to false and
		// true instead of false and false.
		result = FormatLogicals.isCorrect(this, mess, opts, (FormatLogicals)getProperty(PROPERTY_KEEP_MEMORY),
				ResPetri12.getString("VERIFY_TRANS_AMNESIE_INVALID"),
				false, true) && result;

		// Si la limit est positive (differente de 0) et que MEM a true
		if (getLongProperty(PROPERTY_LIMIT_FIRE).longValue() != 0L && getBoolProperty("Memory") ) {
			result = false;
			GRIFMessageLog.addLogicalError
			( mess, this, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " [MEM & LIMIT]");
		}
		//si la transition est dynamique alors il ne doit pas y avoir que des
		// constante à l'intérieur. On réalise la vérification seuelment au
		// niveau grif et pas moca.
		if (getBoolProperty(PROPERTY_DYNAMIC)) {
			Law lawDelay = ((Law)getProperty("Delay"));
			List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
			RecupFL recup = new RecupFL(fls);
			lawDelay.compilFormat(recup);// on récupère tous les FormatLogicals existant à l'intérieur
			boolean var = false;
			// The search stops at the first QLogVar attached to any format of the delay law;
			// finding none gives a warning and a false result.
			for (FormatLogicals fl:fls) {
				List<? extends Logical> logs = fl.getAttachedLogicals();
				for (Logical log:logs) {
					if (log instanceof QLogVar) {
						var = true;
						break;
					}
				}
				if (var) break;
			}
			if (!var) {
				GRIFMessageLog.addLogicalWarning
				(mess, this, ResPetri12.getString("VERIFY_TRANS_DYNAMIC_CST"));
				result = false;
			}

			//the delay law must allow a dynamic transition with the selected algorithm
			Law delay = getLawProperty("Delay");
			// The delay law's ID is checked against the dynamic algorithm that MocaDynAlgo selects
			// from opts.
			if (!MoK12DelayManager.isDynamixTranPossible(delay.getID(), MocaDynAlgo.getAlgo(opts)) ) {
				GRIFMessageLog.addLogicalWarning
				(mess, this, ResPetri12.getString("VERIFY_TRANS_DYNAMIC_ALGO"));
				result = false;
			}
		}

		// localSol2Result is joined in here because the ID 40 checks never write to result.
		return result && localSol2Result;
	}


	/*----------------------------------------------------------------*
	 |								|
	 |				Methodes propres			|
	 |								|
	 `----------------------------------------------------------------*/

	public ArrayList<QLogPlace> getPlacesAvales(){
		// The graph node of this transition is found through the mediator, and each of its
		// successor nodes is mapped back to its logical place.
		ToolNode trans = (ToolNode)_doc.getMediator().getGraph(this);
		List<ToolNode> places = trans.getNexts();
		ArrayList<QLogPlace> logPlaces = new ArrayList<>();
		for (ToolNode node :places)
			logPlaces.add(((QLogPlace)_doc.getMediator().getLogical(node.getSource()))); 
		// The list is returned sorted with LogComparatorNode rather than in the graph's order.
		logPlaces.sort(LogComparatorNode.getInstance());
		return logPlaces;	
	}






	/*----------------------------------------------------------------*
	 |								|
	 |			Methodes de traductions en Moca		|
	 |								|
	 `----------------------------------------------------------------*/

	public enum IECType {
		/**
		 * computeIECType maps delay laws onto these values: INST for law 0 evaluating to zero, DET
		 * for law 0 with any other value or for laws 8 and 9, EXPO for laws 5 and 7, OTHER
		 * otherwise or when the display option is off.
		 */
		DET,
		INST,
		EXPO,
		OTHER;
	}

	/**
	 * Cached classification; it stays EXPO until updateIECCType, updateData or copy sets it.
	 */
	private IECType _iecType = IECType.EXPO;

	/**
	 * Returns the IEC type of this transition, or OTHER when the IEC62522 display option is off.
	 * @param delayLaw	the delay law of this transition
	 * @return	the type of this transitions (for identifying more easily which tools can use it)
	 */
	public IECType computeIECType(Law delayLaw) {
		// A missing document or missing options do not short-circuit; classification then proceeds
		// from the law alone.
		if(_doc!=null && _doc.getDocOptions()!=null && !_doc.getDocOptions().isProperty("Display", "IEC62522")){
			return IECType.OTHER;
		}
		// Worked case: law ID 0 whose first parameter evaluates to 0.0 gives INST, and one
		// evaluating to 2.5 gives DET.
		int id = delayLaw.getID();
		if(id==5 || id==7){
			return IECType.EXPO;
		}
		else if(id==0 && getDoc()!=null){
			double diracVal = delayLaw.getParamAt(0).getDoubleValue(((QNetManager)getDoc().getLogicalManager()).getEvaluateHelper());
			// Double.compare treats -0.0 as different from 0, so only positive zero yields INST.
			if(Double.compare(diracVal, 0)==0){
				return IECType.INST;
			}
			return IECType.DET;
		}
		else if(id==8 || id==9){
			return IECType.DET;
		}
		return IECType.OTHER;
	}

	/**
	 * Returns the IEC type of this transitions.
	 * @return the type of this transitions (for identifying more easily which tools can use it)
	 */
	public IECType getIECType() {
		//Should be already computed if needed
		return _iecType;
	}

	public void updateIECCType() {
		// Recomputes unconditionally from the current delay law, whatever its ID.
		_iecType = computeIECType((Law)getProperty("Delay"));
	}

	@Override
	public boolean updateData(Logical logChg){
		super.updateData(logChg);
		// Only a delay law with ID 0 and a ParamNamed first parameter is reconsidered here; any
		// other law returns false and keeps the cached type.
		Law delayLaw = (Law)getProperty("Delay");
		if(delayLaw.getID()!=0){
			return false;
		}
		Param param = delayLaw.getParamAt(0);
		if(!(param instanceof ParamNamed)){
			return false;
		}
		// A null logChg forces recomputation; otherwise recomputation happens only when the
		// parameter uses the changed logical, and true is returned only if the type actually
		// changed.
		if(logChg==null || ((ParamNamed)param).isLogicalUsed(logChg)){
			IECType newType = this.computeIECType(delayLaw);
			if(newType!=_iecType){
				_iecType=newType;
				return true;
			}
		}
		return false;
	}

	@Override
	public String getExport() {
		// The Moca identifier is the quoted Name property.
		return MocaEngineManager.quote(getProperty("Name").toString());
	}

	@Override
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {

		//TR declaration and incoming arcs
		out.append("    TR: ");
		out.append(getExport());
		boolean flag = false;
		PLogLink cur;
		// All of _links are scanned and only those ending at this transition form the AM list; the
		// first one gets the AM keyword and later ones a comma.
		for (LogLink link :_links) {
			cur = (PLogLink)link;
			if(cur.getDest()==this){
				if(!flag){
					out.append(" AM ");
					flag=true;
				}
				else{
					out.append(", ");
				}
				out.append(cur.getSrc().getExport());
				out.append(' ');
				out.append(MocaEngineManager.toMocaCode((FormatLogicals)cur.getProperty("Weight")));
			}
		}

		boolean flag2 = false;
		// Outgoing links form the AV list in the same way, each written as destination name,
		// space, weight.
		for (LogLink logLink : getOutLinks()) {
			cur = (PLogLink)logLink;
			if(!flag2){
				out.append(" AV ");
				flag2=true;
			}
			else{
				out.append(", ");
			}
			out.append(cur.getDest().getExport());
			out.append(' ');
			out.append(MocaEngineManager.toMocaCode((FormatLogicals)cur.getProperty("Weight")));
		}

		FormatLogicals msg = (FormatLogicals)getProperty(PROPERTY_GUARD);
		// Guard and action blocks are written only for non-null, non-empty text.
		if(msg!=null && !msg.getText().isEmpty()){
			out.append("\n      ?? ");
			out.append(indentCode(MocaEngineManager.getMocaGeneratedCode(_doc.getLogicalManager(), msg), 9));//6+3
		}
		msg = (FormatLogicals)getProperty(PROPERTY_AFFECT);
		if(msg!=null && !msg.getText().isEmpty()){
			boolean sequentialCode = ((CvtBool)getProperty(PROPERTY_SEQUENTIAL)).Bool();
			String mocaCode = MocaEngineManager.getMocaGeneratedCode(_doc.getLogicalManager(), msg);
			// Example: with sequential on, action "a=1\nb=2" becomes "\n      !{ a=1\n
			// b=2\n      }!"; without it, the block opens with "!!" and has no closing line.
			if(sequentialCode){
				out.append(indentCode("\n!{ ", 6));
				out.append(indentCode(mocaCode, 9));
				out.append(indentCode("\n}!", 6));
			}
			else{
				out.append(indentCode("\n!! ", 6));
				out.append(indentCode(mocaCode, 9));
			}
		}
		out.append("\n      LOI ");
		EngineManager engine = ComputeManager.getEngine("moca");
		// The delay law is printed through MoK12DelayManager, while the fire law writes itself for
		// the Moca engine fetched just above.
		MoK12DelayManager.printLaw(out, (Law)getProperty("Delay"), _doc.getLogicalManager().getEvaluateHelper());
		out.append("\n      TIR ");
		((Law)getProperty(PROPERTY_FIRE)).writeForEngine(out,_doc.getLogicalManager().getEvaluateHelper(),false,engine);
		//Parameters (technical constraints)
		if(getBoolProperty("Memory")) {
			out.append(" MEM");
			// The memory expression follows MEM only when its Moca code is not "true" (compared
			// case-insensitively).
			FormatLogicals keepMemory = (FormatLogicals)getProperty(PROPERTY_KEEP_MEMORY);
			String memoryMocaCode = MocaEngineManager.toMocaCode(keepMemory);
			if(!memoryMocaCode.equalsIgnoreCase("true"))
				out.append(' ').append(memoryMocaCode);
		}
		if(opts.isProperty("Moca", "SeqGenMode")) {
			// SEQ needs three things: the SeqGenMode option, an attribute named SEQGEN linked to
			// data type 4, and this transition's value for that attribute reading "true".
			Attribut att = (Attribut)_doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, "SEQGEN");
			if(att!=null && att.getLinkedDataTypes().contains(4)) {
				CloneableLogProperty value = getAttValue(att);
				if(value!=null && "true".equalsIgnoreCase(value.toString())) {
					out.append(" SEQ");
				}
			}
		}
		if(getBoolProperty(PROPERTY_DYNAMIC)){
			out.append(" DYN");
		}
		if(getBoolProperty("Histo")) {
			out.append(" HST");
		}
		FormatLogicals prio = (FormatLogicals)getProperty(PROPERTY_PRIO);
		String prioMocaCode = MocaEngineManager.toMocaCode(prio);
		// A priority whose Moca code is exactly "0" is left out.
		if(!prioMocaCode.equals("0")) {
			out.append(" PRIO ").append(prioMocaCode);
		}
		CvtLong limit = (CvtLong)getProperty(PROPERTY_LIMIT_FIRE);
		// Any non-zero limit is written as LIMIT 1; the stored number itself is not printed.
		if(limit.Long()!=0) {
			out.append(" LIMIT 1");
		}
		String eqp = getProperty(Petri12.Doc.QLogTrans.PROPERTY_EQUIPROB).toString();
		// Blank values are omitted, "1" prints EQP alone, and anything else prints EQP followed by
		// the raw property text rather than Moca code.
		if(!eqp.trim().isEmpty()){
			out.append(" EQP");
			if(!eqp.equalsIgnoreCase("1")){
				out.append(' ').append(eqp);
			}
		}

		out.append(";\n");
	}

	private String indentCode(String code, int indent) {
		if(code==null)
			return "";
		// Each line break gains indent spaces, so only lines after the first are shifted; for
		// example "x\ny" with 3 gives "x\n   y".
		return code.replace("\n", "\n"+" ".repeat(indent));
	}


	/*----------------------------------------------------------------*
	 |								|
	 |			    Lecture / écriture XML		|
	 |								|
	 `----------------------------------------------------------------*/

	@Override
	public void writeAttributXML(IndentWriter  out) throws IOException{
		// After the inherited attributes, adds the sequential, limit, specific-result and dynamic
		// properties.
		super.writeAttributXML(out);
		writePropertyXML(out, PROPERTY_SEQUENTIAL);
		writePropertyXML(out, PROPERTY_LIMIT_FIRE);
		writePropertyXML(out, PROP_SPECIF_RESULT);
		writePropertyXML(out, PROPERTY_DYNAMIC);  
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		// writeAttributXML runs between "<node " and ">", so what it writes lands inside the
		// opening tag.
		out.write("<node ");
		writeAttributXML(out);
		out.write(">\n");
		// Child elements go one level deeper, and the indent is restored before the closing tag.
		out.addIndent(1);
		LogXMLUtils.writeLawProperty(out,"Delay",getLawProperty("Delay"));
		LogXMLUtils.writeLawProperty(out,PROPERTY_FIRE,getLawProperty(PROPERTY_FIRE));
		writeFLRessource(out,Petri12.Doc.QLogTrans.PROPERTY_GUARD,"");
		writeFLRessource(out,Petri12.Doc.QLogTrans.PROPERTY_AFFECT,"");
		// For Prio, Amne and Equi, the third argument equals the value the constructor sets.
		writeFLRessource(out,Petri12.Doc.QLogTrans.PROPERTY_PRIO,"0");
		writeFLRessource(out,Petri12.Doc.QLogTrans.PROPERTY_KEEP_MEMORY,"true");
		writeFLRessource(out,Petri12.Doc.QLogTrans.PROPERTY_EQUIPROB,"");
		AssocValues attValues = (AssocValues)getProperty("Atts");
		attValues.writeExternalXML(out, "Atts");
		out.addIndent(-1);
		out.write("</node>");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// super reads the inherited attributes first; for a PDoc the method stops there, so the
		// transition-specific properties keep the values they already had.
		super.readExternalXML(attMap, helper);

		if(helper.getDocType().equals("PDoc")){
			return;
		}

		// entre les DTD 3 et 8, Prio était un attribut
		if((helper.getDtdVersion() > 2) && (helper.getDtdVersion() <= 8))
			setProperty(QLogTrans.PROPERTY_PRIO, new FormatLogicals(helper.getLongAttribut(attMap, "prio").toString()));
		// Sequential and limit are read from DTD 9 onward; older files keep their current values.
		if(helper.getDtdVersion() >= 9) {
			//Style: generic properties
			readBoolPropertyXML(attMap, helper, PROPERTY_SEQUENTIAL);
			readLongPropertyXML(attMap, helper, PROPERTY_LIMIT_FIRE);
		}
		// These two are gated on the base DTD version rather than getDtdVersion, and each is read
		// with false passed in.
		if(helper.getBaseDtdVersion() >= 8) {
			readBoolPropertyXML(attMap, helper, PROP_SPECIF_RESULT, false);
		}

		if(helper.getBaseDtdVersion() >= 12) {
			readBoolPropertyXML(attMap, helper, PROPERTY_DYNAMIC, false);
		}  

	}


	/*----------------------------------------------------------------*
	 |								|
	 |			    Actions globales			|
	 |								|
	 `----------------------------------------------------------------*/

	public static GlobalActionType getGlobalAction() {
		// Every QLogTrans shares this single static instance.
		return _globalActionQLogTrans;
	}

	/**
	 * Created once, when the class loads, with argument 4.
	 */
	protected static GlobalActionType _globalActionQLogTrans = new GlobalActionTypeForLogNodes(4);

	/**
	 * Remplacement des , par des ; (hors parenthèses de fonctions)
	 * @param code
	 * @return le code avec les , remplacé par ;
	 */
	public static final String replaceCommaForCode(
			String code ) {
		// Repeatedly splits off the text before the first parenthesised group, replaces commas
		// only in that prefix, and copies the group itself unchanged.
		StringBuilder result = new StringBuilder(code.length());
		Pattern functionParams = Pattern.compile("([^\\(]*)(\\([^\\(]*\\))(.*)");
		Matcher matcher = null;

		if (functionParams.matcher(code).matches()) {
			// Trace: "a=f(x,y),b=2" appends "a=f" and "(x,y)" and leaves ",b=2", which no longer
			// matches and so ends the loop.
			while ((matcher=functionParams.matcher(code))!=null 
					&& matcher.matches()) {

				result.append(code.substring(0, matcher.start(2))
						.replace(",",";") );


				result.append(matcher.group(2));

				int idxReste = matcher.end(2);
				if (idxReste < code.length())
					code = code.substring(matcher.end(2),code.length() );
				else
					code = "";
			}
		}
		// The remaining text has all commas replaced, giving "a=f(x,y);b=2;" once the final ';' is
		// added below; empty input stays "" with no ';' added.
		result.append(code.replace(",",";"));//replace les virgules de la fin de la ligne.

		// eajout du ; a la fin si il est absent
		if (!result.isEmpty() && result.charAt(result.length()-1) != ';')
			result.append(";");


		return result.toString();

	}

	/**
	 * remplacement des ; par des , 
	 * @param code
	 * @return le code avec les ; remplacés par ,
	 */
	public static String replaceSemiColumn(String code ) {
		// For code without semicolons inside parentheses, this undoes replaceCommaForCode:
		// "a=f(x,y);b=2;" becomes "a=f(x,y),b=2".
		if (code.endsWith(";")) // suppression du dernier ";" de la concatenation
			code = code.substring(0, code.length()-1 );
		return code.replace(";",",");
	}
}
