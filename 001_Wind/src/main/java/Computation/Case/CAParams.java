/*
 * Holds the settings of an analytical computation: an option container, an optional set of model
 * modifiers and nested plugin data. The property, listener, profile, format and comparison methods
 * pass straight through to the wrapped CAOptionsTools, so they all act on that one container.
 * clone duplicates the three parts, writeExternalXML serializes them inside a caparams element,
 * and report turns the options and the modifiers into readable text.
 */
package Computation.Case;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Option.OptionTools;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionToolsProfiler;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.Getter;
import lombok.Setter;

import org.xml.sax.SAXException;

/**
 * Des paramètres utiles au calcul analytique.
 */
public class CAParams implements OptionsToolsInterface {

  /**
   * The single container that every delegated option call reaches; clone() replaces it in the copy
   * with a new CAOptionsTools produced by its own clone().
   */
  private CAOptionsTools optionsTools = new CAOptionsTools();
  @Getter @Setter private ModelModifiers modelModifiers;
  /**
   * Nested as plugin key, then a value, then Integer ids mapped to strings; the default outer
   * LinkedHashMap writes plugins in insertion order, while the order of the inner maps depends on
   * whatever map type was put in them.
   */
  @Getter @Setter private Map<String, Map<Object, Map<Integer, String>>> pluginsDatas = new LinkedHashMap<>();


  @Override
  public void addOptionsToolsListener(OptionsToolsListener listener) {
    optionsTools.addOptionsToolsListener(listener);
  }

  @Override
  public void removeOptionsToolsListener(OptionsToolsListener listener) {
    optionsTools.removeOptionsToolsListener(listener);
  }

  @Override
  public void defineProperty(String key, String id, Object val) {
    optionsTools.defineProperty(key, id, val);
  }

  @Override
  public void removeProperty(String key, String id) {
    optionsTools.removeProperty(key, id);
  }

  @Override
  public void setProperty(String key, String id, Object val) {
    optionsTools.setProperty(key, id, val);
  }

  @Override
  public Object getProperty(String key, String id) {
    return optionsTools.getProperty(key, id);
  }

  /**
   * Returns the OptionTools entry itself for keyid, not its value, so the caller can work on the
   * option object directly.
   */
  public OptionTools get(String keyid) {
    return optionsTools.getOptionTools(keyid);
  }

  @Override
  public boolean isProperty(String key, String id) {
    return optionsTools.isProperty(key, id);
  }

  @Override
  public double getFloatProperty(String key, String id) {
    return optionsTools.getFloatProperty(key, id);
  }

  @Override
  public long getLongProperty(String key, String id) {
    return optionsTools.getLongProperty(key, id);
  }

  /**
   * The options are cloned and the modifiers are cloned only when present, so a null modifiers
   * field stays null in the copy. The plugin map is copied with the LinkedHashMap copy
   * constructor, which copies only the outer level: the per-plugin maps are the same objects in
   * both instances, and changing one of them shows in both.
   */
  @Override
  public CAParams clone() {
    CAParams clone = new CAParams();
    clone.optionsTools = optionsTools.clone();
    if (this.modelModifiers != null) {
      clone.modelModifiers = modelModifiers.clone();
    }
    clone.pluginsDatas = new LinkedHashMap<>(this.pluginsDatas);
    return clone;
  }

  /**
   * Returns a copy of the option container only, without the modifiers or the plugin data.
   */
  public CAOptionsTools cloneoption() {
    return optionsTools.clone();
  }


  /**
   * Writes the parts in a fixed order: opening tag, options, modifiers if set, plugin data if any,
   * closing tag. Each addIndent(1) is matched by an addIndent(-1) before the closing tag, so the
   * indentation level is the same on exit as on entry.
   */
  public void writeExternalXML(IndentWriter out, boolean writeDefaultValues) throws IOException {
    out.write("<");
    out.write(CAPARAMS_TAG);
    out.write(">\n");
    out.addIndent(1);

    // writeDefaultValues affects only the options output; modifiers and plugin data ignore it.
    optionsTools.writeExternalXML(out, writeDefaultValues);

    // Ends the options block on its own line before any modifier or plugin output.
    out.write("\n");
    if (this.modelModifiers != null) {
      this.modelModifiers.writeExternalXML(out);
    }
    if (!this.pluginsDatas.isEmpty()) {
      this.writePluginsDatas(out);
    }


    out.addIndent(-1);
    out.write("</");
    out.write(CAPARAMS_TAG);
    // No newline follows the closing tag, so the caller decides what comes after it.
    out.write(">");
  }


