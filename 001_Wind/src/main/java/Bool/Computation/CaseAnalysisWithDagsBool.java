/*
 * Carries out the DAG-file contract on top of a wrapped case analysis. The "Bool"/"SysCompMode"
 * option selects the failure, component or systems file set, and the merge copies the formula file
 * and then the laws-and-parameters file into a writer. CRCs and the cached-BDD flag are held per
 * instance.
 */
package Bool.Computation;

import Computation.Case.CaseAnalysis;

import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileCopyUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CaseAnalysisWithDagsBool implements CaseAnalysisWithDags {

	protected CaseAnalysis _ca;
	/**
	 * CRCs are keyed by File, so lookups depend on File equality, which compares path names.
	 */
	private Map<File, String> _filesCRC = new HashMap<File, String>();
	private boolean _computedWithCachedBDD;

	/**
	 * The argument must also be a CaseAnalysis, or this cast throws.
	 */
	public CaseAnalysisWithDagsBool(CaseAnalysisWithDags ca) {
		_ca = (CaseAnalysis) ca;
	}

	@Override
	public OptionsToolsInterface getParams() {
		return _ca.getParams();
	}

	@Override
	public CaseAnalysisWithDags clone() {
		// The copy wraps the same case analysis and copies only the cached-BDD flag; its CRC map
		// starts empty.
		CaseAnalysisWithDagsBool cpy = new CaseAnalysisWithDagsBool((CaseAnalysisWithDags) this._ca);
		cpy.copy(this);
		return cpy;
	}

	public void copy(CaseAnalysisWithDags src) {
		// The source must be a CaseAnalysisWithDagsBool or a subclass of it.
		CaseAnalysisWithDagsBool Src = (CaseAnalysisWithDagsBool) src;

		this._computedWithCachedBDD = Src._computedWithCachedBDD;
	}

	public void setCaseAnalysisWithDags(CaseAnalysisWithDags ca) {
		_ca = (CaseAnalysis) ca;
	}

	@Override
	public void mergeDagPartsToFullDag() throws IOException {
		// The writer is opened before the try block. Closing the BufferedWriter in finally also
		// closes this FileWriter, including when the merge throws.
		FileWriter fr = new FileWriter(getFileOfGenModeFull());

		BufferedWriter bw = new BufferedWriter(fr);

		try {
			// The full file is overwritten, not appended to, because FileWriter is opened without
			// append mode.
			mergeDagParts(bw);

			bw.flush();
		} finally {
			bw.close();
		}

	}

	@Override
	public void mergeDagParts(Appendable wr) throws IOException {

		File formula = getFileOfGenModeFormula();
		File lawsAndParams = getFileOfGenModeLawsAndParams();

		// Order matters: the formula part is written first and the laws-and-parameters part after
		// it.
		FileCopyUtility.read(formula, wr);
		FileCopyUtility.read(lawsAndParams, wr);

	}

	@Override
	public File getFileOfGenModeFormula() throws IOException {
		// The mode comes from the analysis options each time, so a change to the option takes
		// effect on the next call.
		long typeOfgeneration = _ca.getParams().getLongProperty("Bool", "SysCompMode");
		return getFileOfGenModeFormula(typeOfgeneration);
	}

	@Override
	public File getFileOfGenModeFormula(long typeOfgeneration) throws IOException {
		// Mode 0 maps to failure files, 1 to component files and 2 to systems files; for example,
		// mode 1 gives the "DagWithCompFormula" file.
		if (typeOfgeneration == 0) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_FAILURE_DAG_FORMULAS);
		} else if (typeOfgeneration == 1) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_COMPONENT_DAG_FORMULAS);
		} else if (typeOfgeneration == 2) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_SYSTEMS_DAG_FORMULAS);
		}
		// Any other mode gives null, and the merge methods then pass that null on to the copy
		// utility.
		return null;
	}

	@Override
	public File getFileOfGenModeLawsAndParams() throws IOException {
		long typeOfgeneration = _ca.getParams().getLongProperty("Bool", "SysCompMode");

		return getFileOfGenModeLawsAndParams(typeOfgeneration);
	}

	@Override
	public File getFileOfGenModeLawsAndParams(long typeOfgeneration) throws IOException {
		if (typeOfgeneration == 0) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_FAILURE_DAG_LAWS_AND_PARAMS);
		} else if (typeOfgeneration == 1) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_COMPONENT_DAG_LAWS_AND_PARAMS);
		} else if (typeOfgeneration == 2) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_SYSTEMS_DAG_LAWS_AND_PARAMS);
		}
		return null;
	}

	@Override
	public File getFileOfGenModeFull() throws IOException {
		long typeOfgeneration = _ca.getParams().getLongProperty("Bool", "SysCompMode");
		return getFileOfGenModeFull(typeOfgeneration);
	}

	@Override
	public File getFileOfGenModeFull(long typeOfgeneration) throws IOException {
		if (typeOfgeneration == 0) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_FAILURE_DAG_FULL);
		} else if (typeOfgeneration == 1) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_COMPONENT_DAG_FULL);
		} else if (typeOfgeneration == 2) {
			return _ca.getFile(CaseAnalysisWithDags.FILE_SYSTEMS_DAG_FULL);
		}
		return null;
	}

	@Override
	public boolean isComputedWithCachedBDD() {
		return _computedWithCachedBDD;
	}

	@Override
	public void setComputedWithCachedBDD(boolean computedWithCachedBDD) {
		_computedWithCachedBDD = computedWithCachedBDD;
	}

	@Override
	public String getFileCRC(File file) {
		return _filesCRC.get(file);
	}

	@Override
	public void setFileCRC(File file, String crc) {
		_filesCRC.put(file, crc);
	}

}
