/*
 * Streams time-indexed results as XML into the inherited intermediate builder, grouping
 * consecutive Time points under one measure element for each magnitude/system/component context.
 * startElement records the context objects and bumps a change counter. The first Time after a
 * context change opens a measure tag that carries the context as escaped attributes, and every
 * Time opens a pt element that endElement then closes. Ending a System appends min, max, mean and
 * sum generics before closing the measure; they come either from the last value given to playValue
 * or from the tries listener. startDocument and endDocument wrap everything in a measures root
 * written straight to the writer.
 */
package Bool.Computation.Formats;

import Util.Xml.XMLEscape;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiComputeIF;
import com.draririo.albizia.api.AlbiComputePr;
import com.draririo.albizia.api.AlbiResultMagn;
import com.draririo.albizia.api.AlbiResultTime;
import com.draririo.albizia.api.AlbiWriter;

import java.io.IOException;
import java.util.function.BiPredicate;

import lombok.Setter;

@SuppressWarnings("nls")
public class BDDResultPrinterXMLAraliaQ extends BDDResultPrinter
{
  /**
   * When null, generics come from _lastResult and zero values are dropped; otherwise they are
   * looked up per context and written through printResultMagn.
   */
  ResultTriesComputerTimes _triesListenerForGenerics;

  /**
   * Current context: set on the matching startElement and cleared on the matching endElement.
   * Their toString values become measure attributes, and printGenerics casts _magnitude to a
   * library magnitude type.
   */
  Object _magnitude = null;
  Object _system = null;
  Object _component = null;

  /**
   * Lombok generates setWithQuantileFunction; while it is null, forceAllQuantiles returns false.
   */
  @Setter
  private BiPredicate<String, Double> withQuantileFunction;

  public BDDResultPrinterXMLAraliaQ(ResultTriesComputerTimes triesListenerForGenerics, 
                                    AlbiWriter writer, boolean optHideLines, int firstIdxQuant, int lastIdxQuant)
  {
    super(writer, optHideLines, firstIdxQuant, lastIdxQuant);
    _triesListenerForGenerics = triesListenerForGenerics;
  }

  public void startDocument() throws IOException
  {
    _writer.append("<measures>").appendCR();
  }

  public void endDocument() throws IOException
  {
    _writer.append("</measures>").appendCR();
    _writer.flush();
  }
    
  /**
   * _idxChange counts context starts; _idxMemorise holds the count at which the open measure
   * started and is negated once that measure is closed. Trace: Magnitude then System start give
   * _idxChange 2. The first Time sees 2 != -1, opens a measure and stores 2. Later Times see 2 ==
   * 2 and only add points. Ending System turns it to -2, so the next context start (3) opens a
   * fresh measure.
   */
  int _idxChange = 0;
  int _idxMemorise = -1;

  @Override
  public void startElement(String element, Object param) throws IOException
  {
    super.startElement(element, param);
    if (element.equals("Magnitude"))
    {
      _magnitude = param;
      _idxChange++;
    }
    else if (element.equals("System"))
    {
      _system = param;
      _idxChange++;
    }
    else if (element.equals("Component"))
    {
      _component = param;
      _idxChange++;
    }
    else if (element.equals("Time"))
    {
      // A measure opens only when the context changed since the last opening, so successive Time
      // points share one element.
      if (_idxChange != _idxMemorise)
      {
        _idxMemorise = _idxChange;
        _intermediateStringBuilder.append("  <measure");
        if (_magnitude != null)
        {
          _intermediateStringBuilder.append(" type='");
          _intermediateStringBuilder.append(XMLEscape.toXML(_magnitude.toString()));
          _intermediateStringBuilder.append("'");
        }
        if (_system != null)
        {
          _intermediateStringBuilder.append(" system='");
          _intermediateStringBuilder.append(XMLEscape.toXML(_system.toString()));
          _intermediateStringBuilder.append("'");
        }
        if (_component != null)
        {
          _intermediateStringBuilder.append(" component='");
          _intermediateStringBuilder.append(XMLEscape.toXML(_component.toString()));
          _intermediateStringBuilder.append("'");
        }
        _intermediateStringBuilder.append(">").append(Resources.CR);
      }
      // The pt tag is left open, and endElement picks how it ends. param must be a Double, or the
      // cast throws ClassCastException.
      _intermediateStringBuilder.append("    <pt t='");
      _intermediateStringBuilder.append(String.valueOf(((Double) param).doubleValue()));
      // Kept for forceAllQuantiles, which tests it together with the system name.
      _currentTime = (Double)param;
      _intermediateStringBuilder.append("'");
    }
  }

  @Override
  public void endElement(String element, Object param) throws IOException
  {
    if (element.equals("Magnitude"))
    {
      _magnitude = null;
      // A positive value means a measure is open. Negating it lets the closing tag be written
      // once, so a later end event does not add a second one.
      if (_idxMemorise > 0)
      {                
        _idxMemorise *= -1;
        _intermediateStringBuilder.append("  </measure>").append(Resources.CR);
        reinitializeValues();
      }
    }
    else if (element.equals("System"))
    {
      // Generics are printed only when a System ends; ending a Magnitude or Component closes the
      // measure without them.
      if (_idxMemorise > 0)
      {
        _idxMemorise *= -1;
        printGenerics();
        _intermediateStringBuilder.append("  </measure>").append(Resources.CR);
        reinitializeValues();
      }
      // Cleared only after printGenerics, because that method reads _system.
      _system = null;
    }
    else if (element.equals("Component"))
    {
      _component = null;
      if (_idxMemorise > 0)
      {                
        _idxMemorise *= -1;
        _intermediateStringBuilder.append("  </measure>").append(Resources.CR);
        reinitializeValues();
      }
    }
    else if (element.equals("Time"))
    {
      // _fullTimeClosing comes from the superclass; when it is set, the pt carries child content
      // and needs an explicit closing tag.
      if (_fullTimeClosing)
      {
        _intermediateStringBuilder.append("    </pt>").append(Resources.CR);
      }
      else
      {
        _intermediateStringBuilder.append("/>").append(Resources.CR);
      }
    }
    super.endElement(element, param);
  }

