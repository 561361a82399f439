package Computation.Case;

import Computation.ComputeType;

import Cvt.Document;
import Cvt.Import.DocumentProvider;

import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Case analysis keeping its results by compute type then by target, and a copy of the computed
 * document in its files.
 */
public abstract class DefaultCaseAnalysis extends CaseAnalysis {

  public static final String FILE_DOC = "Doc";

  /** Results by compute type, then by target (a null target for the results over all targets). */
  private final Map<ComputeType, Map<CATarget, CAResult<?>>> _results = new LinkedHashMap<>();
  private Document _computedDoc;

  @Override
  public void copy(CaseAnalysis src) {
    super.copy(src);
    _results.clear();
    if (src instanceof DefaultCaseAnalysis) {
      ((DefaultCaseAnalysis) src)._results.forEach((k, v) -> _results.put(k, new LinkedHashMap<>(v)));
      _computedDoc = ((DefaultCaseAnalysis) src)._computedDoc;
    }
  }

  @Override
  public void addResult(CAResult caResult) {
    _results.computeIfAbsent(caResult.getComputeType(), k -> new LinkedHashMap<>()).put(caResult.getTarget(), caResult);
  }

  /**
   * @param params data type (not used), compute type, target
   */
  @Override
  @SuppressWarnings("rawtypes")
  public CAResult getCAResult(Object... params) {
    if (params.length < 3) {
      return null;
    }
    Map<CATarget, CAResult<?>> byTgt = _results.get((ComputeType) params[1]);
    return byTgt == null ? null : byTgt.get((CATarget) params[2]);
  }

  @Override
  public void removeTarget(int dataType, CATarget target) {
    super.removeTarget(dataType, target);
    for (Map<CATarget, CAResult<?>> byTgt : _results.values()) {
      byTgt.remove(target);
    }
  }

  @Override
  public void clearResults() {
    super.clearResults();
    _results.clear();
  }

  @Override
  public boolean isWithResult() {
    return super.isWithResult() || !_results.isEmpty();
  }

  /**
   * Keeps a copy of the document being computed in the files of this case.
   * @throws GrifRuntimeException when the copy can not be written
   */
  public void writeDocFiles(Document doc) {
    File file = getFile(FILE_DOC);
    try {
      doc.writeDocument(file);
      _computedDoc = null;
    } catch (Exception e) {
      throw new GrifRuntimeException(e);
    }
  }

  @Override
  public boolean isWithComputedDoc() {
    return _computedDoc != null || existFile(FILE_DOC);
  }

  /**
   * Reads (once) the copy of the computed document.
   */
  @Override
  public Document getComputedDoc() {
    if (_computedDoc == null && existFile(FILE_DOC)) {
      GRIFMessages msgs = new GRIFMessages();
      _computedDoc = DocumentProvider.readDoc(getFile(FILE_DOC), DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false, null);
      if (msgs.containsErrors()) {
        Loggeur.log(Loggeur.WARNING, msgs.getFullMessage());
      }
    }
    return _computedDoc;
  }

  @Override
  public void clearFiles() {
    super.clearFiles();
    _computedDoc = null;
  }
}
