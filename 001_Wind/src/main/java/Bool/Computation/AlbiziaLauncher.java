/*
 * Runs a batch computation from command-line arguments and returns a numeric status. run sets up
 * logging and resources, performs the subclass login, calls compute and then logs out. compute
 * reads the .ini into an option set, forces external computation, collects DAG files and result
 * targets, then calls launch and export in that order. launch builds a case analysis from the
 * options and blocks until the computation action finishes; export copies or converts that case
 * analysis's results into each requested output. The first failing step ends the run with its
 * error code.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.BoolModelOptions;
import Bool.Computation.Action.AlbiziaStoppableAction2;

import Computation.CAExportType;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCAToTableFile;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.ApplProperties;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Action.ProgressDisplayerLogger;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.Logging.CvtHandler;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

public abstract class AlbiziaLauncher {

	private List<File> _dagFiles;
	private OptionsTools _options;
	/**
	 * Set by launch and read by export, so export depends on a launch that has already run.
	 */
	protected BDDDefaultCaseAnalysis _ca;

	/**
	 * Status codes returned by compute and run. AlbiziaLauncherExtern.main passes them to
	 * System.exit, so 0 means success and the other values identify the failing stage.
	 */
	private final static int NO_ERR = 0;
	private final static int ERR_LOGIN = 1;
	private final static int ERR_ARGS = 11;
	private final static int ERR_ARG_RESULT = 12;
	private final static int ERR_ARG_INI = 13;
	private final static int ERR_ARG_DAG = 14;
	private final static int ERR_ACTION = 15;
	private final static int ERR_EXPORT = 16;

	public AlbiziaLauncher() {
		
	}

	private void setDags(List<File> dags) {
		_dagFiles = dags;
	}

	private void setResultXML(File result) {
		_resultXML = result;
	}
	
	private void setResultXMLSS(File result) {
		_resultXMLSS = result;
	}
	
	private void setResultCSV(File result) {
		_resultCSV= result;
	}
	
	private void setResultXLS(File result) {
		_resultXLS= result;
	}

	/**
	 * Creates the option set and registers the Aralia and Bool model options; this must run before
	 * parseIni, which writes into _options.
	 */
	private void initOptions() {
		_options = new OptionsTools();
		
		AraliaOptions.addOptions(_options);
		BoolModelOptions.addOptions(_options);
	}

	/**
	 * Loads the .ini as properties and applies them as a profile over the registered options;
	 * try-with-resources closes the reader even when loading fails.
	 */
	private void parseIni(File ini) throws IOException {
		ApplProperties properties = new ApplProperties();
		try (FileReader reader = new FileReader(ini)) {
			properties.load(reader);
		}
		_options.readProfile(properties);
	}

	private void addExternalOptions() {
		// Runs after parseIni, so ComputeExtern is true whatever the .ini says.
		_options.setProperty("Aralia", "ComputeExtern", true);
	}

	protected abstract int getHaspID();
	public abstract void loginHasp() throws GrifException;
	public abstract void logoutHasp();
	

	/**
	 * Copies the options into a new case analysis, starts the computation action on the listed
	 * DAGs with progress sent to the logger, and polls every 200 ms until the action reports
	 * finished. A null Result file stops it before any action starts. An interruption ends the
	 * wait and the method returns 0.
	 */
	private int launch() {
		Loggeur.log(Loggeur.FINE, "Loading calculations");
		_ca = new BDDDefaultCaseAnalysis("arnica", "arnicaDefault");
		_ca.getParams().copy(_options, true);
		_ca.setName("compute");
		File caResFile = _ca.getFile("Result");
		if (caResFile == null) {
			return 12;
		}
		AlbiziaStoppableAction2 action = new AlbiziaStoppableAction2(_ca, caResFile, _dagFiles);
		
		action.setProgressDisplayer(new ProgressDisplayerLogger());
		action.launchAction();
		
		
		
		try {
			while(!action.isFinished()) {
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {
			//doNothing
		}
		
		return 0;
	}
	
	private File _resultXML;
	private File _resultCSV;
	private File _resultXMLSS;
	private File _resultXLS;

	private final static String OPT_XML = "-xml";
	private final static String OPT_CSV = "-csv";
	private final static String OPT_XMLSS = "-xmlss";
	private final static String OPT_XLS = "-xls";

	private final static String HELP = "Usage :Albizia-Launcher file.ini input1.dag [... inputn.dag] [-xml result.xml -csv resdirectory -xmlss result.xmlss] -xls result.xls]";

	/**
	 * Outputs are produced in turn: XML first, then the result parsing shared by XMLSS, CSV and
	 * XLS, then those three exports. The first failure returns ERR_EXPORT and skips the rest,
	 * while outputs already written stay on disk.
	 */
	protected int export() {
		if (_resultXML != null) {
			try {
				File resultInCa= _ca.getFile("Result");
				// The XML output is a plain copy of the case analysis's Result file, with no
				// conversion.
				FileUtility.copyFile(resultInCa, _resultXML);
				Loggeur.log(Loggeur.FINE, "writing results in " + _resultXML.getAbsolutePath());
			} catch (IOException e) {
				Loggeur.log(e);
				return ERR_EXPORT;
			}
		}




		// parseResult runs once here, before the three table exports that read _ca.
		if (_resultXMLSS != null || _resultCSV != null || _resultXLS != null) {
			try {
				AlbiziaEngineManager em = new AlbiziaEngineManager();
				// This helper only serves result parsing: writing data and building connections do
				// nothing, verification always passes, and each target is created unconnected
				// under its engine ID.
				em.parseResult(_ca, new EngineComputeHelper() {
					@Override
					public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
					}

					@Override
					public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
						return true;
					}

					@Override
					public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean localNodes) {
						return new CATargetNotConnected(engineID);
					}

					@Override
					public void createConnectionMap(CaseAnalysis ca) {
					}
				});
			} catch (WrongResultsComputationException e) {
				Loggeur.log(e);
				return ERR_EXPORT;
			}
		}

		if (_resultXMLSS != null) {
			CmdExportCAToTableFile exportXml = new CmdExportCAToTableFile(_resultXMLSS, (_ca));
			exportXml.setTableFileFormat(CAExportType.XMLSS);
			Loggeur.log(Loggeur.FINE, "writing results in " + _resultXMLSS.getAbsolutePath());
			exportXml.firstdo();
			// A command that reports noEffect after firstdo is treated as a failed export.
			if (exportXml.noEffect()) {
				return ERR_EXPORT;
			}
		}
		
		if (_resultCSV != null) {
			// The CSV target was checked as a directory by compute, unlike the other outputs,
			// which are files.
			CmdExportCAToTableFile exportCSV = new CmdExportCAToTableFile(_resultCSV, (_ca));
			exportCSV.setTableFileFormat(CAExportType.CSV);
			Loggeur.log(Loggeur.FINE, "writing results in " + _resultCSV.getAbsolutePath());
			exportCSV.firstdo();
			if (exportCSV.noEffect()) {
				return ERR_EXPORT;
			}
		}
		
		if (_resultXLS != null) {
			CmdExportCAToTableFile exportXLS = new CmdExportCAToTableFile(_resultXLS, (_ca));
			exportXLS.setTableFileFormat(CAExportType.XLSX);
			Loggeur.log(Loggeur.FINE, "writing results in " + _resultXLS.getAbsolutePath());
			exportXLS.firstdo();
			if (exportXLS.noEffect()) {
				return ERR_EXPORT;
			}
		}

		return NO_ERR;

	}

	/**
	 * An existing file must be writable. A missing one is created up front: as a directory, with
	 * missing parents, when isDir is true, or otherwise as an empty file. Any failure gives
	 * ERR_ARG_RESULT.
	 */
	public static int checkResultFile(File resFile, boolean isDir) {
		if (resFile.exists() && !resFile.canWrite()) {
			Loggeur.log(Loggeur.SEVERE, "Can not write on result file " + resFile.getAbsolutePath());
			return ERR_ARG_RESULT;
		}

		if (!resFile.exists()) {
			try {
				if (isDir) {
					Files.createDirectories(resFile.toPath());
				} else {
					resFile.createNewFile();
				}

			} catch (IOException e) {
				Loggeur.log(Loggeur.SEVERE, "Can not create result file");
				Loggeur.log(Loggeur.SEVERE, e);
				return ERR_ARG_RESULT;
			}
		}

		return NO_ERR;
	}

	/**
	 * args[0] is the .ini. Every later argument is either one of -xml, -csv, -xmlss or -xls
	 * followed by its path, or a DAG file that must exist. For example, a.ini m1.dag -xml r.xml
	 * m2.dag gives DAGs [m1.dag, m2.dag] and XML output r.xml, while a.ini m1.dag -xml ends with
	 * ERR_ARGS because the path is missing.
	 */
	public static int compute(AlbiziaLauncher launcher, String[] args) {
		if (args == null || args.length < 2) {
			Loggeur.log(Loggeur.SEVERE, HELP);
			return ERR_ARGS;
		}

		File iniFile = new File(args[0]);
		if (!iniFile.exists()) {
			Loggeur.log(Loggeur.SEVERE, ".ini file not found");
			return ERR_ARG_INI;
		}

		try {
			// Order matters here: initOptions creates _options, parseIni fills it, and
			// addExternalOptions then overrides ComputeExtern.
			launcher.initOptions();
			launcher.parseIni(iniFile);
			launcher.addExternalOptions();
		} catch (Exception e) {
			Loggeur.log(e);
			Loggeur.log(Loggeur.SEVERE, "Can not read ini");
			return ERR_ARG_INI;
		}

		List<File> dags = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			if (OPT_XML.equals(args[i])) {

				// The index moves past the option so that its value is not read again as a DAG
				// file.
				if (++i >= args.length) {
					Loggeur.log(Loggeur.SEVERE, HELP);
					return ERR_ARGS;
				}
				File resFile = new File(args[i]);
				int ret = checkResultFile(resFile, false);
				if (ret != NO_ERR) {
					return ret;
				}
				launcher.setResultXML(resFile);

			} else if (OPT_CSV.equals(args[i])) {

				if (++i >= args.length) {
					Loggeur.log(Loggeur.SEVERE, HELP);
					return ERR_ARGS;
				}
				File resFile = new File(args[i]);
				int ret = checkResultFile(resFile, true);
				if (ret != NO_ERR) {
					return ret;
				}
				launcher.setResultCSV(resFile);
				
			} else if (OPT_XMLSS.equals(args[i])) {

				if (++i >= args.length) {
					Loggeur.log(Loggeur.SEVERE, HELP);
					return ERR_ARGS;
				}
				File resFile = new File(args[i]);
				int ret = checkResultFile(resFile, false);
				if (ret != NO_ERR) {
					return ret;
				}
				launcher.setResultXMLSS(resFile);
				
			} else if (OPT_XLS.equals(args[i])) {

				if (++i >= args.length) {
					Loggeur.log(Loggeur.SEVERE, HELP);
					return ERR_ARGS;
				}
				File resFile = new File(args[i]);
				int ret = checkResultFile(resFile, false);
				if (ret != NO_ERR) {
					return ret;
				}
				launcher.setResultXLS(resFile);

			} else if (args[i].startsWith("-")) {
				Loggeur.log(Loggeur.SEVERE, "Unrecognized option " + args[i]);
				return ERR_ARGS;
			} else {
				File dagFile = new File(args[i]);
				if (!dagFile.exists()) {
					Loggeur.log(Loggeur.SEVERE, "File not found: " + dagFile.getAbsolutePath());
					return ERR_ARG_DAG;
				}
				dags.add(dagFile);
			}
		}

		launcher.setDags(dags);
		// Throwables from launch and export are caught and mapped to ERR_ACTION and ERR_EXPORT, so
		// the caller always receives a status code.
		try {
			int launchRes = launcher.launch();
			if (launchRes != NO_ERR) {
				return launchRes;
			}
		} catch (Throwable e) {
			Loggeur.log(e);
			Loggeur.log(Loggeur.SEVERE, "Computation error");
			return ERR_ACTION;
		}

		try {
			int exportRes = launcher.export();
			if (exportRes != NO_ERR) {
				return exportRes;
			}
		} catch (Throwable e) {
			Loggeur.log(e);
			Loggeur.log(Loggeur.SEVERE, "Export results error");
			return ERR_EXPORT;
		}

		return NO_ERR;

	}

	/**
	 * Logs go under the user's Albizia-Launcher module directory. A failed login returns ERR_LOGIN
	 * without calling logoutHasp; otherwise logoutHasp runs after compute whatever its result.
	 */
	public static int run(AlbiziaLauncher launcher, String[] args) {
		CvtHandler.setLogRoot(GrifDirectories.getModuleHomeForUser("Albizia-Launcher"));
		Loggeur.logSystemConfig();
		Loggeur.log(Level.INFO, "Starting External Albizia");
		ResCvt.updateLocale(null);
		ResCvt.addBundle(ResourceBundle.getBundle("Bool.AraliaStringResources"));
		
		try {
			launcher.loginHasp();
		} catch (GrifException e) {
			Loggeur.log(Level.SEVERE, "Login failure");
			Loggeur.log(e);
			Loggeur.log(Level.SEVERE, "Login failed for feature " + launcher.getHaspID());
			return ERR_LOGIN;
		}
		int res = compute(launcher, args);
		if (res != NO_ERR) {
			Loggeur.log(Level.SEVERE, "Albizia Computation error :" + res);
		} else {
			Loggeur.log(Level.INFO,"Albizia Computation: OK");
		}
		launcher.logoutHasp();
		return res;
	}
	
}
