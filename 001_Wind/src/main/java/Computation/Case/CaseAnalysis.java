package Computation.Case;

import Computation.Bank.BankNode;
import Computation.CmdExportCA;
import Computation.ComputeManager;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.EngineManager;
import Computation.Ihm.CAParamsTableModel;
import Computation.Ihm.CAResultBox;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Courbe.CourbeCA;
import Cvt.Document;
import Cvt.GRIFVersions;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Export.TableWriter;
import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Time.DurationCounter;
import Util.Xml.XMLUtils;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A case analysis: the parameters of a computation made by an engine, the files it writes and
 * reads, and the results read back, stored in the result bank of the document.
 */
public abstract class CaseAnalysis extends BankNode {

  public static final String XML_TAG = "ca";
  private static final AtomicLong __dirCount = new AtomicLong();

  protected String _engineID;
  protected String _caseType;
  /** Identifier of the computation, changed at each computation. */
  protected String _caseID = "";

  private CAParams _params;
  private Date _lastComputing;
  private Date _startComputing;
  private String _applVersion;
  private String _engineVersion;
  /** False while the results of a case read from a document are not read back. */
  private boolean _loaded = true;
  private DurationCounter _chrono = new DurationCounter();
  private File _dir;

  /** Logicals of the computed model, by data type then by name for the engine. */
  private final Map<Integer, Map<String, Logical>> _connections = new HashMap<>();
  /** Targets of the results, by data type then by engine ID. */
  private final Map<Integer, Map<String, CATarget>> _targets = new HashMap<>();

  @Override
  public abstract CaseAnalysis clone();

  /**
   * Copies the definition and the state of {@code src}. Results are shared with the source.
   */
  public void copy(CaseAnalysis src) {
    super.copy(src);
    _engineID = src._engineID;
    _caseType = src._caseType;
    _caseID = src._caseID;
    _params = src.getParams().clone();
    _lastComputing = src._lastComputing;
    _startComputing = src._startComputing;
    _applVersion = src._applVersion;
    _engineVersion = src._engineVersion;
    _loaded = src._loaded;
    _chrono = new DurationCounter(src._chrono);
    _dir = src._dir;
    _connections.clear();
    src._connections.forEach((k, v) -> _connections.put(k, new LinkedHashMap<>(v)));
    _targets.clear();
    src._targets.forEach((k, v) -> _targets.put(k, new LinkedHashMap<>(v)));
  }

  /**
   * A new case made from this one (a case of a batch): its parameters without its results nor
   * computing dates, in a folder of its own (a copy shares the folder of its source).
   */
  public CaseAnalysis cloneAsNewCase() {
    CaseAnalysis ca = clone();
    ca.clearResults();
    ca._startComputing = ca._lastComputing = null;
    ca._dir = null;
    return ca;
  }

  // IDENTIFICATION ///////////////////////////////////////////////////////////

  public String getEngineID() {
    return _engineID;
  }

  public String getCAType() {
    return _caseType;
  }

  public void setCAType(String caType) {
    _caseType = caType;
  }

  @Override
  public int getObjectType() {
    return 3;
  }

  @Override
  public String getToolTip(MouseEvent e) {
    StringBuilder sb = new StringBuilder(getDisplayedName());
    if (_lastComputing != null) {
      sb.append(" (").append(_lastComputing).append(")");
    }
    return sb.toString();
  }

  /**
   * Converts a name given by the user into the engine ID of the target.
   */
  public String getEngineIdFromName(String nameOrEngineID) {
    return nameOrEngineID;
  }

  // PARAMETERS ///////////////////////////////////////////////////////////////

  public CAParams getParams() {
    if (_params == null) {
      _params = new CAParams();
      defineDefaultOptions(_params);
    }
    return _params;
  }

  /**
   * Defines the options of the case and their default values; the number format of the results
   * is the document's when it is computed.
   */
  protected void defineDefaultOptions(OptionsToolsInterface options) {
    options.defineProperty("Appl", "LightBatch", false);
    options.defineProperty("Digits", "Format", new DigitsFormater());
  }

