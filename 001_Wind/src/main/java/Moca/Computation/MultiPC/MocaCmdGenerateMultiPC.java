package Moca.Computation.MultiPC;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Prepares a Monte Carlo computation shared between several computers: in a directory, one
 * directory "part_i" per computer holding the net ({@value #MODEL_FILE}) and the options of the
 * engine ({@value #OPTIONS_FILE}, one "Key=value" a line), each part running its share of the
 * histories from its own seed. Each computer writes the statistics of its part into
 * {@value #RESULTS_FILE} in its directory; {@link MocaCmdBinMerger} gathers them.
 */
public class MocaCmdGenerateMultiPC extends CmdWithoutUndo {

	public static final String PART_PREFIX = "part_";
	public static final String MODEL_FILE = "Moca.moca";
	public static final String OPTIONS_FILE = "options.txt";
	public static final String RESULTS_FILE = "Res.xml";
	/** Gap between the first seeds of two parts. */
	public static final long SEED_GAP = 1000003L;

	private File _dir;
	private int _parts;

	public MocaCmdGenerateMultiPC(Document doc) {
		super(doc);
	}

	/** The directory and the number of parts, instead of asking them. */
	public void setTarget(File dir, int parts) {
		_dir = dir;
		_parts = parts;
	}

	@Override
	public void firstdo() {
		withoutEffect = true;
		if (!Appl.isExportAllowed())
			return;
		Appl appl = _doc.getAppl();
		Window parent = appl == null ? null : appl.getFrame();
		if (_dir == null && !ask(parent))
			return;
		GRIFMessages msgs = new GRIFMessages();
		try {
			generate(_dir, _parts, msgs);
		} catch (GrifException | IOException e) {
			msgs.addException(e);
		}
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(parent, msgs);
	}

	private boolean ask(Window parent) {
		String answer = JOptionPane.showInputDialog(parent, ResMoca.getString("DLG_MULTIPC_NB_COMPUTERS"), "2");
		if (answer == null)
			return false;
		try {
			_parts = Integer.parseInt(answer.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (_parts < 1 || chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return false;
		_dir = chooser.getSelectedFile();
		return true;
	}

	/** Writes the parts of the computation of the document into dir. */
	public void generate(File dir, int parts, GRIFMessages msgs) throws GrifException, IOException {
		EngineManager engine = ComputeManager.getEngine(MocaEngineManager.ID);
		CaseAnalysis ca = engine.createEmptyCaseAnalysis("multipc");
		ca.getParams().copy(_doc.getDocOptions(), true);
		engine.writeModel(ca, _doc.getLogicalManager().getComputeHelper(), msgs);
		long histories = ca.getParams().getLongProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY);
		long seed = Long.parseLong(String.valueOf(ca.getParams().getProperty(MocaOptions.MOCA, MocaOptions.SEED)).trim());
		List<String> common = new ArrayList<>();
		for (String option : MocaEngineManager.getEngineOptions(ca.getParams()))
			if (!option.startsWith("NbrHistory=") && !option.startsWith("Seed="))
				common.add(option);
		for (int i = 0; i < parts; i++) {
			long share = histories / parts + (i < histories % parts ? 1 : 0);
			File partDir = new File(dir, PART_PREFIX + (i + 1));
			partDir.mkdirs();
			Files.copy(ca.getFile(MocaEngineManager.FILE_MODEL).toPath(), new File(partDir, MODEL_FILE).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			List<String> options = new ArrayList<>(common);
			options.add("NbrHistory=" + share);
			options.add("Seed=" + (seed + i * SEED_GAP));
			Files.write(new File(partDir, OPTIONS_FILE).toPath(), options, StandardCharsets.UTF_8);
		}
	}
}
