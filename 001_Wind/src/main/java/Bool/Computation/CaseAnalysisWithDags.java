/*
 * Describes a case analysis whose failure DAG is stored as a formula file and a
 * laws-and-parameters file, chosen by a generation mode and mergeable into one full DAG. It also
 * keeps per-file CRC strings and a flag for computation from a cached BDD.
 */
package Bool.Computation;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.File;
import java.io.IOException;

public interface CaseAnalysisWithDags {

	/**
	 * Each DAG kind has three file keys, for the full, laws-and-parameters and formula files: one
	 * set for failures, one for components and one for systems.
	 */
	public static final String FILE_FAILURE_DAG_FULL = "Data";
	public static final String FILE_FAILURE_DAG_LAWS_AND_PARAMS = "DagLawsAndParams";
	public static final String FILE_FAILURE_DAG_FORMULAS = "DagFormula";

	String FILE_COMPONENT_DAG_FULL = "DagWithComp";
	String FILE_COMPONENT_DAG_LAWS_AND_PARAMS = "DagWithCompLawsAndParams";
	String FILE_COMPONENT_DAG_FORMULAS = "DagWithCompFormula";
	String FILE_SYSTEMS_DAG_FULL = "DagWithSystems";
	String FILE_SYSTEMS_DAG_LAWS_AND_PARAMS = "DagWithSystemsLawsAndParams";
	String FILE_SYSTEMS_DAG_FORMULAS = "DagWithSystemsFormula";

	/**
	 * Writes the merged formula and laws parts into the full-DAG file of the current mode.
	 */
	void mergeDagPartsToFullDag() throws IOException;

	void mergeDagParts(Appendable wr) throws IOException;

	File getFileOfGenModeFormula() throws IOException;

	/**
	 * The overloads that take typeOfgeneration pick the file for that mode instead of the
	 * configured one.
	 */
	File getFileOfGenModeFormula(long typeOfgeneration) throws IOException;

	File getFileOfGenModeLawsAndParams() throws IOException;
	
	File getFileOfGenModeLawsAndParams(long typeOfgeneration) throws IOException;

	File getFileOfGenModeFull() throws IOException;

	File getFileOfGenModeFull(long typeOfgeneration) throws IOException;

	/**
	 * CRC strings are stored and looked up by File.
	 */
	public String getFileCRC(File file);
	
	public void setFileCRC(File file, String crc);
	
	public boolean isComputedWithCachedBDD();
	
	public void setComputedWithCachedBDD(boolean computedWithCachedBDD);

	/**
	 * Return a copy.
	 * Case analyzes - if any - are shared
	 */
	public CaseAnalysisWithDags clone();

	OptionsToolsInterface getParams();
	
}
