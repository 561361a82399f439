/*
 * Writes a single scale measure as XML. startElement builds the measure opening tag, with type and
 * system attributes, in the inherited intermediate builder, while measured values passed to
 * playValue are discarded. All figures come from the AlbiResultScale given at construction and are
 * written by endDocument straight to the writer: four generic statistics, then the sojourn times
 * per interval, then the closing tags and a flush. Sojourn times use a compact SIL attribute form
 * when the intervals exactly match the PFD or PFH reference scale and hold no sensitivity result,
 * and a detailed list per interval otherwise.
 */
package Bool.Computation.Formats;

import Bool.Computation.BDDScaleInterval;

import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;
import Util.Xml.XMLEscape;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiResultMagn;
import com.draririo.albizia.api.AlbiResultScale;
import com.draririo.albizia.api.AlbiWriter;

import java.io.IOException;

/**
 * Prints scale computation results in XML format.
 */
@SuppressWarnings("nls")
public class BDDResultPrinterXMLScale extends BDDResultPrinter
{
  AlbiResultScale _scaleResult;

  /**
   * Constructs a results printer which writes results to the given writer.
   * 
   * @param writer
   *          the output writer
   * @param scaleResult
   *          the scale result to print
   * @param optHideLines
   * @param firstIdxQuant
   * @param lastIdxQuant
   */
  public BDDResultPrinterXMLScale(AlbiWriter writer, AlbiResultScale scaleResult, boolean optHideLines, int firstIdxQuant, int lastIdxQuant)
  {
    super(writer, optHideLines, firstIdxQuant, lastIdxQuant);
    _scaleResult = scaleResult;
  }

  public void startDocument() throws IOException
  {
    _writer.append("<measures>").appendCR();
  }

  /**
   * Annonce a l'objet courant le debut d'ecriture d'un element.
   * 
   * @param element
   *          l'identifiant de l'element a ecrire.
   */
  @Override
  public void startElement(String element, Object param) throws IOException
  {
    super.startElement(element, param);
    if (element.equals("Magnitude"))
    {
      // The tag is left open; the System start adds its attribute and closes it with '>', so
      // Magnitude has to start before System.
      _intermediateStringBuilder.append("<measure scale='true'");
      _intermediateStringBuilder.append(" type='");
      _intermediateStringBuilder.append(XMLEscape.toXML(param.toString()));
      _intermediateStringBuilder.append("'");
    }
    else if (element.equals("System"))
    {
      _intermediateStringBuilder.append(" system='");
      _intermediateStringBuilder.append(XMLEscape.toXML(param.toString()));
      _intermediateStringBuilder.append("'");
      _intermediateStringBuilder.append(">").append(Resources.CR);
    }
    else if (element.equals("Time"))
    {}
  }

  /**
   * Les resultats mesures sont ignores ; seul le resume de l'echelle est ecrit.
   * 
   * @param result
   *          un resultat mesure calcule.
   */
  @Override
  public void playValue(AlbiResultMagn result) throws IOException
  {}

  /**
   * Annonce a l'objet courant la fin de l'ecriture de tous les resultats.
   */
  public void endDocument() throws IOException
  {
    _writer.append("  <generic name='min'");
    // printResultMagn returns false when it wrote only attributes, so the element self-closes;
    // true means child content was written and a closing tag is needed. The order here is min,
    // mean, max, sum.
    if (!printResultMagn(_scaleResult.getMinValue(), _writer))
    {
      _writer.append("/>").appendCR();
    }
    else
    {
      _writer.append("  </generic>").appendCR();
    }
    _writer.append("  <generic name='mean'");
    if (!printResultMagn(_scaleResult.getMeanValue(), _writer))
    {
      _writer.append("/>").appendCR();
    }
    else
    {
      _writer.append("  </generic>").appendCR();
    }
    _writer.append("  <generic name='max'");
    if (!printResultMagn(_scaleResult.getMaxValue(), _writer))
    {
      _writer.append("/>").appendCR();
    }
    else
    {
      _writer.append("  </generic>").appendCR();
    }
    _writer.append("  <generic name='sum'");
    if (!printResultMagn(_scaleResult.getSumValue(), _writer))
    {
      _writer.append("/>").appendCR();
    }
    else
    {
      _writer.append("  </generic>").appendCR();
    }    
    // Written after the generics and inside the measure element that startElement opened.
    printSojournTimes();
    _writer.append("</measure>").appendCR();
    _writer.append("</measures>").appendCR();
    _writer.flush();
  }

  private void printSojournTimes() throws IOException
  {
    //  Si le tableau ne comprends que des valeurs et pas d'esperances de sensibilites    
     boolean withTries = containsSensitivityResults();
    // PFD is tested first, so it wins if both matched. Any sensitivity result forces the detailed
    // form.
    if (!withTries && isPFDInterval(_scaleResult))
    {
      printSILSojournTimes(false);
    }
    else if (!withTries && isPFHInterval(_scaleResult))
    {
      printSILSojournTimes(true);
    }
    else
    {
      printDetailedSojournTimes();
    }
  }

