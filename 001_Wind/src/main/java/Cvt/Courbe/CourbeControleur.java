package Cvt.Courbe;

import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Courbe.line.CourbesStyleLine;
import Cvt.Courbe.line.CourbesStyleStep;
import Cvt.Courbe.line.CourbesStyleStepArea;
import Cvt.Courbe.pie.CourbesStylePie;
import Cvt.Courbe.scatter.CourbesStyleScatter;
import Cvt.Courbe.stackedbar.CourbesStyleStackedBar;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.FormatLogicals.RecupLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;
import Util.Swing.CvtOptionPane;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.xml.sax.SAXParseException;

/**
 * Controller of the curves of a chart.
 */
public class CourbeControleur extends LogicalUtil implements CompilFormater, WithNamedIntervals {

	/**
	 * Type value written as the t attribute of the util tag by writeAttributsXML.
	 */
	public static final String ID_XML = "cou"; // id xml
	public static final int INTERVAL_BETWEEN_PARTS = 6; // interval to add (for
														// GraphUtil)

	public static final String RIGHT = "RIGHT";
	public static final String LEFT = "LEFT";
	public static final String CENTER = "CENTER";
	/*
	 * Property set because a quantity as if redundancy ... so must NOT be
	 * saved in file!
	 */
	public static final String PROP_DEFAULT_MATRIX_INDEX = "$PROP_DEFAULT_MATRIX_INDEX";

	// //////////////////Static/////////////////////////
	/** GraphicsStyle's list. */
	private static ArrayList<CourbesStyle> availableStyle; // candidates de
															// styles

	// //////////////////Fields////////////////////////
	/** Datas. */
	protected List<CourbeData> _datas;

	/** Style of display. */
	protected CourbesStyle _style;

	/** Next curve ID. */
	protected long _nextID = 0;

	public static final String PROPERTY_SHOW_GENERIC = "dgene";
	public static final String PROPERTY_SHOW_TITLE = "dtitle";
	public static final String PROPERTY_TITLE = "Name";

	// //////////////////Static/////////////////////////
	static {
		// The order of this list is the order shown by getStyleList and the order in which
		// getStyle(String) searches for a match.
		availableStyle = new ArrayList<>();
		availableStyle.add(new CourbesStyleLine());
		availableStyle.add(new CourbesStyleBar());
		availableStyle.add(new CourbesStyleStackedBar());
		availableStyle.add(new CourbesStyleStep());
		availableStyle.add(new CourbesStyleStepArea());
		availableStyle.add(new CourbesStylePie());
		availableStyle.add(new CourbesStyleScatter());
	}

	// //////////////////Constructors//////////////////
	/** Intialize the Control. Provide empty name of control. */
	public CourbeControleur() {

		// Write here properties for global generique properties
		setProperty(PROPERTY_TITLE, "");

		setProperty(PROPERTY_SHOW_GENERIC, new CvtBool(true));
		setProperty(PROPERTY_SHOW_TITLE, new CvtBool(true));

		// Excluded from getComparableProperties, so its value never makes two controllers differ.
		setProperty(PROP_DEFAULT_MATRIX_INDEX, new CvtLong(0));

		// A new controller starts with no curves and a line style; clone relies on copy to replace
		// both.
		_datas = new ArrayList<CourbeData>();
		_style = new CourbesStyleLine();
	}

	/**
	 * @see Cvt.Logical#getDataType()
	 */
	public int getDataType() {
		return DataTypes.CURVE;
	}

	// //////////////////Clone/Copy////////////////////
	/**
	 * Clone this object.
	 * 
	 * @see Cvt.Logical#clone()
	 */
	public Logical clone() {
		CourbeControleur clone = new CourbeControleur();
		clone.copy(this);
		return clone;
	}

	/**
	 * Copy logical parameters given (in a flat mode).
	 * 
	 * @param src
	 *            Object to copy.
	 */
	public void copy(CourbeControleur src) {
		// _nextID is copied so curves added to the copy get IDs that follow on from the source's
		// IDs.
		super.copy(src);

		// copy fields
		_nextID = src._nextID;

		// Copy datas
		_datas = new ArrayList<CourbeData>();
		// Each curve and the style are cloned, so editing the copy leaves the source's curves and
		// style untouched.
		for (CourbeData data : src._datas) {
			_datas.add(data.clone());
		}

		// Copy the style
		_style = src.getStyle().clone();
	}

