/*
 * Specializes the option container with the XML entity names caparam-options and caparam-option,
 * and clones by filling a new instance through cloneKey(clone, null).
 */
package Computation.Case;

import Cvt.Option.OptionsTools;

public class CAOptionsTools extends OptionsTools {


  @Override
  public String getOptionsEntityName() {
    return "caparam-options";
  }

  @Override
  public String getOptionEntityName() {
    return "caparam-option";
  }

  @Override
  public CAOptionsTools clone() {
    CAOptionsTools clone = new CAOptionsTools();
    this.cloneKey(clone, null);
    return clone;
  }

}
