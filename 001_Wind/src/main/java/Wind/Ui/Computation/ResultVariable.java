/*
 * Immutable result variable made of a kind, an index and an optional log, whose label and tip come
 * from resource strings or from the log's displayed name.
 */
package Wind.Ui.Computation;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;

public record ResultVariable(ResVarEnum resVarEnum, int indice, Logical log) {
  public ResultVariable(ResVarEnum resVarEnum, int indice, Logical log) {
    this.resVarEnum = resVarEnum;
    this.indice = indice;
    this.log = log;
    // Index limits depend on the log type: above 18 for failure-mode logs or above 10 for
    // preventive-maintenance logs throws, e.g. indice 19 with a failure-mode log; other log types
    // are not checked.
    if ((log instanceof WLogFailureMode && indice > 18) ||
      (log instanceof WLogPreventiveMaintenance && indice > 10)) {
      throw new NoResultException("Out of bounds variable id");
    }
  }
  
  public ResultVariable(ResVarEnum key) {
    this(key, 0, null);
  }
  
  public String getLabel() {
    // Falls back to the resource text when there is no log or indice is 0 or less; otherwise the
    // log's displayed name is used.
    return (this.log == null || indice <= 0)
           ? (ResCvt.getString(resVarEnum.getResKey())) : log.getDisplayedName();
  }
  
  public String getTips() {
    return (this.log == null || indice <= 0)
           ? (ResCvt.getString(resVarEnum.getResTipKey())) : log.getDisplayedName();
  }
}
