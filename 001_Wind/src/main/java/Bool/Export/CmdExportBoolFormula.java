package Bool.Export;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;

import Computation.ComputeManager;

import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.Exception.GrifException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import lombok.Getter;
import lombok.Setter;

/**
 * Base of the commands exporting the boolean formula of the document (its DAG): the destination
 * file, the expansion of the CCF and the writing of the DAG of the whole model.
 */
@Getter
@Setter
public abstract class CmdExportBoolFormula extends CmdWithoutUndo {

	/** File written; asked to the user when null. */
	private File destFile;
	/** The written file is opened at the end. */
	private boolean openFile = true;
	/** The CCF are expanded into their events. */
	private boolean expandAllCCF = false;
	/** The beta total CCF are expanded (the formats without this model refuse them otherwise). */
	private boolean expandBetaTOTALCCF = false;

	protected CmdExportBoolFormula(Document doc) {
		super(doc);
	}

	/** Takes the export options of another export command. */
	public void copyExportOptions(CmdExportBoolFormula src) {
		destFile = src.destFile;
		openFile = src.openFile;
		expandAllCCF = src.expandAllCCF;
		expandBetaTOTALCCF = src.expandBetaTOTALCCF;
	}

	/**
	 * Writes the DAG of the whole model: formulas, then laws, parameters and attributes.
	 * @param sysCompMode 0 for the failure modes, 1 for the components, 2 for the systems
	 */
	protected void writeDag(Writer writer, int sysCompMode, OptionsTools opts) throws IOException, GrifException {
		BoolComputeHelper helper = (BoolComputeHelper) _doc.getLogicalManager().getComputeHelper();
		OptionsTools options = opts.clone();
		options.setProperty("Bool", "SysCompMode", (long) sysCompMode);
		helper.prepareGeneration(helper.getLogicalManager(), options);
		helper.flagAllDagVar(BoolComputeHelper.SELECTED_FOR_DAG_PRINTING);
		StringBuilder formulas = new StringBuilder();
		StringBuilder laws = new StringBuilder();
		helper.printDag(ComputeManager.getEngine(AlbiziaEngineManager.ID), options, formulas, laws, false);
		writer.append(formulas).append('\n').append(laws);
	}
}