  private void printSILSojournTimes(boolean pfh) throws IOException
  {
    if (pfh)
    {
      _writer.append("  <sojourn-times-pfh ");
    }
    else
    {
      _writer.append("  <sojourn-times-pfd ");
    }
    // SIL goes from 0 to 4 and reads interval 4 - sil, so SIL0 is interval 4 and SIL4 is interval
    // 0. Zero shares are left out: shares 0, 0.1, 0.9, 0, 0 for intervals 0..4 give only SIL2
    // (0.9) and SIL3 (0.1).
    for (int sil = 0; sil <= 4; sil++)
    {
      double silIpc = this.getPercentOfTime(4 - sil);
      if (silIpc != 0.0)
      {
        _writer.append("SIL");
        _writer.append(String.valueOf(sil));
        _writer.append("=\'");
        _writer.append(this.getFormater().format(silIpc));
        _writer.append("\' ");
      }
    }
    _writer.append("/>").appendCR();
  }

  private void printDetailedSojournTimes() throws IOException
  {
    _writer.append("  <sojourn-times>").appendCR();
    int nbrScale = _scaleResult.getNbrScale();
    // Walks the intervals from last to first, the same order as the SIL form.
    for (int i = nbrScale - 1; i >= 0; i--)
    {
      _writer.append("    <sojourn-time name=\'");
      _writer.append(XMLEscape.toXML(_scaleResult.getNameOfScaleAt(i)));
      _writer.append("\' min-borne=\'");
      _writer.append(_scaleResult.getMinOfScaleAt(i));
      _writer.append("\' min-include=\'");
      _writer.append(_scaleResult.isIncludedMinOfScaleAt(i) ? "true" : "false");
      _writer.append("\' max-borne=\'");
      _writer.append(_scaleResult.getMaxOfScaleAt(i));
      _writer.append("\' max-include=\'");
      _writer.append(_scaleResult.isIncludedMaxOfScaleAt(i) ? "true" : "false");
      _writer.append("\'");
      AlbiResultMagn result = _scaleResult.getValueOfScaleAt(i);
      // The pc attribute is built first and handed to printResultMagn, so it lands inside the tag
      // next to the result's own attributes.
      StringBuffer percent = new StringBuffer();
      percent.append(" pc=\'");
      percent.append(this.getFormater().format(this.getPercentOfTime(i)));
      percent.append("\'");
      if (!printResultMagn(result, percent.toString(), _writer))
      {
        _writer.append("/>").appendCR();
      }
      else
      {
        _writer.append("    </sojourn-time>").appendCR();
      }
    }
    _writer.append("  </sojourn-times>").appendCR();
  }

  private boolean containsSensitivityResults()
  {
    int nbrScale = _scaleResult.getNbrScale();
    for (int i = nbrScale - 1; i >= 0; i--)
    {
      // Any interval with a sensitivity result gives true; an empty scale gives false.
      if (_scaleResult.getValueOfScaleAt(i).isSensibilityResult())
      {
        return true;
      }
    }
    return false;
  }

  private double getPercentOfTime(int intervalIdx)
  {
    AlbiResultMagn result = _scaleResult.getValueOfScaleAt(intervalIdx);
    if (result.isSensibilityResult())
    {
      // Returns a fraction of the mission duration, not a percentage: 250 over a mission of 1000
      // gives 0.25. Sensitivity results use their mean in place of the plain value.
      return result.getSensibilityMean() / _scaleResult.getMissionDuration();
    }
    return result.getValue() / _scaleResult.getMissionDuration();
  }

  private boolean isPFDInterval(AlbiResultScale scaleResult)
  {
    return equals(scaleResult, BDDScaleInterval.getPFDIntervals());
  }

  private boolean isPFHInterval(AlbiResultScale scaleResult)
  {
    return equals(scaleResult, BDDScaleInterval.getPFHIntervals());
  }

  private boolean equals(AlbiResultScale scaleResult, WithNamedIntervals refIntervals)
  {
    int nbScales = scaleResult.getNbrScale();
    // A match needs the same count and, at every index, identical bounds (compared with !=, no
    // tolerance) and identical inclusion flags.
    if (nbScales != refIntervals.getIntervalSize())
    {
      return false;
    }
    for (int i = 0; i < nbScales; i++)
    {
      NamedInterval refInterval = refIntervals.getInterval(i);
      if (refInterval.getMin() != scaleResult.getMinOfScaleAt(i))
      {
        return false;
      }
      if (refInterval.getMax() != scaleResult.getMaxOfScaleAt(i))
      {
        return false;
      }
      if (refInterval.isMinIncluded() != scaleResult.isIncludedMinOfScaleAt(i))
      {
        return false;
      }
      if (refInterval.isMaxIncluded() != scaleResult.isIncludedMaxOfScaleAt(i))
      {
        return false;
      }
    }
    return true;
  }

}