  /**
   * Read by printGenerics only when no tries listener is set, so a playValue must come before the
   * System ends.
   */
  AlbiResultMagn _lastResult = null;

  @Override
  public void playValue(AlbiResultMagn result) throws IOException
  {
    super.playValue(result);
    _lastResult = result;
  }

  /**
   * Appends the min, max, mean and sum generic entries of the current measure.
   * 
   * @throws IOException 
   */
  private void printGenerics() throws IOException
  {
    // Writes the point the superclass held back, so it comes before the generics.
    if (_lastPtHidden)
    {
      writeLastPt(_intermediateStringBuilder);
      _intermediateStringBuilder.append(Resources.CR);
    }
    // Without a listener, a zero statistic is left out entirely.
    if (_triesListenerForGenerics == null)
    {
      double min = _lastResult.getMinValue();
      if (min != 0)
      {
        _intermediateStringBuilder.append("   <generic name='min' v='");
        _intermediateStringBuilder.append(getFormater().format(min));
        _intermediateStringBuilder.append("'/>").append(Resources.CR);
      }
    }
    else
    {            
      // With a listener, the result is looked up by magnitude and system, plus the component when
      // one is active. The cast is to the IF magnitude type when there is a component and to the
      // Pr type when there is none. printResultMagn returns true when it wrote nested content,
      // which then needs an explicit closing tag.
      _intermediateStringBuilder.append("  <generic name='min'");
      AlbiResultTime gene;
      if (_component != null)
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude, _system.toString(), _component.toString());
      }
      else
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude, _system.toString());
      }
      if (printResultMagn(gene.getMinValue(), _intermediateStringBuilder))
      {
        _intermediateStringBuilder.append("  </generic>").append(Resources.CR);
      }
      else
      {
        _intermediateStringBuilder.append("/>").append(Resources.CR);
      }
    }
    // The same pattern repeats for max, mean and sum, and each one queries the listener again.
    if (_triesListenerForGenerics == null)
    {
      double max = _lastResult.getMaxValue();
      if (max != 0)
      {
        _intermediateStringBuilder.append("   <generic name='max' v='");
        _intermediateStringBuilder.append(getFormater().format(max));
        _intermediateStringBuilder.append("'/>").append(Resources.CR);
      }
    }
    else
    {            
      _intermediateStringBuilder.append("  <generic name='max'");
      AlbiResultTime gene;
      if (_component != null)
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude, _system.toString(), _component.toString());
      }
      else
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude, _system.toString());
      }
      if (printResultMagn(gene.getMaxValue(),_intermediateStringBuilder))
      {
        _intermediateStringBuilder.append("  </generic>").append(Resources.CR);
      }
      else
      {
        _intermediateStringBuilder.append("/>").append(Resources.CR);
      }
    }
    if (_triesListenerForGenerics == null)
    {
      double mean = _lastResult.getMeanValue();
      if (mean != 0)
      {
        _intermediateStringBuilder.append("   <generic name='mean' v='");
        _intermediateStringBuilder.append(getFormater().format(mean));
        _intermediateStringBuilder.append("'/>").append(Resources.CR);
      }
    }
    else
    {            
      _intermediateStringBuilder.append("  <generic name='mean'");
      AlbiResultTime gene;
      if (_component != null)
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude, _system.toString(), _component.toString());
      }
      else
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude, _system.toString());
      }
      if (printResultMagn(gene.getMeanValue(),_intermediateStringBuilder))
      {
        _intermediateStringBuilder.append("  </generic>").append(Resources.CR);
      }
      else
      {
        _intermediateStringBuilder.append("/>").append(Resources.CR);
      }
    }
    if (_triesListenerForGenerics == null)
    {
      double sum = _lastResult.getSumValue();
      if (sum != 0)
      {
        _intermediateStringBuilder.append("   <generic name='sum' v='");
        _intermediateStringBuilder.append(getFormater().format(sum));
        _intermediateStringBuilder.append("'/>").append(Resources.CR);
      }
    }
    else
    {            
      _intermediateStringBuilder.append("  <generic name='sum'");
      AlbiResultTime gene;
      if (_component != null)
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude, _system.toString(), _component.toString());
      }
      else
      {
        gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude, _system.toString());
      }
      if (printResultMagn(gene.getSumValue(),_intermediateStringBuilder))
      {
        _intermediateStringBuilder.append("  </generic>").append(Resources.CR);
      }
      else
      {
        _intermediateStringBuilder.append("/>").append(Resources.CR);
      }
    }
  }
  
  @Override
  protected boolean forceAllQuantiles()
  {
    // _system must be non-null when this runs. For example, a function that tests time >= 100
    // forces all quantiles from the point at t=100 on, for the systems it accepts.
    return (withQuantileFunction != null) && (withQuantileFunction.test(_system.toString(),_currentTime));    
  }

}
