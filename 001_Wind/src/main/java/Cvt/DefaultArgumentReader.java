/*
 * Turns command-line arguments into stored requests and then carries them out in the running
 * application. readArguments walks the array and lets readArgument say how many entries each
 * position uses: a positive count for a known option, 0 for any other token (opened as a file), or
 * EXIT_DETECTED for -exit. Options that may repeat (-opt, -action) are stored under numbered keys
 * such as "-opt0" and "-opt1", and an action's sub-arguments go into _mapSubArguments under the
 * same key. startCommands must run after reading; it replays the stored requests in a fixed order,
 * mostly as Runnables handed to CvtDesktop.startActionFromCommandLine. Subclasses supply the
 * compute engine name through getEngine.
 */
package Cvt;

import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBankDir;
import Computation.Bank.Utils.ResultBankUtils;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Batch.XLSBatchActionImport;
import Computation.CAExportType;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCAToTableFile;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Action.DocGrifAbstractActionWithSubArgs;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractActionWithArgs;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.Command;
import Cvt.Help.GenerateMenuDoc;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Util.Templates.Tree.TemplateTreeModel;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Database;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionToolsProfiler;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Time.DateUtility;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JComponent;

/**
 * Implémentation de {@link ArgumentReader} qui gère l'action d'un ensemble de {@link GrifAbstractAction}
 * passé en paramètre en ligne de commande
 */
public abstract class DefaultArgumentReader implements ArgumentReader {

    /**
	 * Langue de travail lors de l'execution des actions
	 */
	public static final String LANG_ARG = "-lang";
	/**
	 * Generation de la documentation des options GRIF
	 */
	public static final String OPTDOC_ARG = "-optDoc";
	/**
	 * Generation de la documentation des actions
	 */
	public static final String MENUDOC_ARG = "-menuDoc";
	/**
	 * Option GRIF à modifier (clé=valeur)
	 */
	public static final String OPT_ARG = "-opt";
	/**
	 * Action GRIF à lancer
	 */
	public static final String ACTION_ARG = "-action";
	/**
	 * Database
	 */
	public static final String DATABASECSV_ARG = "-databasecsv";
	/**
	 * Template install index
	 */
	public static final String INSTALL_TEMPLATE_INDEX_ARG = "-install.template.index";

	/**
	 * Takes a readable properties file whose values startIni applies to the open document's
	 * options, or to the application options when no document is open.
	 */
	public static final String INI_ARG = "-ini";

	/**
	 * Takes no value; it asks startCompute for one blocking computation of the open document.
	 */
	public static final String COMPUTE_ARG = "-compute";

	public static final String OUTPUT_TYPE_ARG = "-type";
	/**
	 * Accepted values of -type, compared case-sensitively in readArgument; exportResults maps each
	 * one to a file extension and an export route.
	 */
	private static final String[] OUTPUT_TYPES = new String[] { "xlsx", "xmlss", "csv", "xml", "xlsx-simplified" };

	/**
	 * For -compute this is the result file itself; for -batch it is the folder that receives one
	 * file per case.
	 */
	public static final String OUTPUT_ARG = "-o";

	/**
	 * Start batch computation
	 */
	public static final String BATCH_ARG = "-batch";

	/**
	 * Rehost de la licence
	 */
	public static final String H2H_ARG = "-h2h";

	/**
	 * Close application
	 */
	public static final String EXIT_ARG = "-exit";
	/**
	 * Returned by readArgument for -exit; it is negative so it can never be taken for a count of
	 * consumed entries.
	 */
	private static final int EXIT_DETECTED = -2;

	protected final Appl _appl;
	protected final String[] _args;

	/**
	 * Filled by startIni: a clone of the engine's empty case parameters, layered with the current
	 * options and then the ini values.
	 */
	protected OptionsTools _iniProps;

	/**
	 * HashMap des options et de leurs paramètrres
	 */
	protected final Map<String, Object> _mapArguments;

	/**
	 * Holds sub-arguments under the same numbered key ("-action0", "-action1", ...) as the action
	 * name in _mapArguments; there is no entry for an action that takes none.
	 */
	protected final Map<String, List<Object>> _mapSubArguments;

	/**
	 * Construit un lecteur d'options ligne de commande
	 * 
	 * @param appl
	 *            l'application {@link Appl} contenant les options de toutes les
	 *            actions du menu
	 * @param args
	 *            les options de la ligne de commande
	 */
	public DefaultArgumentReader(final Appl appl, final String[] args) {
		super();
		_appl = appl;
		_args = args;

		// Both maps start empty; readArguments fills them and the start methods only read them.
		_mapArguments = new LinkedHashMap<String, Object>();
		_mapSubArguments = new LinkedHashMap<String, List<Object>>();

	}

