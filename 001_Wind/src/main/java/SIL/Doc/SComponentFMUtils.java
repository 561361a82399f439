package SIL.Doc;

import Cvt.Evaluator.EvaluateHelper;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.io.IOException;

/** Bag of functions that manipulates SComponents and SLogFailureMode
 *
 */
public abstract class SComponentFMUtils {
	
	/** Print the failure modes as an OR expression, optionally assigned to a named gate.
	 * @param wr : out data
	 * @param eh : evaluate helper
	 * @param name : gate name, can be null
	 * @param fms : failure modes to consider
	 */
	public static final void printOR(Appendable wr, EvaluateHelper eh, String name, SLogFailureMode...fms) {
		// IOException is logged. assert stops execution only when assertions are enabled,
		// otherwise writing goes on with partial output.
		try {
			if(name!=null) {
				wr.append(name); wr.append(" := ");
			}
			printOR(wr,eh,true,fms);
			wr.append(";\n");
		} catch (IOException e1) { Loggeur.log(e1); assert false;}
	}
	
	/**
	 * @param wr : out data
	 * @param eh : evaluate helper
	 * @param addParenthesis : surround with parenthesis if more than one failure mode
	 * @param fms : failure modes to print
	 */
	public static final void printOR(Appendable wr, EvaluateHelper eh, boolean addParenthesis, SLogFailureMode...fms) {
		// Null and forced-false modes are skipped, and only modes actually printed are marked as
		// used.
		boolean first=true;
		int cpt=0;
		// Built in a StringBuilder so parentheses can be added once the term count is known.
		StringBuilder sb=new StringBuilder();
		for(SLogFailureMode fm:fms) {
			if(fm==null)continue;
			if(fm.isForcedToFalse())continue;
			if(first) first=false;
			else sb.append(" | ");
			sb.append(fm.getVariableName()); fm.markAsUsed();
			cpt++;
		}
		// With no term printed the expression is the constant " 0 ".
		if(first) {// fmList.isEmpty()
			sb.append(" 0 ");
		}
		// Parentheses are added only for two or more terms, e.g. "(a | b)". A single term stays
		// bare.
		if(addParenthesis && cpt>1) {
			sb.insert(0, '('); sb.insert(sb.length(),')');
		}
		try {
			wr.append(sb.toString());
		} catch (IOException e) {
			Loggeur.log(e); assert false; 
		}
	}
	
	/** Apply on DC and DFS if there are numerals, and always add them if not.
	 * @param sb : stringbuilder to fill
	 * @param dangerousFraction : Dangerous Failure Fraction
	 * @param diagnosticCoverage : Diagnostic Coverage
	 * @param isDangerous : if we consider dangerous fraction or its complement
	 * @param isDetected : if we consider detected modes or its complement
	 * @param eh : EvaluateHelper to evaluate and see if we can cut this probability.
	 * @return if the probability should be computed in the fault tree.
	 */
	public static boolean applyDffAndDcFactor(StringBuilder sb, String dangerousFraction, String diagnosticCoverage, boolean isDangerous, boolean isDetected, EvaluateHelper eh) {
		// Both values are percentages from 0 to 100. With eh null they are parsed directly, and
		// NumberFormatException is not caught here.
		try {
			double df=(eh!=null)?eh.evaluate(dangerousFraction):Double.parseDouble(dangerousFraction);
			double dc=(eh!=null)?eh.evaluate(diagnosticCoverage):Double.parseDouble(diagnosticCoverage);
			// Cut off 
			if( (Double.compare(df, 0.0)==0 && isDangerous) 
					|| (Double.compare(df,100)==0 && !isDangerous) 
					|| (Double.compare(dc, 0.0)==0 && isDetected)
					|| (Double.compare(dc,100)==0 && !isDetected) ) {
				sb.append(" * 0.0");
				return false;
			}
			// On ne fait rien si égal à 100 et dangereuse ou à 0 et pas dangereuse
			if(!(Double.compare(df,100)==0 && isDangerous) && !(Double.compare(df,0)==0 && !isDangerous)) {
				sb.append(" * ");
				if(!isDangerous)sb.append("(1 - ");
				sb.append(dangerousFraction); 
				sb.append(" / 100");
				if(!isDangerous)sb.append(")");
			}
			// On ne fait rien si égal à 100 et detectée ou à 0 et pas detectée
			if(!(Double.compare(dc,100)==0 && isDetected) && !(Double.compare(dc,0)==0 && !isDetected)) {
				sb.append(" * ");
				if(!isDetected)sb.append("(1 - ");
				sb.append(diagnosticCoverage);
				sb.append(" / 100");
				if(!isDetected)sb.append(")");
			}
		} catch (GrifException e) {
			// On evaluation failure the error is logged and " * NaN" is appended, and
			// true is still returned.
			Loggeur.log(e);
			sb.append(" * ");
			sb.append(Double.NaN);
		}
		return true;
	}
	
	/**
	 * Prints the output for the DU, DD, SU and SD combinations with df 30 and dc 90.
	 */
	public static void main(String[] args) {
		System.out.println("DU");
		StringBuilder sb=new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", true, false, null));
		System.out.println(sb);
		System.out.println("DD");
		sb=new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", true, true, null));
		System.out.println(sb);
		System.out.println("SU");
		sb=new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", false, false, null));
		System.out.println(sb);
		System.out.println("SD");
		sb=new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", false, true, null));
		System.out.println(sb);
	}
}