  /**
   * Emits one plugindata element for each (plugin key, value) pair, each holding one self-closing
   * pluginress element per Integer/String entry. For example {"p": {v: {1: "a", 2: "b"}}} gives
   * one plugindata with key p and value v that contains two pluginress elements, with idlgg 1 and
   * 2. A plugin whose inner map is empty writes nothing.
   */
  private void writePluginsDatas(IndentWriter out) throws IOException {
    out.write("<");
    out.write(PLUGIN_DATAS_TAG);
    out.write(">\n");
    out.addIndent(1);

    for (Map.Entry<String,Map<Object,Map<Integer,String>>> entry :this.pluginsDatas.entrySet()) {
      final String pluginKey = entry.getKey();
      final Map<Object,Map<Integer,String>> mapValueToMapRess = entry.getValue();
      for (Map.Entry<Object,Map<Integer,String>> entry2 : mapValueToMapRess.entrySet()) {
        final Object value = entry2.getKey();
        final Map<Integer, String> ress = entry2.getValue();

        out.write("<");
        out.write(PLUGIN_DATA_TAG);
        XMLUtils.writePropertyXML(out, PLUGIN_DATA_KEY, pluginKey);
        XMLUtils.writePropertyXML(out, PLUGIN_DATA_VALUE, value);
        out.write(">\n");
        out.addIndent(1);

        // The Integer key goes out as idlgg and the string as ress.
        for (Map.Entry<Integer,String> entry3 : ress.entrySet()) {
          out.write("<");
          out.write(PLUGIN_DATA_RESS);
          XMLUtils.writePropertyXML(out, PLUGIN_DATA_IDLGG, entry3.getKey());
          XMLUtils.writePropertyXML(out, PLUGIN_DATA_RESS_VAL, entry3.getValue());
          out.write("/>\n");
        }


        out.addIndent(-1);
        out.write("</");
        out.write(PLUGIN_DATA_TAG);
        out.write(">\n");
      }

    }



    // Undoes the indent added at the start so the closing plugindatas tag lines up with its
    // opening tag.
    out.addIndent(-1);
    out.write("</");
    out.write(PLUGIN_DATAS_TAG);
    out.write(">\n");
  }


  /**
   * Element and property names used by the XML writers above.
   */
  public static final String CAPARAMS_TAG = "caparams";

  public static final String PLUGIN_DATAS_TAG = "plugindatas";
  public static final String PLUGIN_DATA_TAG = "plugindata";
  public static final String PLUGIN_DATA_KEY = "key";
  public static final String PLUGIN_DATA_RESS = "pluginress";
  public static final String PLUGIN_DATA_RESS_VAL = "ress";
  public static final String PLUGIN_DATA_IDLGG = "idlgg";
  public static final String PLUGIN_DATA_VALUE = "value";


  /**
   * Builds three parts in order: the localized options heading, the container's toString, then the
   * localized modifications heading followed by one line per modifier name from
   * ModelModifiers.getmodifiers.
   */
  public String report() {
    StringBuilder report = new StringBuilder();

    report.append(ResCvt.getString("GLOBAL_OPTIONS")).append("\n");
    report.append(optionsTools.toString()).append("\n");

    report.append(ResCvt.getString("DLG_BATCH_CASE_MODIFICATIONS_TITLE")).append("\n");
    List<DefaultModelModifier> modifies = ModelModifiers.getmodifiers(modelModifiers);
    for (DefaultModelModifier modifier : modifies) {
      report.append(modifier.getUserUnderstandableName()).append("\n");
    }
    return report.toString();
  }



  public void readExternalXML(Map attribMap, XMLVersionHandler helper) throws SAXException {
  }

  /**
   * Reads only the option values from attribMap into the container; modifiers and plugin data are
   * not touched by this call.
   */
  public void readOptionXML(Map<?, ?> attribMap, XMLVersionHandler helper) throws Exception {
    optionsTools.readExternalXML(attribMap, helper);
  }




  @Override
  public void addOptionToolsProfiler(Class clazz, OptionToolsProfiler profiler) {
    optionsTools.addOptionToolsProfiler(clazz, profiler);
  }

  @Override
  public void addOptionToolsProfiler(String key, String id, OptionToolsProfiler profiler) {
    optionsTools.addOptionToolsProfiler(key, id, profiler);
  }

  @Override
  public void readProfile(Properties prop) {
    optionsTools.readProfile(prop);
  }

  @Override
  public void writeProfile(Properties prop) {
    optionsTools.writeProfile(prop);
  }

  /**
   * Returns an OptionsTools limited to the requested keys, not a CAParams.
   */
  @Override
  public OptionsTools cloneKey(String... key) {
    return optionsTools.cloneKey(key);
  }

  /**
   * Compares the wrapped container, not this CAParams, with opts, so the result is whatever
   * OptionsTools.equals decides for that argument.
   */
  public boolean equalsOptions(OptionsToolsInterface opts) {
    return optionsTools.equals(opts);
  }

  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    optionsTools.compilFormat(lfc);
  }

  @Override
  public boolean equalsBut(OptionsToolsInterface optsToCompare, List<String> ids) {
    return optionsTools.equalsBut(optsToCompare, ids);
  }

  @Override
  public void copy(OptionsToolsInterface src, boolean updateExistingOnly) {
    optionsTools.copy(src, updateExistingOnly);
  }

  @Override
  public Map<Class, OptionToolsProfiler> getProfilers() {
    return optionsTools.getProfilers();
  }

  @Override
  public Map<String, OptionToolsProfiler> getKeyIDProfilers() {
    return optionsTools.getKeyIDProfilers();
  }

  @Override
  public Iterator<? extends OptionToolsInterface> iterator() {
    return optionsTools.iterator();
  }

  @Override
  public DigitsFormater getFormater() {
    return optionsTools.getFormater();
  }

  @Override
  public void defineProperties(OptionsToolsInterface src) {
    optionsTools.defineProperties(src);
  }
}