	/**
	 * Returns false at once for a null array, otherwise true only if -exit was seen. Example
	 * ["-lang","en","model.x","-exit"]: -lang uses 2 entries (idx 0 to 2), "model.x" returns 0 so
	 * its opening is scheduled and idx becomes 3, -exit returns -2 so exitAtEnd is set and idx 4
	 * ends the loop.
	 */
	@Override
	public final boolean readArguments() throws GrifException {
		if (_args == null)
			return false;

		Loggeur.log(Level.CONFIG, Arrays.asList(_args).toString());

		boolean exitAtEnd = false;
		int idx = 0;
		while (idx < _args.length) {
			final String arg = _args[idx];
			final int nbArgsRead = readArgument(_args, idx);

			// Read a command from CLI -> add args index to idx
			if (nbArgsRead > 0) {
				idx += nbArgsRead;
			} else if (nbArgsRead == 0) {
				// Each lambda captures its own arg, so every plain token is opened as a separate
				// file in argument order.
				CvtDesktop.startActionFromCommandLine( () -> {
					Loggeur.log(Loggeur.FINER, "Opening " + arg);
					_appl.selectedOpen(new File(arg), "", true);
					Loggeur.log(Loggeur.INFO, arg + " : OK");
				});
				idx++;
			}
			else if (nbArgsRead  == EXIT_DETECTED) {
				exitAtEnd = true;
				idx++;
			}
		}
		return exitAtEnd;
	}

	/**
	 * Option names match case-insensitively, except -exit. The return value counts the option
	 * itself plus the values it used; a missing or blank value makes getNextArg throw
	 * GrifException.
	 */
	@Override
	public int readArgument(String[] args, int currentIdx) throws GrifException {
		final String arg = args[currentIdx];
		if (arg.equalsIgnoreCase(LANG_ARG)) {
			final String lang = getNextArg(args, currentIdx, "fr|en");
			// "0" and "1" are accepted as numeric language codes; startLang maps "fr" to 0 and
			// "en" to 1.
			if (lang.equals("1") || lang.equals("0") || lang.equals("fr") || lang.equals("en")) {
				_mapArguments.put(LANG_ARG, lang);
			} else
				throw new GrifException("Option '-lang' unknown language " + lang + ". Supported language are fr|en");
			return 2;
		} else if (arg.equalsIgnoreCase(OPTDOC_ARG) || arg.equalsIgnoreCase(MENUDOC_ARG)) {
			final File optDocFile = getFileNextArg(args, currentIdx, false);
			// Stored under the lower-cased name, so "-optDoc" is kept as "-optdoc" and the start
			// methods must look it up with toLowerCase too.
			_mapArguments.put(arg.toLowerCase(), optDocFile);
			return 2;
		} else if (arg.equalsIgnoreCase(H2H_ARG) || arg.equalsIgnoreCase(BATCH_ARG)) {
			// false: the file need not exist yet, and missing parent folders are created now.
			final File idFile = getFileNextArg(args, currentIdx, false);
			_mapArguments.put(arg.toLowerCase(), idFile);
			return 2;
		} else if (arg.equalsIgnoreCase(OUTPUT_TYPE_ARG)) {
			final String format = getNextArg(args, currentIdx, String.join("|", OUTPUT_TYPES));
			// The value must equal an entry exactly: "csv" passes, "CSV" throws.
			if (Arrays.stream(OUTPUT_TYPES).noneMatch(format::equals)) {
				throw new GrifException(
						"Option '-o' unknown output format " + format + ". Supported formats are " + String.join("|", OUTPUT_TYPES));
			}
			_mapArguments.put(OUTPUT_TYPE_ARG, format);
			return 2;
		} else if (arg.equalsIgnoreCase(OUTPUT_ARG)) {
			final File results = getFileNextArg(args, currentIdx, false);
			_mapArguments.put(OUTPUT_ARG, results);
			return 2;
		} else if (arg.equalsIgnoreCase(OPT_ARG)) {
			final String keyValue = getNextArg(args, currentIdx, "OptionKey=value");
			// Each -opt takes the first free slot: with "-opt0" and "-opt1" stored, the next one
			// goes to "-opt2". The key=value text is only split later in startOption.
			int i = 0;
			while (_mapArguments.get(OPT_ARG + i) != null) {
				i++;
			}
			_mapArguments.put(OPT_ARG + i, keyValue);
			return 2;
		} else if (arg.equalsIgnoreCase(ACTION_ARG)) {
			final String actionName = getNextArg(args, currentIdx, "actionName");
			final GrifAbstractAction action = (GrifAbstractAction) _appl.getActionMap().getAction(actionName);
			// An unknown action name is logged and both entries are consumed, but nothing is
			// stored.
			if (action == null) {
				Loggeur.log(Loggeur.SEVERE, "Unknown action : " + actionName);
				return 2;
			}
			// The number of entries after the action name that belong to this action.
			int nbSubArg = action.getNBSubArgs();
			int i = 0;
			while (_mapArguments.get(ACTION_ARG + i) != null) {
				i++;
			}
			_mapArguments.put(ACTION_ARG + i, actionName);
			if (nbSubArg > 0) {
				_mapSubArguments.put(ACTION_ARG + i, new ArrayList<Object>());
				for (int j = 0; j < nbSubArg; j++) {
					// getNextArg returns the entry after the given index, so sub-argument j is
					// read from args[currentIdx + 2 + j]; running past the end of the array
					// throws.
					final String subArg = getNextArg(args, currentIdx + 1 + j, "Action SubArg " + j + "1 of" + actionName);
					// Reading stops at a token that is an action name or starts with "-", and
					// nbSubArg is cut to j so that token is read again as an argument. Example: an
					// action needing 2 in "-action A x -opt k.i=1" keeps x, stops at -opt, and
					// returns 3.
					if (_appl.getActionMap().getAction(subArg) != null || subArg.startsWith("-")) {
						Loggeur.log(Loggeur.SEVERE, "Missing subArgument on -action " + actionName + ", " + subArg
								+ " is an action name");
						nbSubArg = j;
						break;
					}
					_mapSubArguments.get(ACTION_ARG + i).add(subArg);
				}
			}
			return 2 + nbSubArg;
		} else if (arg.equalsIgnoreCase(DATABASECSV_ARG)) {
			// true: the CSV must already be a readable regular file.
			final File csvFile = getFileNextArg(args, currentIdx, true);
			_mapArguments.put(DATABASECSV_ARG, csvFile);
			return 2;
		} else if (arg.equalsIgnoreCase(INSTALL_TEMPLATE_INDEX_ARG)) {
			// A bare flag, so only the option itself is consumed.
			_mapArguments.put(INSTALL_TEMPLATE_INDEX_ARG, Boolean.TRUE);
			return 1;
		} else if (arg.equalsIgnoreCase(INI_ARG)) {
			final File iniFile = getFileNextArg(args, currentIdx, true);
			_mapArguments.put(INI_ARG, iniFile);
			return 2;
		} else if (arg.equalsIgnoreCase(COMPUTE_ARG)) {
			_mapArguments.put(COMPUTE_ARG, true);
			return 1;
		} else if (arg.equals(EXIT_ARG)) {
			return EXIT_DETECTED;
		} else if(!arg.isEmpty() && arg.charAt(0) == '-') {
				Loggeur.log(Level.SEVERE, "Unknown argument : " + arg);
			}
		return 0;
	}

