package Cvt.Courbe;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.Action.ActionStoppable;
import Util.IO.IndentWriter;
import Util.Math.CvtUnit;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JDialog;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYSeries;
import org.xml.sax.SAXParseException;

/**
 * Any kind of curve that might be added to the model with effect.
 */
public interface CourbeData {

	public static final String BASE_NAME = "Curve";

	// ////////////METHODS POUR L'INTERFACE UTILISATEUR/////////////////
	/**
	 * Get Base name of paramters
	 * 
	 * @return new name of parameter
	 */
	public String getNewName(long nextID);

	/**
	 * Get ID
	 * 
	 * @return the ID in model
	 */
	public long getID();

	/** Set the ID */
	public void setID(long id);

	/**
	 * Get the key. Used by graphic style
	 * 
	 * @return String which define the key data
	 */
	public String getTypeKey();

	/**
	 * Get Name of data. Ex: Cinetics, Catalyse
	 * 
	 * @return String which define the nane data
	 */
	public String getTypeName();

	/**
	 * Get resume of the curve parameter
	 * 
	 * @return resume of data
	 */
	public String getResume();

	/**
	 * Get name of parameters
	 * 
	 * @return legend of parameter
	 */
	public String getLegende();

	/** Set the legend */
	public void setLegend(String legend);

	/**
	 * Set the doc reference (Used in load process)
	 * 
	 * @param doc
	 */
	public void setDoc(Document doc);

	/**
	 * Clone the curve
	 * 
	 * @return new curve object
	 */
	public CourbeData clone();

	// ////////////METHODS POUR L'ACTION UTILISATEUR/////////////////

	/**
	 * Launch edition of data in function of the type of data
	 */
	public boolean edit(JDialog frame);

	/**
	 * A false result makes the controller's verify show an error or a warning that names this
	 * curve.
	 */
	public boolean verify();

	/**
	 * Launch refresh process with data in a string buffer, command line
	 * launch... Must be Call from TaskRefresh
	 * 
	 * @param errorMessage
	 *            : buffer for launch error message
	 * @return action launch in thread (not null)
	 */
	public ActionStoppable refresh(final StringBuffer errorMessage)
			throws IOException, InterruptedException;

	/**
	 * Parse result after refresh
	 * 
	 * @param processOutputResult
	 *            : buffer for the output result
	 */
	public void parseResult(StringBuffer processOutputResult) throws IOException;

	// ////////////METHODS POUR LES VARAIBLES SPECIFIQUES/////////////////

	/**
	 * Write the Control parameters in the writer output stream.
	 * 
	 * @param out
	 *            output stream where to write fields
	 * @throws IOException
	 *             propagate exceptions and occurred in the method
	 */
	public void writeExternalXML(IndentWriter out, final Boolean paramOnly,
			final File sourceFile) throws IOException;

	/**
	 * Read the delegate parameter. Method called during after reading xml.
	 * 
	 * @param map
	 *            Map parameter name,value
	 * @param xmlReader
	 *            Reader of xml
	 * @throws SAXParseException
	 *             propagate exceptions and occurred in the method
	 */
	public void readExternalXML(Map map,
			XMLHelperReader xmlReader) throws SAXParseException;

	public void processXMLParam(Map map,
			XMLHelperReader xmlReader) throws SAXParseException;

	public File getMemorizedOutput();

	/**
	 * Called by the controller after its XML has been read.
	 */
	public void initialize();

	public XYSeries getXYSeries(CvtUnit logicalUnitX, CvtUnit logicalUnitY,
			boolean logPlotX, boolean logPlotY, final TreeSet<Double> allXCathegories);
	public XYIntervalSeries getIntervalSeries(CvtUnit logicalUnitX, CvtUnit logicalUnitY,
			boolean logPlotX, boolean logPlotY, final TreeSet<Double> allXCathegories);
	/**
	 * Each call makes a new key object whose text is the current legend.
	 */
	default Comparable getSeriesKey(){
		return new Comparable() {			
			@Override
			public int compareTo(Object o) {
				// hashCode is not overridden, so keys are compared by their identity hash; two
				// keys from one curve are different objects.
				return hashCode()-o.hashCode();
			}
			
			@Override
			public String toString(){
				// The legend is read when toString is called, so the text follows later changes to
				// the legend.
				return getLegende();
			}
		};
	}

	public void fillCathegoryDataSet(DefaultCategoryDataset dataSet,
			CvtUnit logicalUnitX, boolean logPlotX, boolean logPlotY,
			final TreeSet<Double> allXCathegories, int nbReversedTrue);

	public CvtUnit getDomainUnit();

	public CvtUnit getRangeUnit();

	public boolean isWithStdDev();

	public Double getFisrtRange(CvtUnit convertUnit);

	public Double getLastRange(CvtUnit convertUnit);
	
	public List<GenericValue> getGenerics();
	
	public GenericValue getGeneric(String name);
	
	public void computeGenerics(CvtUnit rangeUnit);

}