  /**
   * Removes the options that belong to a user (paths, machine settings...) before the case is
   * given to someone else.
   */
  public void removePersonnalOptions() {
  }

  /**
   * Edits the options of this case in a box.
   * @return true if the options were changed
   */
  public abstract boolean editOptions(Window parent, Document doc);

  public CAParamsTableModel getCAParamsTableModel() {
    return new CAParamsTableModel();
  }

  // COMPUTATION //////////////////////////////////////////////////////////////

  public DurationCounter getChrono() {
    return _chrono;
  }

  /**
   * Marks the start of a computation by the application applID: new computation ID, clean chrono.
   */
  public void startComputing(String applID) {
    _startComputing = new Date();
    _caseID = Long.toString(_startComputing.getTime());
    _applVersion = (applID == null || applID.isEmpty() ? "" : applID + " ") + GRIFVersions.CURRENT;
    _chrono = new DurationCounter(getName());
  }

  /**
   * Marks the end of a computation made by the engine of the given version.
   */
  public void endComputing(String engineVersion) {
    _lastComputing = new Date();
    _engineVersion = engineVersion;
    _loaded = true;
  }

  public Date getLastComputing() {
    return _lastComputing;
  }

  public Date getStartComputing() {
    return _startComputing;
  }

  public String getApplVersion() {
    return _applVersion;
  }

  public String getEngineVersion() {
    return _engineVersion;
  }

  /** @return true once the case has been computed */
  public boolean isWithResult() {
    return _lastComputing != null;
  }

  /** @return true if the engine wrote errors during the last computation */
  public boolean withError() {
    File err = getFile("StdErr");
    return err.exists() && err.length() > 0;
  }

  // FILES ////////////////////////////////////////////////////////////////////

  /**
   * @return directory holding the files of this case (created on first use)
   */
  public File getDir() {
    if (_dir == null) {
      _dir = new File(TemporaryFileCreator.getTmpDir(), "ca" + ProcessHandle.current().pid() + "_" + __dirCount.incrementAndGet());
    }
    _dir.mkdirs();
    return _dir;
  }

  /**
   * @param fileType kind of file (Model, Result, StdErr...)
   * @return the file of this kind for this case (it may not exist yet)
   */
  public File getFile(String fileType) {
    return new File(getDir(), fileType + getFileExt(fileType));
  }

  public boolean existFile(String fileType) {
    return getFile(fileType).exists();
  }

  /**
   * @return extension of the files of this kind
   */
  protected String getFileExt(String fileType) {
    return switch (fileType) {
      case "Result", "Model", "Doc" -> ".xml";
      default -> ".txt";
    };
  }