	/**
	 * Returns args[currentIdx + 1] trimmed. For ["-lang"] at index 0, length - 1 is 0, which is <=
	 * 0, so it throws; a blank or null next entry throws as well.
	 */
	protected final String getNextArg(final String[] args, final int currentIdx, final String nextArgHelp) throws GrifException {
        final String argKey = args[currentIdx];
		if (args.length-1 <= currentIdx) {
			throw new GrifException("Option " + argKey + "needs an additional parameter (" + nextArgHelp + ")");
		}
		final String nextArg = args[currentIdx + 1];
		if (nextArg == null || nextArg.trim().isEmpty())
			throw new GrifException("Option " + argKey + "needs an additional parameter (" + nextArgHelp + ")");
		else
			return nextArg.trim();
	}

	/**
	 * With read true, the path must be an existing, readable regular file. With read false,
	 * missing parent folders are created; a bare file name has no parent and is returned
	 * unchanged.
	 */
	protected final File getFileNextArg(String[] args, int currentIdx, boolean read) throws GrifException {
		final String iniFilePath = getNextArg(args, currentIdx, "File path");
        final String argKey = args[currentIdx];

		final String errorPrefix = "Error for argument of " + argKey + ", the file '" + iniFilePath + "' ";
		final File iniFile = new File(iniFilePath);
		if (read) {
			if (!(iniFile.exists() && iniFile.isFile())) {
				throw new GrifException(errorPrefix + "does not exist.");
			}
			if (!iniFile.canRead()) {
				throw new GrifException(errorPrefix + "exists but can not be read.");
			}
		}
		if (!read && iniFile.getParentFile() != null && !iniFile.getParentFile().exists()) {
			try {
				if (!iniFile.getParentFile().mkdirs()) {
					throw new GrifException(errorPrefix + "is in a folder that doesn't exist an can not created.");
				}
			} catch (Exception e) {
				throw new GrifException(errorPrefix + e.getMessage());
			}
		}
		return iniFile;
	}