	/**
	 * Format Compilation.
	 * 
	 * @see Cvt.Logical.Logical#compilFormat(Cvt.Logical.Formater.FormatLogsCompiler)
	 */
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// The style options are compiled too, so the format logicals they reference are collected
		// along with the controller's own.
		getStyle().getOptions().compilFormat(lfc);
	}

	/**
	 * @see Cvt.Logical.Logical#updateData(Cvt.Logical.Logical)
	 */
	public boolean updateData(Logical logChg) {
		// Returns true only when logChg is among the logicals reached from this controller or its
		// style options.
		RecupLogicals logs = new RecupLogicals();
		compilFormat(logs);

		// Update if change in logical
		if (logs.getLogicals().contains(logChg)) {
			View vw = _doc.getAppl().getView();
			ToolGraph tg = _doc.getMediator().getGraph(this);
			// The clip area is added both before and after updateRessources, so the view repaints
			// the graph's area in both its old and new state.
			vw.addClipArea(tg);
			fireCourbeDataChanged();
			tg.updateRessources(null);
			vw.addClipArea(tg);
			vw.updateView();

			return true;
		}

		return false;
	}

	// ////////////////Generation of name////////////////////
	/**
	 * Get name of object. Used for name generation.
	 * 
	 * @see Cvt.Data#getBaseName()
	 * @see Cvt.ToolAddress#generateNames()
	 */
	public String getBaseName() {
		return "";
	}

	// //////////////////Getters/////////////////////
	/** Get data at index */
	public CourbeData getDataByIndex(int index) {
		return _datas.get(index);
	}

	/** Get data size */
	public int dataSize() {
		return _datas.size();
	}

	/** Colleciton of CourbesData */
	public List<CourbeData> getDatas() {
		return _datas;
	}

	/** Return true if controle is an empty */
	public boolean isEmpty() {
		return _datas.isEmpty();
	}

	// //////////Modifier///////////
	/**
	 * Change Model Style and CourbesData
	 */
	public void changeDataAndStyle(CourbesStyle style, List<CourbeData> datas) {

		// Delete the old links
		List<FormatLogicals> oldFormatLogicals = new ArrayList<FormatLogicals>();
		// The old users must be removed before _style and _datas are replaced, because
		// compilFormat walks the current style to find them.
		RecupFL oldFls = new RecupFL(oldFormatLogicals);
		compilFormat(oldFls);
		FormatLogicals.delUsers(oldFormatLogicals);

		// Add curve
		_style = style;
		_datas = datas;

		// calc _nextId
		for (CourbeData courbeData : datas) {
			final long id = courbeData.getID();
			assert style.getCourbeOptions(id) != null;
			// _nextID is never reset here, so it only grows. With _nextID 3 and curve IDs 0 and 5,
			// it ends at 6.
			_nextID = Math.max(_nextID, id);
		}
		_nextID += 1;

		// Fix the parent
		FormatLogCompilerFixParent fixParent = new FormatLogCompilerFixParent(false);
		fixParent.setParent(this);
		compilFormat(fixParent);

		// Reestablish the links
		List<FormatLogicals> newFormatLogicals = new ArrayList<FormatLogicals>();
		RecupFL newFls = new RecupFL(newFormatLogicals);
		compilFormat(newFls);
		FormatLogicals.addUsers(newFormatLogicals);

		// Refresh data
		fireCourbeDataChanged();
	}

	/**
	 * add a CourbeData
	 * 
	 * @param data
	 *            : courbedata to add
	 */
	public void addData(CourbeData data) {
		// Any ID already held by the curve is overwritten, so IDs given by this method are unique
		// within the controller.
		data.setID(_nextID);
		_datas.add(data);
		_nextID++;
		_style.addData(data);
	}

	public void addDataKeepingID(CourbeData data) {
		_datas.add(data);
		// The curve keeps its own ID and _nextID moves past it. With _nextID 2 and curve ID 7, it
		// becomes 8.
		_nextID = Math.max(_nextID, data.getID() + 1);
		_style.addData(data);
	}

	/**
	 * remove a courbe
	 * 
	 * @param data
	 */
	public boolean removeData(CourbeData data) {
		// The style is told about the removal even if the curve is not in the list; the return
		// value reports only the list removal.
		_style.removeData(data);
		return _datas.remove(data);
	}

	/**
	 * Remove the data at the given index
	 * 
	 * @param index
	 *            : Index of remove data
	 */
	public CourbeData removeDataByIndex(int index) {
		// The curve is read before removal so the style gets the same object. A bad index throws
		// before the style is touched.
		_style.removeData(_datas.get(index));
		return _datas.remove(index);
	}

	/**
	 * Move the data one place up in the list, to change the priority.
	 * 
	 * @param index
	 *            : Index of up the data
	 */
	public void upData(int index) {
		// List order sets curve priority and decides which curve getFirstWithNamedInterval finds.
		// Index 0 cannot move up.
		if (index > 0)
			_datas.add(index - 1, _datas.remove(index));
	}

	/**
	 * Move the data one place down in the list, to change the priority.
	 * 
	 * @param index
	 *            : Index of down the data
	 */
	public void downData(int index) {
		// The last curve cannot move down.
		if (index < (_datas.size() - 1))
			_datas.add(index + 1, _datas.remove(index));
	}

	public boolean isDisplayGenericData() {
		return ((CvtBool) getProperty(PROPERTY_SHOW_GENERIC)).Bool();
	}

	public void setDisplayGenericData(boolean genericData) {
		setProperty(PROPERTY_SHOW_GENERIC, new CvtBool(genericData));
	}

	public boolean isDisplayTitle() {
		return ((CvtBool) getProperty(PROPERTY_SHOW_TITLE)).Bool();
	}

	public void setDisplayTitle(boolean title) {
		setProperty(PROPERTY_SHOW_TITLE, new CvtBool(title));
	}

	/** Get the style of chart. */
	public CourbesStyle getStyle() {
		return _style;
	}

	/** Set the style. */
	public void setStyle(CourbesStyle style) {
		_style = style;
	}

	/** Get the title. */
	public String getTitle() {
		return getProperty(PROPERTY_TITLE).toString();
	}

	/** Set the title. */
	public void setTitle(String title) {
		setProperty(PROPERTY_TITLE, title);
	}

	// //////////Class Methods///////////
	/**
	 * Set document for this object.<br>
	 * <U>!!! WARNING !!!</U> use only to prepare real set of document.
	 * 
	 * @param doc
	 *            New associated document.
	 */
	public void setDocOnly(Document doc) {
		super.setDocOnly(doc);
		// The document is passed on to each curve, so curves loaded with the controller point to
		// the same document.
		for (CourbeData data : _datas) {
			data.setDoc(doc);
		}
	}

	// //////////NON XCTT METHODS///////////
	/**
	 * Initialize the logical's values post read of XML.
	 */
	public void initialize() {
		// Called after an XML read to let each curve set up its values.
		for (CourbeData data : _datas) {
			data.initialize();
		}
	}

	// //////////XML METHODS///////////
	/**
	 * Write the Control parameters in the writer output stream.
	 * 
	 * @param out
	 *            output stream where to write fields
	 * @throws IOException
	 *             propagate exceptions and occurred in the method
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {

		// add header
		out.write("<util ");
		// Only dtitle and dgene are written directly here; the title is not written in this
		// method.
		writeAttributsXML(out);
		out.write(">");
		out.write("\n");
		out.addIndent(1);

		// add class data items
		for (CourbeData data : _datas) {
			// Curves are written before the style options, inside a single util element.
			data.writeExternalXML(out, false, null);
			out.write("\n");
		}

		// add globale style's options
		_style.writeExternalXML(out);

		// add footer
		out.addIndent(-1);
		out.write("\n");
		out.write("</util>");
	}

	/**
	 * Write the specific attribute of the class. Fill in the tag document.
	 * 
	 * @param out
	 *            output stream where to write fields
	 * @throws IOException
	 *             propagate exceptions and occurred in the method
	 */
	protected void writeAttributsXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		out.write(" t=\"" + ID_XML + "\"");

		// Write true properties
		out.write(" dtitle=\"" + getProperty(PROPERTY_SHOW_TITLE).toString() + "\"");
		out.write(" dgene=\"" + getProperty(PROPERTY_SHOW_GENERIC).toString() + "\"");
	}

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
	public void readExternalXML(Map map, XMLHelperReader xmlReader) throws SAXParseException {
		super.readExternalXML(map, xmlReader);
		// Files with a base DTD version below 5 hold the title in a "title" attribute.
		if (xmlReader.getBaseDtdVersion() < 5) {
			String title = (String) map.get("title");
			if (title != null) {
				setTitle(title);
			}
		}
		// Any attribute value other than "true" turns the flag off.
		setDisplayGenericData(xmlReader.getAttribut(map, PROPERTY_SHOW_GENERIC).equals("true"));
		setDisplayTitle(xmlReader.getAttribut(map, PROPERTY_SHOW_TITLE).equals("true"));
	}

	public void fireCourbeDataChanged() {
		// The style may be null after setStyle(null), so refresh only when a style is set.
		if (_style != null) {
			_style.forceRefresh(_doc, this);
		}
	}

	/** ID of file model in application resources */
	public static String getDefaultModelName() {
		return "model-chart.xml";
	}

	/**
	 * Get the style from the key used in Format logical and d'IHM
	 */
	public static CourbesStyle getStyle(String key) {
		// The match ignores case. The shared instance from the static list is returned, not a
		// copy; null if no key matches.
		for (CourbesStyle style : availableStyle) {
			if (style.getKey().equalsIgnoreCase(key))
				return style;
		}
		return null;
	}

	/**
	 * Get the list of availableStyle (used by preference Page)
	 */
	public static Collection<CourbesStyle> getStyleList() {
		// The static list itself is returned, so changes made through it affect every caller.
		return availableStyle;
	}

	public void anonymise() {

		// Foreach data => clear...
		_datas.forEach(cd -> _style.removeData(cd));
		_datas.clear();
	}

	public final boolean verify() {

		// Loop on courbes
		for (int i = 0; i < _datas.size(); i++) {
			final CourbeData cd = _datas.get(i);
			if (!cd.verify()) {

				// Name given on curve
				String name = cd.getLegende();
				// The display name falls back from legend to resume, then to index plus translated
				// type name, for example "2 " plus the name for the third curve.
				if (name.isBlank()) {
					name = cd.getResume();
				}
				// ... or index and name of data
				if (name.isBlank()) {
					name = i + " " + ResCvt.getString(cd.getTypeName());
				}

				// A failing non-CourbeCA curve shows an error and stops the check. A failing
				// CourbeCA curve only shows a warning, and the loop continues.
				if (!(cd instanceof CourbeCA)) {
					CvtOptionPane.showMessageDialog(getDoc().getAppl().getCurrentModal(),
							MessageFormat.format(ResCvt.getString("DLG_COURBE_CONTROLEUR_VERIFIFY_ERROR"), name),
							ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					CvtOptionPane.showMessageDialog(getDoc().getAppl().getCurrentModal(),
							MessageFormat.format(ResCvt.getString("DLG_COURBE_CONTROLEUR_VERIFIFY_CA_ERROR"), name),
							ResCvt.getString("GLOBAL_ERROR"), JOptionPane.WARNING_MESSAGE);
				}
			}
		}

		return true;
	}
	
	@Override
	public NamedInterval getInterval(int idx) {
		// Intervals come from the first curve in list order that implements WithNamedIntervals.
		// With no such curve, there are no intervals.
		WithNamedIntervals first = getFirstWithNamedInterval();
		if(first==null) return null;
		return first.getInterval(idx);
	}

	@Override
	public int getIntervalSize() {
		WithNamedIntervals first = getFirstWithNamedInterval();
		if(first==null) return 0;
		return first.getIntervalSize();
	}
	
	private WithNamedIntervals getFirstWithNamedInterval() {
		for(CourbeData courbe : _datas) {
			if(courbe instanceof WithNamedIntervals) {
				return (WithNamedIntervals)courbe;
			}
		}
		return null;
	}
	
	@Override
	public Set<String> getComparableProperties () {
		Set<String> props = super.getComparableProperties();
		props.remove(PROP_DEFAULT_MATRIX_INDEX);
		return props;
	}
}