  /**
   * @return the files of this case, by kind
   */
  public Map<String, File> getFiles() {
    Map<String, File> files = new LinkedHashMap<>();
    File[] lst = _dir == null ? null : _dir.listFiles();
    if (lst != null) {
      for (File f : lst) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        files.put(dot < 0 ? name : name.substring(0, dot), f);
      }
    }
    return files;
  }

  /**
   * Deletes the files of this case.
   */
  public void clearFiles() {
    for (File f : getFiles().values()) {
      f.delete();
    }
  }

  // LOADING //////////////////////////////////////////////////////////////////

  /** @return false while the results of a case read from a document are not read back */
  public boolean isLoaded() {
    return _loaded;
  }

  /**
   * Reads back the results of this case from its files with its engine.
   * @param parent component for dialogs (may be null)
   * @param doc document of the case
   * @param msgs problems are added here
   */
  public void loadEntity(Component parent, Document doc, GRIFMessages msgs) {
    _loaded = true;
    if (!isWithResult() || !existFile("Result")) {
      return;
    }
    EngineManager em = ComputeManager.getEngine(_engineID);
    if (em == null) {
      msgs.addError("No engine " + _engineID + " for " + getName());
      return;
    }
    try {
      clearResults();
      em.parseResult(this, doc.getLogicalManager().getComputeHelper());
    } catch (WrongResultsComputationException e) {
      msgs.addMessages(e.getGrifMessages());
    }
  }

  // MODEL CONNECTION /////////////////////////////////////////////////////////

  /**
   * Registers the logical known by the engine under {@code name}.
   */
  public void addConnection(int dataType, String name, Logical log) {
    _connections.computeIfAbsent(dataType, k -> new LinkedHashMap<>()).put(name, log);
  }

  /**
   * @param onComputedDoc if the logical is not connected, looks for it in the computed document
   * @return the logical of this data type known by the engine under {@code name}, null if none
   */
  public Logical getLogical(int dataType, String name, boolean onComputedDoc) {
    Map<String, Logical> logs = _connections.get(dataType);
    Logical log = logs == null ? null : logs.get(name);
    Document computed = log == null && onComputedDoc && isWithComputedDoc() ? getComputedDoc() : null;
    if (computed != null) {
      log = computed.getLogicalManager().findByNamespace(dataType, name);
    }
    return log;
  }

  /** @return the names under which the engine knows the connected logicals of this data type */
  public Set<String> getEngineIds(int dataType) {
    Map<String, Logical> logs = _connections.get(dataType);
    return logs == null ? new LinkedHashSet<>() : new LinkedHashSet<>(logs.keySet());
  }

  /** @return the names under which the engine knows {@code log}, whatever their data type */
  public List<String> getEngineIds(Logical log) {
    List<String> ids = new ArrayList<>();
    for (Map<String, Logical> logs : _connections.values()) {
      for (Map.Entry<String, Logical> entry : logs.entrySet()) {
        if (entry.getValue() == log) {
          ids.add(entry.getKey());
        }
      }
    }
    return ids;
  }

  /** @return the logical of this data type connected under {@code name}, null if none */
  public Logical getLogical(int dataType, String name) {
    return getLogical(dataType, name, false);
  }

  /** @return the name under which {@code log} is connected for this data type, null if none */
  public String getEngineId(int dataType, Logical log) {
    Map<String, Logical> logs = _connections.get(dataType);
    if (logs != null) {
      for (Map.Entry<String, Logical> entry : logs.entrySet()) {
        if (entry.getValue() == log) {
          return entry.getKey();
        }
      }
    }
    return null;
  }

  public void clearConnectionMap() {
    _connections.clear();
  }

  /** @return true if a copy of the computed document is kept with this case */
  public boolean isWithComputedDoc() {
    return false;
  }

  /** @return the copy of the computed document kept with this case, null if none */
  public Document getComputedDoc() {
    return null;
  }

  // TARGETS //////////////////////////////////////////////////////////////////

  /**
   * @return data type of the targets named without data type
   */
  protected int getDefaultDataType() {
    return 0;
  }

  public CATarget getTarget(EngineComputeHelper helper, String engineID) throws WrongResultsComputationException {
    return getTarget(helper, getDefaultDataType(), getEngineIdFromName(engineID));
  }

  /**
   * Gets the target of this engine ID, created by the helper at its first use.
   * @throws WrongResultsComputationException if the helper knows no such target
   */
  public CATarget getTarget(EngineComputeHelper helper, int dataType, String engineID) throws WrongResultsComputationException {
    Map<String, CATarget> tgts = _targets.computeIfAbsent(dataType, k -> new LinkedHashMap<>());
    CATarget tgt = tgts.get(engineID);
    if (tgt == null) {
      tgt = helper == null ? null : helper.createTarget(this, dataType, engineID, true);
      if (tgt == null) {
        throw new WrongResultsComputationException(this, "Unknown target " + engineID);
      }
      tgts.put(engineID, tgt);
    }
    return tgt;
  }

  public Collection<CATarget> getAllTargets(int dataType) {
    Map<String, CATarget> tgts = _targets.get(dataType);
    return tgts == null ? new ArrayList<>() : new ArrayList<>(tgts.values());
  }

  public void removeTarget(int dataType, CATarget target) {
    Map<String, CATarget> tgts = _targets.get(dataType);
    if (tgts != null) {
      tgts.remove(target.getEngineID());
    }
  }

  // RESULTS //////////////////////////////////////////////////////////////////

  public abstract void addResult(CAResult caResult);

  /**
   * @param params data type, compute type, target..., as the engine stores them
   * @return the result, null if none
   */
  @SuppressWarnings("rawtypes")
  public abstract CAResult getCAResult(Object... params);

  /**
   * Forgets the results (and the targets) of the last computation.
   */
  public void clearResults() {
    _targets.clear();
  }

  /**
   * @return the root of the tree of results, null if this engine gives none
   */
  public ResultProvider createResultProvider() {
    return null;
  }

  /**
   * @return a new curve of a result of this engine's cases (its result path given by a leaf of the
   * tree of results), null if this engine gives none
   */
  public CourbeCA createCourbe() {
    return null;
  }

  /**
   * Builds the path of a result: "/" followed by the parameters of getCAResult, a target being
   * given by its engine ID.
   */
  public String toXMLResultPath(Object... params) {
    StringBuilder sb = new StringBuilder();
    for (Object p : params) {
      sb.append('/').append(p instanceof CATarget ? ((CATarget) p).getEngineID() : p);
    }
    return sb.length() == 0 ? "/" : sb.toString();
  }

  /**
   * Inverse of toXMLResultPath, for the engines that define one.
   * @return the parameters of getCAResult, null if the path is not understood
   */
  public Object[] fromXMLResultPath(String xmlPath, EngineComputeHelper helper) {
    return null;
  }

  /** @return data type of this short name, -1 if unknown */
  public int getShortNametype(String shortName) {
    return -1;
  }

  /** @return short name of this data type, "" if unknown */
  public String getTypeShortName(int type) {
    return "";
  }

  // DISPLAY AND EXPORT ///////////////////////////////////////////////////////

  public CAResultBox getResultBox(Window parent, Document doc) {
    return new CAResultBox(parent, doc, this);
  }

  public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
    return new CmdExportCA(doc, this, writer);
  }

  /**
   * @return the command writing the results of several cases side by side, null for the engines
   * that cannot compare cases
   */
  public CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer, List<CaseAnalysis> cas, CATarget caTarget, ComputeType computeType) {
    return null;
  }

  // XML //////////////////////////////////////////////////////////////////////

  @Override
  public void writeExternalXML(IndentWriter out, boolean writeDefault) throws IOException {
    out.write("<" + XML_TAG);
    XMLUtils.writePropertyXML(out, "name", getName());
    XMLUtils.writePropertyXML(out, "engine", _engineID);
    XMLUtils.writePropertyXML(out, "type", _caseType);
    XMLUtils.writePropertyXML(out, "id", _caseID);
    if (_startComputing != null) {
      XMLUtils.writePropertyXML(out, "start", _startComputing.getTime());
    }
    if (_lastComputing != null) {
      XMLUtils.writePropertyXML(out, "last", _lastComputing.getTime());
    }
    if (_applVersion != null) {
      XMLUtils.writePropertyXML(out, "applversion", _applVersion);
    }
    if (_engineVersion != null) {
      XMLUtils.writePropertyXML(out, "engineversion", _engineVersion);
    }
    out.write(">\n");
    out.addIndent(1);
    getParams().writeExternalXML(out, writeDefault);
    out.write("\n");
    out.addIndent(-1);
    out.write("</" + XML_TAG + ">");
  }

  /**
   * Reads the attributes of the case; its results are read back later (see loadEntity).
   */
  @Override
  public void readExternalXML(Map attribMap, XMLHelperReader helper) {
    setName((String) attribMap.get("name"));
    _caseType = (String) attribMap.get("type");
    Object id = attribMap.get("id");
    _caseID = id == null ? "" : id.toString();
    _startComputing = readDate(attribMap.get("start"));
    _lastComputing = readDate(attribMap.get("last"));
    _applVersion = (String) attribMap.get("applversion");
    _engineVersion = (String) attribMap.get("engineversion");
    _loaded = _lastComputing == null;
  }

  private static Date readDate(Object val) {
    return val == null ? null : new Date(Long.parseLong(val.toString()));
  }

  @Override
  public void fillAllCA_Rec(Collection<CaseAnalysis> cases) {
    cases.add(this);
  }
}