	/**
	 * Checks two sample values against OUTPUT_TYPES: "titi" prints the unsupported-format message
	 * and "csv" prints nothing.
	 */
	public static void main(String[] args) {
		String format = "titi";
		if (Arrays.stream(OUTPUT_TYPES).noneMatch(format::equals)) {
			System.err.println(
					"Option '-o' unknown output format " + format + ". Supported formats are " + String.join("|", OUTPUT_TYPES));
		}
		format = "csv";
		if (Arrays.stream(OUTPUT_TYPES).noneMatch(format::equals)) {
			System.err.println(
					"Option '-o' unknown output format " + format + ". Supported formats are " + String.join("|", OUTPUT_TYPES));
		}
	}

	/**
	 * Lance toutes les actions à ligne de commande stockés dans cette classe
	 * 
	 * @throws GrifException
	 */
	@Override
	public void startCommands() throws GrifException {
		// Each start method returns at once when its argument is absent. Options and actions are
		// scheduled before the database, ini and batch steps, and compute comes last.
		startLang();
		startOptDoc();
		startMenuDoc();
		startOption();
		startAction();
		startDatabaseCSV();
		startIni();
		startTemplateInstaller();
		startH2H();

		// A hook that is true here; a subclass can return false to ignore -batch.
		if(withComputeBatch()) {
			startComputeBatch();
		}

		startCompute();
	}

	/**
	 * Change la langue
	 */
	private final void startLang() {
		// Only values already checked in readArgument can be stored here.
		final String lang = (String) _mapArguments.get(LANG_ARG);
		if (lang == null) {
			return;
		}
		CvtDesktop.startActionFromCommandLine(new Runnable() {
			@Override
			public void run() {
				try {
					// "0" and "1" parse directly; "fr" and "en" throw NumberFormatException and
					// are mapped by name instead.
					int intLang = Integer.parseInt(lang);
                    _appl.setLanguage(intLang, true);
				} catch (final NumberFormatException e) {
					if (lang.equals("fr"))
                        _appl.setLanguage(0, true);
					else if (lang.equals("en"))
                        _appl.setLanguage(1, true);
				}
			}
		});
	}

	/**
	 * Re-set hasp key
	 */
	private final void startH2H() {
		final File fileCreateID = (File) _mapArguments.get(H2H_ARG.toLowerCase());
		if (fileCreateID == null) {
			return;
		}
		CvtDesktop.startActionFromCommandLine(new Runnable() {
			@Override
			public void run() {
                // The flag is raised for the rehost and cleared in finally, so it returns to false
                // even if rehostLicense throws.
                _appl._copyrightStopChecker = true;
				try {
					CvtHasp.rehostLicense(true, fileCreateID);
				} finally {
                    _appl._copyrightStopChecker = false;
				}
			}
		});
	}

	/**
	 * Génère la documentation de la liste des options
	 */
	private final void startOptDoc() {
		final File fileOptDoc = (File) _mapArguments.get(OPTDOC_ARG.toLowerCase());
		if (fileOptDoc == null)
			return;
		CvtDesktop.startActionFromCommandLine(new Runnable() {
			@Override
			public void run() {
                _appl.getOptionManager().generateDoc(fileOptDoc);
			}
		});
	}

	/**
	 * Génère la documentation des menus des actions
	 */
	private final void startMenuDoc() {
		final File fileMenuDoc = (File) _mapArguments.get(MENUDOC_ARG.toLowerCase());
		if (fileMenuDoc == null)
			return;
		CvtDesktop.startActionFromCommandLine(new Runnable() {
			@Override
			public void run() {
				GenerateMenuDoc.generate(fileMenuDoc);
			}
		});
	}

	/**
	 * Met à jour les options
	 */
	private final void startOption() {
		int i = 0;
		String val = null;
		// Reads "-opt0", "-opt1", and so on up to the first missing index. "calc.prec=5" gives
		// optKey "calc", optID "prec" and result "5". Only the first two dot parts and the text
		// between the first and second '=' are kept, and a value with no '=' or no '.' throws
		// ArrayIndexOutOfBoundsException here.
		while ((val = (String) _mapArguments.get(OPT_ARG + i)) != null) {
			final String result = val.split("=")[1];
			final String optKey = val.split("=")[0].split("\\.")[0];
			final String optID = val.split("=")[0].split("\\.")[1];
			CvtDesktop.startActionFromCommandLine(() -> {
                // The target is chosen when the runnable runs: the open document's options, or the
                // application options if none is open.
                Document doc = _appl.getDocument();
				OptionsTools opts;
				if (doc == null) {
					opts = _appl.getApplOptions();
				} else {
					opts = doc.getDocOptions();
				}

                Object value = result;
                OptionToolsProfiler prof = opts.getOptionToolsProfiler(optKey,optID);

                // For a simple profiled property the text is parsed by the profiler; a parse
                // failure or a null result keeps the raw string. Complex or unprofiled options
                // always get the raw string.
                if(prof != null && !prof.isComplexeProperty()) {
                    try {
                        value = prof.readProfileXML(result, null);
                    } catch (Exception e) {
                    }
                    if(value == null) {
                        value = result;
                    }
                }

                opts.setProperty(optKey, optID, value);
			});
			i++;
		}
	}

