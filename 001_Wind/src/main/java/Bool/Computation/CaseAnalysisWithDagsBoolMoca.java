/*
 * Builds the full DAG as a moca command file by wrapping the inherited formula-then-laws merge in
 * a moca header and footer. The header reads the wrapped analysis's options.
 */
package Bool.Computation;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.MocaOptions;

import Util.File.FileCopyUtility;

import java.io.File;
import java.io.IOException;

public class CaseAnalysisWithDagsBoolMoca extends CaseAnalysisWithDagsBool {

	public CaseAnalysisWithDagsBoolMoca(CaseAnalysisWithDags ca) {
		super(ca);
	}
	
	@Override
	public CaseAnalysisWithDags clone() {
		// The clone keeps the moca subtype, so it also merges with the header and footer.
		CaseAnalysisWithDagsBoolMoca clone = new CaseAnalysisWithDagsBoolMoca((CaseAnalysisWithDags) this._ca);
		clone.copy(this);
		return clone;
	}
	
	@Override
	public void copy(CaseAnalysisWithDags src) {
		super.copy(src);
	}
	
	/*
	 * Override method to surround the DAG parts with the header and footer
	 * of the moca command file
	 */
	@Override
	public void mergeDagParts(Appendable wr) throws IOException {

		File formula = getFileOfGenModeFormula();
		File lawsAndParams = getFileOfGenModeLawsAndParams();

		// The duration in the options is refreshed from the compute time before the header is
		// generated, so the header sees the updated value.
		MocaOptions.updateDurationFromComputeTime(null, _ca.getParams());
		Moca12CmdGenerator.generateMocaHeaderForDAG(wr, _ca.getParams());
		FileCopyUtility.read(formula, wr);
		FileCopyUtility.read(lawsAndParams, wr);
		// The footer is written last, after both DAG parts.
		Moca12CmdGenerator.generateMocaFooter(wr);
	}

	
	
}
