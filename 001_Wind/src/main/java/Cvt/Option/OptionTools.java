/*
 * Holds one option property, identified by an object key and an id, with a default value and a
 * current value that starts as a copy of the default made through OptionsTools.cloneObject.
 * Equality and hashing use key, id and current value, ignoring the default. writeExternalXML emits
 * the option as an XML element, letting a profiler format the value as an attribute or as nested
 * content.
 */
package Cvt.Option;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionToolsProfiler;
import Util.IO.IndentWriter;

import java.io.IOException;

public class OptionTools implements OptionToolsInterface {
  /**
   * Ids starting with this prefix mark temporary options, as tested by isTmpOption.
   */
  public static final String TMP_OPTION_PREFFIX = "@";

  public String keyObj;
  public String keyID;
  
  public Object defValue;

  public Object value;
  

  
  short flag;

  public OptionTools() {
  }

  public OptionTools(String obj, String ID, Object defVal) {
    this.keyObj = obj;
    this.keyID = ID;
    this.defValue = defVal;
    this.value = OptionsTools.cloneObject(defVal);
    this.flag = 0;
  }

  /**
   * Two null values count as equal; an object of another type falls back to the inherited equals.
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }

    if (obj instanceof OptionTools) {
      OptionTools other = (OptionTools) obj;
      if (!other.keyObj.equals(this.keyObj)) {
        return false;
      }
      if (!other.keyID.equals(this.keyID)) {
        return false;
      }
      if (this.value != null && other.value != null) {
        return other.value.equals(this.value);
      }
      return this.value == null && other.value == null;
    }
    return super.equals(obj);
  }

  /**
   * Combines the same three fields equals compares, so equal objects hash alike.
   */
  public int hashCode() {
    int h = keyObj == null ? 0 : keyObj.hashCode();
    h = 31 * h + (keyID == null ? 0 : keyID.hashCode());
    return 31 * h + (value == null ? 0 : value.hashCode());
  }

  /**
   * Replaces both values with the results of cloneObject; returns null if super.clone throws.
   */
  public OptionTools clone() {
    try {
      OptionTools clone = (OptionTools) super.clone();
      clone.defValue = OptionsTools.cloneObject(this.defValue);
      clone.value = OptionsTools.cloneObject(this.value);
      return clone;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }


  /**
   * Requires the exact class of the default, so a subclass or null is rejected; e.g. default
   * Integer 5 refuses Long 5L, and with assertions on a refusal throws AssertionError.
   */
  public boolean setProperty(Object val) {
    if (val != null && val.getClass() == this.defValue.getClass()) {
      this.value = val;
      return true;
    }
    assert false : "expected " + this.defValue.getClass() + " was " + (val == null ? "null" : val.getClass()) + " for " + getKey() + "$" + getID();
    return false;
  }

  public Object getProperty() {
    return this.value;
  }

  public boolean isDefaultValue() {
    if (defValue == null) {
      return value == null;
    }
    return defValue.equals(value);
  }

  public Object getDefValue() {
    return this.defValue;
  }


  public boolean concernProperty(String key, String ID) {
    return this.keyObj.equals(key) && this.keyID.equals(ID);
  }

  public String getKey() {
    return this.keyObj;
  }

  public String getID() {
    return this.keyID;
  }

  public boolean isTmpOption() {
    return keyID != null && keyID.startsWith(TMP_OPTION_PREFFIX);
  }


  /**
   * Unless writeDefaultValue is set, returns false without writing when exactly one of default and
   * value is null, or when they are equal; two nulls are still written.
   */
  public boolean writeExternalXML(IndentWriter out, OptionsTools opts, OptionToolsProfiler prof, boolean writeDefaultValue) throws IOException {
    if (!writeDefaultValue) {
      if (defValue == null ^ value == null) {
        return false;
      }
      if (defValue != null && defValue.equals(value)) {
        return false;
      }
    }
    out.write("<");
    out.write(opts.getOptionEntityName());
    out.write(" key=\"");
    out.write(this.keyObj);
    out.write("\" id=\"");
    out.write(this.keyID);
    out.write("\" ");
    if (prof.isNullableProperty()) {
      out.write("type=\"");
      out.write(prof.getType().name());
      out.write("\" ");
    }

    String valStr = prof.writeProfileXML(this.value);
    // Simple values become a self-closing value attribute; complex ones are written indented
    // between opening and closing tags.
    if (!prof.isComplexeProperty()) {
      out.write("value=\"");
      out.write(valStr);
      out.write("\"/>");
    }
    else {
      out.write(">\n");
      out.addIndent(1);

      out.write(valStr);
      out.addIndent(-1);

      out.write("</");
      out.write(opts.getOptionEntityName());
      out.write(">");
    }
    return true;
  }

  public String toString() {
    return String.valueOf(this.value);
  }
}