	/**
	 * Lance les actions passées en ligne de commande
	 */
	private final void startAction() {
		int i = 0;
		// Stops at the first numbered key that is missing or not a String.
		while (_mapArguments.get(ACTION_ARG + i) instanceof String val) {
			// The action is looked up again by name; readArgument stored only names that resolved.
			final GrifAbstractAction action = (GrifAbstractAction) _appl.getActionMap().getAction(val);
			final List<Object> subArgs;
			if (_mapSubArguments.containsKey(ACTION_ARG + i)) {
				Loggeur.log(Loggeur.FINE, "StartAction:" + val + _mapSubArguments.get(ACTION_ARG + i).toString());
				subArgs = _mapSubArguments.get(ACTION_ARG + i);
			} else {
				Loggeur.log(Loggeur.FINE, "StartAction:" + val);
				subArgs = new ArrayList<Object>();
			}
			CvtDesktop.startActionFromCommandLine(new Runnable() {
				@Override
				public void run() {
					// Both sub-argument action types receive the list; any other action gets only
					// the event, and the assert expects an empty list.
					if (action instanceof GrifAbstractActionWithArgs) {
						GrifAbstractActionWithArgs grifAbstractActionWithArgs = (GrifAbstractActionWithArgs) action;
						grifAbstractActionWithArgs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""), subArgs);
					} else if (action instanceof DocGrifAbstractActionWithSubArgs) {
						final DocGrifAbstractActionWithSubArgs docGrifAbstractActionWithSubArgs = (DocGrifAbstractActionWithSubArgs) action;
						docGrifAbstractActionWithSubArgs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""), subArgs);
					} else {
						assert (subArgs.isEmpty());
						// invoke action.actionPerformed(event)
						action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
					}
				}
			});
			i++;
		}
		Loggeur.log(Loggeur.FINE, "StartAction allDone");

	}

	/**
	 * Associe la base CSV au document courant
	 */
	private final void startDatabaseCSV() {
		final File csvFile = (File) _mapArguments.get(DATABASECSV_ARG);
		if (csvFile == null) {
			return;
		}
		CvtDesktop.startActionFromCommandLine(new Runnable() {
			@Override
			public void run() {
				try {
					// The absolute file gives a stable name and path whatever the working folder.
					File newFile = csvFile.getAbsoluteFile();
                    final Document doc = _appl.getDocument();
					// With no open document or no database plugin, nothing happens and nothing is
					// logged.
					if (doc == null) {
						return;
					}
					final DBPlugin plugin = DBPlugin.getInstance();
					if (plugin == null) {
						return;
					}
					ApplProperties glbProps = plugin.getOptions();
					// Existing database entries use indexes 0 to count-1; one whose "identifier"
					// equals the CSV file name is reused.
					int count = DBPluginOptionsCreator.getCount(glbProps);
					int oldPropsIdx = -1;
					Properties dbProps = null;
					for (int i = 0; i < count; i++) {
						Properties opt = DBPluginOptionsCreator.getIndexedOptions(glbProps, String.valueOf(i), false);
						if (newFile.getName().equals(opt.getProperty("identifier", ""))) {
							Loggeur.log(Level.INFO, "database already set on the document");
							dbProps = opt;
							oldPropsIdx = i;
							break;
						}
					}
					if (dbProps == null) {
						// A new entry is appended at index count: with 2 entries it is written as
						// index "2" and db.count becomes "3".
						dbProps = DBPluginOptionsCreator.createCSVDefaultOptions();
						dbProps.setProperty("identifier", newFile.getName());
						DBPluginOptionsCreator.changeCSVOrAttMapFile(dbProps, newFile);

						DBPluginOptionsCreator.addDatabaseOptions(glbProps, dbProps, String.valueOf(count));
						glbProps.setProperty("db.count", String.valueOf(count + 1));
					} else {
						Loggeur.log(Level.INFO, "change csvfile to " + newFile.getAbsolutePath());
						DBPluginOptionsCreator.changeCSVOrAttMapFile(dbProps, newFile);
						// A reused entry is rewritten at its old index with the new file.
						DBPluginOptionsCreator.addDatabaseOptions(glbProps, dbProps, String.valueOf(oldPropsIdx));
					}
					final Database bdd = new Database(dbProps);
					GRIFMessages msgs = new GRIFMessages();
					bdd.connectAndpopulateBDD(msgs);
					if (!msgs.containsErrors() && bdd.isReady()) {
						// Plugin properties are written only if the database connected and loaded
						// without errors and is ready.
						plugin.writeProperties(glbProps);
						Loggeur.log(Level.INFO, "updating logs");
						msgs = new GRIFMessages();
						// All CST logicals are passed to switchDatabase; the returned command is
						// run once and pushed onto the document's undo stack.
						List<Logical> logs = new ArrayList<Logical>(doc.getLogicalManager().logicals(DataTypes.CST));
						Command paramModifFromBdd = DBPlugin.getInstance()
								.switchDatabase(doc, msgs, newFile.getName(), logs, "Init");
						if (paramModifFromBdd != null) {
							paramModifFromBdd.firstdo();
							doc.addCommandUndo(paramModifFromBdd);
						}
						if (msgs.containsErrors())
							Loggeur.log(Level.SEVERE, msgs.getMessages());
					} else {
						Loggeur.log(Level.SEVERE, msgs.getMessages());
					}
				} catch (Exception e) {
					Loggeur.log(e);
					Loggeur.log(Loggeur.SEVERE, "Option '-databasecsv' can't open file " + csvFile.getAbsolutePath());
				}
			}
		});
	}

	private void startIni() {
		File iniFile = (File) _mapArguments.get(INI_ARG);
		if (iniFile == null) {
			return;
		}

		File optIni = iniFile;
		CvtDesktop.startActionFromCommandLine(() -> {

			try (FileInputStream in = new FileInputStream(optIni)) {

				ApplProperties iniProps = new ApplProperties();
				// The ini file is read as UTF-8.
				iniProps.load(new InputStreamReader(in, StandardCharsets.UTF_8));

				EngineManager engineManager = ComputeManager.getEngine(getEngine());
				CaseAnalysis caseAnalysis = engineManager.createEmptyCaseAnalysis("default");
				// Layers: the engine's default case parameters, then the current options copied in
				// without overwrite, then the ini values read on top; the result is copied back
				// into opts with overwrite.
				_iniProps = caseAnalysis.getParams().cloneoption();

				Document doc = _appl.getDocument();
				OptionsTools opts;
				String iniAppliedTo = null;
				if (doc == null) {
					opts = _appl.getApplOptions();
					iniAppliedTo = _appl.getApplName();
				} else {
					opts = doc.getDocOptions();
					iniAppliedTo = doc.getFileName();
				}
				_iniProps.copy(opts, false);

				Loggeur.log(Level.INFO, "Applying .ini properties from " + optIni.getAbsolutePath() + " to " + iniAppliedTo);
				_iniProps.readProfile(iniProps);

				opts.copy(_iniProps, true /* overwrite */);
			} catch (IOException err) {
				Loggeur.log(Level.SEVERE, "Error during creation of .ini properties");
			}
		});
	}

	/**
	 * Unlike most start methods, this one runs right away instead of going through
	 * startActionFromCommandLine.
	 */
	private void startTemplateInstaller() {
		Boolean more = (Boolean) _mapArguments.get(INSTALL_TEMPLATE_INDEX_ARG);
		if (more == null) {
			return;
		}

		TemplateTreeModel treeModel = new TemplateTreeModel(_appl, null);
		treeModel.reload();
	}

	private final void startComputeBatch() {
		File jsonOrXlsxFile = (File) _mapArguments.get(BATCH_ARG);
		if (jsonOrXlsxFile == null) {
			return;
		}

		CvtDesktop.startActionFromCommandLine(() -> {
			Document doc = _appl.getDocument();
			Loggeur.log(Loggeur.INFO, "Reading file :" + jsonOrXlsxFile.getPath());
			// The cases come from the JSON or spreadsheet file through getBatchCases; an empty
			// list only logs an error.
			List<CaseAnalysis> newCases = getBatchCases(this, doc, jsonOrXlsxFile);

			if (newCases.isEmpty()) {
				Loggeur.log(Loggeur.SEVERE, "No computation configuration was found");
			} else {

				Loggeur.log(Loggeur.INFO, "Creating batch structure...");
				CmdArray cmds = new CmdArray(doc);
				ResultBankDir root = doc.getResultBank();
				// A new bank folder named "Batch_" plus a yyyy-MM-dd_HH-mm-ss timestamp is added
				// under the bank root, then each case is added under it; each command runs at once
				// and is gathered in cmds.
				ResultBankDir batchNode = new ResultBankDir();
				batchNode.setType(1);
				batchNode.setName("Batch_" + DateUtility.getStrFromDate("yyyy-MM-dd_HH-mm-ss", new Date()));
				batchNode.setParent(root);
				CmdAddBankObject cmdAddBatchDir = new CmdAddBankObject(doc, batchNode, root);
				cmdAddBatchDir.firstdo();
				cmds.add(cmdAddBatchDir);
				for (CaseAnalysis caCompute : newCases) {
					CmdAddBankObject add = new CmdAddBankObject(doc, caCompute, batchNode);
					add.firstdo();
					cmds.add(add);
				}

				Loggeur.log(Loggeur.INFO, "Starting batch computation on :" + doc.getFile().getPath());
				CmdManualBatchLaunch cmdCompute = new CmdManualBatchLaunch(doc, batchNode, false);
				// Blocking, so results exist before the export below reads them.
				cmdCompute.setBlocking(true);
				cmdCompute.firstdo();
				cmds.add(cmdCompute);

				File xlsDir;
				if (_mapArguments.get(OUTPUT_ARG) == null) {
					// Without -o, results go to a folder named like the batch node, next to the
					// input file.
					xlsDir = new File(jsonOrXlsxFile.getParentFile(), batchNode.getName());
				} else {
					xlsDir = (File) _mapArguments.get(OUTPUT_ARG);
				}

				xlsDir.mkdirs();

				String outputFormat = (String) _mapArguments.get(OUTPUT_TYPE_ARG);
				// Each case is exported to <folder>/<case name><extension>.
				exportResults(doc, newCases, (ca, ext) -> new File(xlsDir, ca.getName() + ext), outputFormat);
			}
		});
	}

	/**
	 * Runs directly, not through startActionFromCommandLine, and does nothing without -compute or
	 * an open document.
	 */
	private void startCompute() {
		if (_mapArguments.get(COMPUTE_ARG) == null)
			return;

		if (_appl.getDocument() == null)
			return;

		final Document doc = _appl.getDocument();
		EngineManager engineMng = ComputeManager.getEngine(getEngine());
		final CaseAnalysis ca = engineMng.createEmptyCaseAnalysis("batch");
		Loggeur.log(Level.INFO, "Starting computation of" + ca.getName());
		Loggeur.log(Level.FINEST, "With computation params\n" + ca.getParams().report());

		final CmdCompute cmd = engineMng.getCmdCompute(doc, ca);
		cmd.setUpdateOptionsFromDoc(true);
		// Blocking, so the case holds results when the export reads it.
		cmd.setBlocking(true);
		cmd.firstdo();

		File f = (File) _mapArguments.get(OUTPUT_ARG);
		// Without -o, the results stay in the document's result bank.
		if (f == null)
			return;

		String outputFormat = (String) _mapArguments.get(OUTPUT_TYPE_ARG);
		// The single case always maps to the -o file, whatever the extension.
		exportResults(doc, Collections.singleton(ca), (caseAnalysis, ext) -> f, outputFormat);

	}

	public static void exportResults(Document doc, Collection<CaseAnalysis> newCases,
			BiFunction<CaseAnalysis, String, File> createFile, String outputFormat) {
		// A null or unknown format keeps the xlsx defaults. "xml" copies the case's "Result" file,
		// "xlsx-simplified" goes through ResultBankUtils, and the other formats go through
		// CmdExportCAToTableFile.
		int out = 3;
		String ext = ".xlsx";
		CAExportType type = CAExportType.XLSX;
		if ("xml".equalsIgnoreCase(outputFormat)) {
			out = 1;
			ext = ".xml";
			type = null;
		} else if ("xmlss".equalsIgnoreCase(outputFormat)) {
			out = 2;
			ext = ".xmlss";
			type = CAExportType.XMLSS;
		} else if ("xlsx".equalsIgnoreCase(outputFormat)) {
			out = 3;
			ext = ".xlsx";
			type = CAExportType.XLSX;
		} else if ("xlsx-simplified".equalsIgnoreCase(outputFormat)) {
			out = 4;
			ext = ".xlsx";
			type = null;
		} else if ("csv".equalsIgnoreCase(outputFormat)) {
			out = 5;
			ext = ".csv";
			type = CAExportType.CSV;
		}
		for (CaseAnalysis caCompute : newCases) {
			File errorFile = caCompute.getFile("StdErr");
			// A case whose StdErr file is not empty is logged with the file's text and skipped;
			// the other cases are still exported.
			if (errorFile != null && errorFile.length() > 0) {
				Loggeur.log(Loggeur.SEVERE, "Compute " + caCompute.getName() + " had errors : " + errorFile);
				try {
					String errStr = Files.readString(errorFile.toPath(), StandardCharsets.UTF_8);
					Loggeur.log(Loggeur.SEVERE, errStr);
				} catch (IOException e) {
				}
				continue;
			}

			File xlsFile = createFile.apply(caCompute, ext);

			Loggeur.log(Loggeur.INFO, "Exporting result -> " + xlsFile.getPath());
			if (type != null) {
				CmdExportCAToTableFile exportxls = new CmdExportCAToTableFile(doc);
				exportxls.setFile(xlsFile);
				exportxls.setCa(caCompute);
				exportxls.setOpenFile(false);
				exportxls.setTableFileFormat(type);
				exportxls.firstdo();
				// If the export command had no effect after firstdo, the export is reported as
				// failed.
				if (exportxls.noEffect()) {
					Loggeur.log(Loggeur.SEVERE, "Can not export " + xlsFile.getPath());
				}
			} else if (out == 1) {
				File xmlResult = caCompute.getFile("Result");
				try {
					FileCopyUtility.copyFile(xmlResult, xlsFile);
				} catch (IOException e) {
					Loggeur.log(Loggeur.SEVERE, "Can not export " + xlsFile.getPath());
				}
			} else if (out == 4) {
				// This check is per case, but the return ends the whole export, so the remaining
				// cases are not written.
				if (!doc.getResultBank().getResultDisplayer().withBoxSynth()) {
					Loggeur.log(Level.SEVERE, "Simplified export is not allowed on " + doc.getAppl().getID());
					return;
				}

				try {
					ResultBankUtils.exportSimplifiedResults(xlsFile, doc, caCompute);
				} catch (Exception error) {
					Loggeur.log(Loggeur.SEVERE, "Can not export " + xlsFile.getPath());
					Loggeur.log(error);
				}
			}
		}
	}

	/**
	 * The engine name passed to ComputeManager.getEngine by startIni, startCompute and the batch
	 * template case.
	 */
	protected abstract String getEngine();

	/**
	 * Runs an import action subclass whose addCase collects cases into a local list instead of the
	 * bank, and whose clearCases removes nothing. source is the event source and, when it is a
	 * DefaultArgumentReader, also provides the engine.
	 */
	public static List<CaseAnalysis> getBatchCases(Object source, Document doc, File jsonOrXlsxFile) {
		final List<CaseAnalysis> newCases = new ArrayList<>();

		XLSBatchActionImport action = new XLSBatchActionImport(null, doc) {

			@Override
			public void clearCases() {

			}

			@Override
			public void addCase(CaseAnalysis ca) {
				newCases.add(ca);
			}

			/**
			 * Without a case in the bank (a new document), the empty case of the engine with the
			 * document's options, as for -ini; it becomes the default case of the bank, the first
			 * place of which is a case's.
			 */
			@Override
			protected CaseAnalysis getTemplateCase() {
				CaseAnalysis ca = super.getTemplateCase();
				if (ca == null && source instanceof DefaultArgumentReader reader) {
					ca = ComputeManager.getEngine(reader.getEngine()).createEmptyCaseAnalysis("default");
					ca.getParams().copy(doc.getDocOptions(), true);
					doc.getResultBank().addDefautCaseAnalysis(ca, reader.getEngine());
				}
				return ca;
			}

			@Override
			protected void actionImportXLS(JComponent parent) {
				// Without the "grif-importer-xls" plugin, the import logs an error and no cases
				// are collected.
				ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
				if (plugin == null) {
					Loggeur.log(Loggeur.SEVERE, "grif-importer-xls plugin not found");
					return;
				}

				GrifPluginAction actionDefine = plugin.getAction("action-define-from-json");

				boolean readFromJson = false;
				// A ".json" file is read directly as the definition; any other file is treated as
				// a spreadsheet that needs getBatchDefinition, and a null definition ends the
				// import with no cases.
				if (jsonOrXlsxFile.getName().endsWith(".json")) {
					readFromJson = true;
				}
				if (!readFromJson) {
					String definitionJson = getBatchDefinition();

					if (definitionJson == null) {
						return;
					}
					actionDefine.putValue("json", definitionJson);
					actionDefine.putValue("xlsx", jsonOrXlsxFile.getAbsolutePath());
				} else {
					actionDefine.putValue("read", jsonOrXlsxFile.getAbsolutePath());
				}

				actionDefine.putValue("console", "true");
				// Console mode, with this import action registered to hear the define action's
				// property changes.
				actionDefine.addPropertyChangeListener(this);

				actionDefine.actionPerformed(new ActionEvent(this, 0, "OK"));
			}
		};

		action.actionPerformed(new ActionEvent(source, 0, "OK"));
		Loggeur.log(Loggeur.INFO, "Batch cases imported:" + newCases.stream().map(CaseAnalysis::getName).collect(Collectors.joining(", ")));
		// Returns the cases collected by the time actionPerformed returns, in the order addCase
		// received them.
		return newCases;
	}

	/**
	 * true by default, so startCommands runs the -batch step.
	 */
	protected boolean withComputeBatch() {
		return true;
	}

}
