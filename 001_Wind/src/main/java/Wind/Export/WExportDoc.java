/*
 * Base for exporters that build a destination document from a source WDoc, with subclasses
 * supplying run, the destination document and the entity exporter factory. init must come before
 * run: it creates the error list, the destination document and a fresh export cache on the source
 * document. During run, per-logical exporters, prototype models, resource log files and images are
 * created on first request and cached by key, so each is built once. Configurator tasks may run on
 * their own threads, and terminators are queued by run order. clear releases the exporters, log
 * files, configurator list and destination document.
 */
package Wind.Export;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImage;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;

import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.Util.OGenericContentHelper;

import Plugins.DBCst.BDDRecord;

import Util.Action.ProgressDisplayer;
import Util.Action.WithProgressDisplayer;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProto;
import Wind.Export.Proto.ResProtoModel;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Res.ResProtoBundle;
import Wind.WAppl;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;

public abstract class WExportDoc
	implements WithProgressDisplayer
{

	@Getter @Setter
	private ProgressDisplayer progressDisplayer;

	@Getter
	@Setter
	private DurationCounter durationCounter;

	@Getter
	protected final WDoc srcDoc;
	@Getter
	protected final Logical wLog;

	@Setter
	@Getter
	protected OptionsToolsInterface options;

	@Setter
	@Getter
	private ExportMode exportMode = ExportMode.COMPUTE;

	@Getter
	protected Document dstDoc;

	/**
	 * Created anew by init and null before it. getErrorMessages, loadProto and waitConfigurators
	 * report into it, so they need init first.
	 */
	protected GRIFMessages errorMessages;

	protected LocalDateTime _computeStartDate;

	protected LocalDateTime _computeEndDate;

	/**
	 * One exporter per logical, created on first request by getLogExporter through the subclass
	 * factory and emptied by clear.
	 */
	private final Map<Logical, WExpEntity> _exporters = new HashMap<>();

	@Getter
	protected String bddParamsName;

	@Getter
	protected Map<String, BDDRecord> paramsBddRecords;

	@Getter
	protected List<Command> CmdsLinkBddDoc;

	/**
	 * Prototype content cached by file path; clear does not empty this map.
	 */
	private final Map<String, OGenericContentHelper> protoContent = new HashMap<>();

	private final Map<ResProto, LogFile> ressourcesLogFiles = new HashMap<>();

	private final Map<ResProto, DocImage> ressourcesDocImage = new HashMap<>();

	/**
	 * Threads started by loadConfigurator in multi-thread mode, to be joined by waitConfigurators.
	 */
	private final List<Thread> configurators = new ArrayList<>();

	/**
	 * Sorted by the ordinal of each RunOrder key, so iteration gives lists in increasing ordinal.
	 * Two keys with the same ordinal compare equal and share one list.
	 */
	protected final Map<RunOrder, List<Runnable>> terminators = new TreeMap<>(Comparator.comparingInt(RunOrder::ordinal));

	/**
	 * Maps each type to a number handed out from 1 in order of first request.
	 */
	private final Map<WLogTechnicianType, Integer> mapOfTechniciansTypes = new LinkedHashMap<>();

	private final Map<WLogSparePartType, Integer> mapOfSparesTypes = new LinkedHashMap<>();

	public WExportDoc(WDoc doc, Logical wLog)
	{
		this.paramsBddRecords = Collections.synchronizedMap(new HashMap<>());
		this.CmdsLinkBddDoc = Collections.synchronizedList(new ArrayList<>());
		srcDoc = doc;
		this.wLog = wLog;
	}

	public WExportDoc(WDoc doc)
	{
		this(doc, null);
	}

	public synchronized LocalDateTime getStartDate()
	{
		return _computeStartDate;
	}

	public synchronized LocalDateTime getEndDate()
	{
		return _computeEndDate;
	}

	public synchronized GRIFMessages getErrorMessages()
	{
		return errorMessages;
	}

	public synchronized WExpEntity getLogExporter(Logical log)
	{
		// The whole lookup runs under the object's lock, so concurrent callers asking for the same
		// logical get one shared exporter.
		return _exporters.computeIfAbsent(log, k -> getWLogExporterFactory().create(this, log));
	}

	protected abstract WExpEntityFactory getWLogExporterFactory();

	protected abstract String getDestDocExtensionFileName();

	protected abstract Document createDstDoc(String name);

	/**
	 * Swaps the last extension of the source file name. For example, "site.wnd" with a returned
	 * extension of ".out" becomes "site.out". A name with no dot, or a null name, is passed on
	 * unchanged.
	 */
	protected Document createDstDoc()
	{
		String name = srcDoc.getFileName();
		int idx = name == null ? -1 : name.lastIndexOf(".");
		if (idx >= 0)
		{
			assert name != null;
			name = name.substring(0, idx);
			name += getDestDocExtensionFileName();
		}
		return createDstDoc(name);
	}

	public void init()
	{
		errorMessages = new GRIFMessages();
		initDisplayer(1L);
		dstDoc = createDstDoc();
		// A new cache replaces any earlier one, so links from a previous export are dropped.
		getSrcDoc().setCacheExport(new WExportCache());
	}

	public abstract void run();

	public void clear()
	{
		// Each exporter's own clear runs before the map is emptied.
		_exporters.forEach((k, v) -> v.clear());
		_exporters.clear();
		dstDoc = null;

		ressourcesLogFiles.clear();

		configurators.clear();
	}

	public OGenericContentHelper getProtoContent(String filePath)
	{
		// Each path is loaded once. The helper is cached even when building it failed and its
		// errors went to the error list.
		return protoContent.computeIfAbsent(filePath, k -> loadProto(filePath));
	}

	private OGenericContentHelper loadProto(String filePath)
	{
		Loggeur.log(Loggeur.INFO, "Loading proto : " + filePath);
		// The model is read lazily from the destination document's export data, so getDstDoc must
		// hold a PetroDoc by then. A GrifException goes into the helper's message list and yields
		// null.
		Function<GRIFMessages, QDoc> qDocSupplier = msgs ->
		{
			try
			{
				PetroDoc uDoc = (PetroDoc) getDstDoc();
				return uDoc.getExportData().getModel(filePath);
			}
			catch (GrifException e1)
			{
				msgs.addException(e1);
				return null;
			}
		};
		OGenericContentHelper genericContent = new OGenericContentHelper(qDocSupplier);
		try
		{
			// Build failures are recorded in the export's error list rather than thrown, so the
			// caller still receives the helper.
			genericContent.build(false, false);
		}
		catch (Exception e)
		{
			getErrorMessages().addException(e);
		}
		return genericContent;
	}

	/**
	 * For a model key, the path comes from the Path option under the key's option name, defaulting
	 * to its default value. A null path or one starting with DEFAULT_OPTION_PATH_PREFIXE falls
	 * back to the bundled resource. A user path that does not exist throws instead of falling
	 * back.
	 */
	public synchronized LogFile getLogFile(ResProto ressourceKey)
	{
		return ressourcesLogFiles.computeIfAbsent(ressourceKey, k ->
		{
			File f = null;
			String resPath = "null";
			String name = "";
			if (k instanceof ResProtoModel)
			{
				String defaultPath = ((ResProtoModel) k).getDefaultOptionValue();
				resPath = getOptions().getOrDefault("Path", ((ResProtoModel) k).getOptionKey(), defaultPath);
				resPath = FileUtility.normalizedPath(resPath);
				if (resPath != null && !resPath.startsWith(ResProtoModel.DEFAULT_OPTION_PATH_PREFIXE))
				{
					if (!FileUtility.exist(resPath))
					{
						throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
					}
					f = new File(resPath);
					// Keeps the part after the last slash, e.g. "a/b/m.svg" gives "m.svg". With no
					// slash, lastIndexOf gives -1 and the whole path is kept.
					name = resPath.substring(resPath.lastIndexOf("/") + 1);
				}
			}
			// Keys that are not models, and model keys left at the default prefix, take their path
			// from ResProtoBundle under the key's name.
			if (f == null)
			{
				resPath = ResProtoBundle.getBundle().getString(k.name());
				f = ResFile.getResource(WAppl.class, resPath, true);
				name = resPath.substring(resPath.lastIndexOf('/') + 1);
			}
			// An exception thrown inside computeIfAbsent leaves no entry, so a later call for the
			// same key tries again.
			if (f == null)
			{
				throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
			}
			// Running the command once adds the file to the destination document. The resolved
			// path is kept on the log file as SrcPath.
			CmdCreateLogFile cmdAddSvg = new CmdCreateLogFile(getDstDoc(), f, name);
			cmdAddSvg.firstdo();
			LogFile lf = cmdAddSvg.getLogical();
			lf.setProperty("SrcPath", resPath);
			return lf;
		});
	}

	/**
	 * Resolves the path with the same rules as getLogFile, but loads the file into a DocImage and
	 * adds it to the destination document's image list.
	 */
	public synchronized DocImage getDocImage(ResProto ressourceKey)
	{
		return ressourcesDocImage.computeIfAbsent(ressourceKey, k ->
		{
			File f = null;
			String resPath = "null";
			if (k instanceof ResProtoModel)
			{
				String defaultPath = ((ResProtoModel) k).getDefaultOptionValue();
				resPath = getOptions().getOrDefault("Path", ((ResProtoModel) k).getOptionKey(), defaultPath);
				resPath = FileUtility.normalizedPath(resPath);
				if (resPath != null && !resPath.startsWith(ResProtoModel.DEFAULT_OPTION_PATH_PREFIXE))
				{
					if (!FileUtility.exist(resPath))
					{
						throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
					}
					f = new File(resPath);
				}
			}
			if (f == null)
			{
				resPath = ResProtoBundle.getBundle().getString(k.name());
				f = ResFile.getResource(WAppl.class, resPath, true);
			}
			if (f == null)
			{
				throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
			}
			DocImage docImage = new DocImage();
			docImage.initializeFromFile(f);
			CmdImagesListChangeNoGUI cmdAddDocImage = new CmdImagesListChangeNoGUI(getDstDoc(), docImage);
			cmdAddDocImage.firstdo();
			return docImage;
		});
	}

	public final void loadConfigurator(Runnable r)
	{
		// In multi-thread mode the task starts on a new thread and must be awaited through
		// waitConfigurators. Otherwise it runs at once on the caller's thread.
		if (getExportMode().isMultiThread())
		{
			Thread thread = new Thread(r);
			configurators.add(thread);
			thread.start();
		}
		else
		{
			r.run();
		}
	}

	protected final void waitConfigurators()
	{
		// Joins threads in start order. An interrupt while waiting is recorded and passed to that
		// configurator thread, and the remaining threads are still joined.
		configurators.forEach(t ->
		{
			try
			{
				t.join();
			}
			catch (InterruptedException e)
			{
				getErrorMessages().addException(e);
				t.interrupt();
			}
		});
	}

	public final synchronized void addTerminator(RunOrder runOrder, Runnable r)
	{
		// Runnables sharing one order keep the order in which they were added.
		terminators.computeIfAbsent(runOrder, k -> new ArrayList<>()).add(r);
	}

	public void addConnexion(Logical wLog, Logical uLog)
	{
		// Needs init to have run, since init installs the cache written here.
		getSrcDoc().getCacheExport().addConnexion(wLog, uLog);
	}

	public int getTechnicianType(WLogTechnicianType technicianType)
		throws GrifException
	{
		// A repeated type gets its first number. The ninth distinct type gets 9 and throws, yet
		// stays in the map, so later calls for it throw again.
		int typeIdx = mapOfTechniciansTypes.computeIfAbsent(technicianType, k -> mapOfTechniciansTypes.size() + 1);
		if (typeIdx > 8)
		{
			throw new GrifLogException(technicianType, ResCvt.msgFormat("CHECK_TECH_TYPE_MAX", 8));
		}
		return typeIdx;
	}

	public int getSpareType(WLogSparePartType sparePartType)
		throws GrifException
	{
		// Same scheme with a limit of five: the sixth distinct spare type gets 6 and throws.
		int typeIdx = mapOfSparesTypes.computeIfAbsent(sparePartType, k -> mapOfSparesTypes.size() + 1);
		if (typeIdx > 5)
		{
			throw new GrifLogException(sparePartType, ResCvt.msgFormat("CHECK_SPARE_TYPE_MAX", 5));
		}
		return typeIdx;
	}

	/**
	 * Key type for terminators, whose ordinal fixes their run order. An enum implementing it
	 * therefore runs in declaration order.
	 */
	public interface RunOrder
	{
		int ordinal();
	}
}
