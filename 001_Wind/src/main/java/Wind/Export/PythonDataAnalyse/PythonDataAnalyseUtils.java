package Wind.Export.PythonDataAnalyse;

import Computation.Case.CAParams;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Action.ProcessLauncher;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Computation.WMocaOptions;
import Wind.WApplOptionsCreator;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.logging.Level;

/**
 * Analysis of the results of a case by the Python script of the installation (option
 * Path/Python.py, run by Path/Python.exe): the script reads the files of the input directory and
 * writes its analysis in the output directory. The two directories are kept in the options of
 * the case (Moca/Python.input, Moca/Python.output).
 */
public final class PythonDataAnalyseUtils {

	private PythonDataAnalyseUtils() {
	}

	/**
	 * Box asking the input directory (by default the files of the case) and the output directory
	 * (by default its Analysis directory); when run is set, OK launches the analysis.
	 */
	public static DefaultBoxDialogEx getPanelPathToRun(Appl appl, WMocaCaseAnalysis ca, Component parent, boolean run) {
		return new DefaultBoxDialogEx(parent, new PathsPanel(appl, ca, run), ResCvt.getString("DLG_RESULT_BANK_RUN_ANALYSIS"));
	}

	/**
	 * Command line of the analysis: the interpreter, the script, the input and output
	 * directories.
	 */
	static String[] getCommand(OptionsToolsInterface applOpts, String input, String output) {
		String exe = (String) applOpts.getProperty(WApplOptionsCreator.OPTION_PATH, WApplOptionsCreator.OPTION_PATH_PYTHON_EXE);
		String script = (String) applOpts.getProperty(WApplOptionsCreator.OPTION_PATH, WApplOptionsCreator.OPTION_PATH_PYTHON_PY);
		return new String[] { exe, script, input, output };
	}

	/** Runs the analysis in the background; its output goes to the log. */
	static ProcessLauncher runAnalysis(OptionsToolsInterface applOpts, String input, String output) {
		new File(output).mkdirs();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ProcessLauncher launcher = new ProcessLauncher(getCommand(applOpts, input, output), out, out, "PythonDataAnalyse") {
			@Override
			public void run() {
				super.run();
				Loggeur.log(getExitCode() == 0 ? Level.INFO : Level.SEVERE, "Python data analysis (exit code " + getExitCode() + "):\n" + out);
			}
		};
		launcher.start();
		return launcher;
	}

	private static final class PathsPanel extends CvtJPanel implements IBoxDialogEXPanel {
		private final Appl appl;
		private final WMocaCaseAnalysis ca;
		private final boolean run;
		private OptionMocaPathDir input;
		private OptionMocaPathDir output;

		PathsPanel(Appl appl, WMocaCaseAnalysis ca, boolean run) {
			this.appl = appl;
			this.ca = ca;
			this.run = run;
		}

		@Override
		public void doCreate() {
			CAParams params = ca.getParams();
			File dir = ca.getDir();
			input = new OptionMocaPathDir(WMocaOptions.OPTION_PATH_PYTHON_INPUT, WMocaOptions.OPTION_COMPUTE, params, "OPTION_PATH_PYTHON_INPUT",
					"OPTION_PATH_PYTHON_INPUT", dir.getAbsolutePath());
			output = new OptionMocaPathDir(WMocaOptions.OPTION_PATH_PYTHON_OUTPUT, WMocaOptions.OPTION_COMPUTE, params, "OPTION_PATH_PYTHON_OUTPUT",
					"OPTION_PATH_PYTHON_OUTPUT", new File(dir, "Analysis").getAbsolutePath());
			add(input, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
			add(output, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		}

		@Override
		public void copyToCtrl() {
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			if (input.getPath().isBlank() || output.getPath().isBlank()) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), this);
			}
			ca.getParams().setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_PATH_PYTHON_INPUT, input.getPath());
			ca.getParams().setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_PATH_PYTHON_OUTPUT, output.getPath());
			if (run) {
				runAnalysis(appl.getApplOptions(), input.getPath(), output.getPath());
			}
		}
	}
}
