/*
 * Edits a two-column table that maps attribute names to external field names, stored as text in
 * the connection's properties under "cst.attmap". copyToCtrl parses that text with stringToAttMap
 * into a DBAttMappingModel. copyFromCtrl validates every row and then writes the table back
 * through getMap, which collects the current rows into a map before it is converted to a string.
 */
package Plugins.DBCst.Table;

import Cvt.Att.AttDomain;
import Cvt.Att.GRIFAttributes;
import Cvt.Att.GRIFAttributesDefine;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanelSimple;
import Cvt.Util.Swing.table.CvtJXTablePanelSimpleActions;

import Plugins.DBCst.Box.ConnDBPanelAbstract;

import Util.Exception.DialogException;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

public class DBPanelTabMapAttribut extends CvtJXTablePanelSimple
{
	private final ConnDBPanelAbstract conn;
	
	public DBPanelTabMapAttribut(final ConnDBPanelAbstract conn) {
		this.conn = conn;
	}
	
	@Override
	public void doCreate()
	{
		setKeyTitle("DB_ATT_MAP_TITLE");
		setWithInfoBottom(false);
		setWithButtons(true);
		
		// The add-row and delete-row actions reach the table through this::getTable and are
		// registered before super.doCreate(). The preferred viewport size is set only after that
		// call.
		final CvtJXTablePanelSimpleActions actions = new CvtJXTablePanelSimpleActions(this::getTable);
		addAction(1, actions.createAddRowAction());
		addAction(1, actions.createDelRowAction());
		
		super.doCreate();
		
		getTable().setPreferredScrollableViewportSize(new Dimension(200,75));
	}
	
	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();
		
		final DBAttMappingModel tableModel = new DBAttMappingModel(conn.getDoc());
	
		final String attMapString = conn.properties.getProperty("cst.attmap");
		LinkedHashMap<String, String> map = stringToAttMap(attMapString);
		
		map.forEach(tableModel::addRow);
		
		setModel(tableModel);
	}
	
	/**
	 * Parses text of the form "{key=value, key=value}". Example: "{a=x, b=y}" loses its braces,
	 * splits on commas into "a=x" and " b=y", and yields a→x, b→y. Keys are trimmed but values are
	 * not, so "{a= x}" maps a to " x". An entry without "=" maps to "", and a repeated key keeps
	 * its first value. Null, blank, "{}" or text not wrapped in braces each give an empty map.
	 */
	public static LinkedHashMap<String, String> stringToAttMap(String attMapString) {
		if (attMapString == null || attMapString.isBlank() || attMapString.equals("{}"))
			return new LinkedHashMap<String, String>();
		if (attMapString.startsWith("{") && attMapString.endsWith("}")) {
			attMapString = attMapString.substring(1, attMapString.length() - 1);
			return Arrays.stream(attMapString.split(","))
					.map(def -> def.split("="))
					.collect(Collectors.toMap(
								(pair) -> pair[0].trim(),
								(pair) -> pair.length > 1 ? pair[1] : "",
								(v1, v2)->v1,
								LinkedHashMap::new));
		} else {
			return new LinkedHashMap<String, String>();
		}
	}
	
	@Override
	public void copyFromCtrl() throws DialogException
	{
		//verif table
		final CvtDefaultTableModel tableModel = (CvtDefaultTableModel) getModel();
		for(int rowIndex=0;rowIndex<tableModel.getRowCount();rowIndex++)
		{
			// Each row is checked in order: attribute name, then field name, then the
			// predefined-attribute rule, then uniqueness. Where the code does so, the first
			// failure selects the offending cell and opens it for editing. Any failure throws
			// before the property is written.
			if(tableModel.getValueAt(rowIndex, DBAttMappingModel.COL_ATT_GRIF)==null || tableModel.getValueAt(rowIndex, DBAttMappingModel.COL_ATT_GRIF).equals("")){
				getTable().requestFocus();
				getTable().changeSelection(rowIndex, 0, false, false);
				getTable().editCellAt(rowIndex, 0);
				throw new DialogException("Attributs must be defined",this);
			}
			if(tableModel.getValueAt(rowIndex, DBAttMappingModel.COL_ATT_EXTERNE)==null || tableModel.getValueAt(rowIndex, DBAttMappingModel.COL_ATT_EXTERNE).equals("")){
				getTable().requestFocus();
				getTable().changeSelection(rowIndex, 1, false, false);
				getTable().editCellAt(rowIndex, 1);
				throw new DialogException("Field name must be defined",this);
			}
			
			// Predefined attributes
			for (final GRIFAttributes.PredefinedAttr att : GRIFAttributes.PredefinedAttr.values())
			{
				final GRIFAttributesDefine def = att.getDefine();
				// A name equal to a predefined attribute is accepted only if that attribute has
				// the STRING domain and lists CST among its data types.
				if(def.getName().equals(tableModel.getValueAt(rowIndex, DBAttMappingModel.COL_ATT_GRIF).toString()))
				{
					// Domain and data types must match
					if(!def.getDomain().equals(AttDomain.STRING) || !def.getDataTypes().contains(DataTypes.CST)){
						throw new DialogException("Predefined attribut can't be use without the good domaine and data types",this);
					}
				}
			}
			
			// Verification attribut unique
			for(int rowIndex2=rowIndex+1;rowIndex2<tableModel.getRowCount();rowIndex2++)
				if(tableModel.getValueAt(rowIndex, DBAttMappingModel.COL_ATT_GRIF).equals(tableModel.getValueAt(rowIndex2, DBAttMappingModel.COL_ATT_GRIF)))
				{
					// Each row is compared only with the rows after it, so a duplicate pair is
					// reported once, at its earlier row, which is the one selected.
					getTable().requestFocus();
					getTable().changeSelection(rowIndex, 0, false, false);
					getTable().editCellAt(rowIndex, 0);
					throw new DialogException("Attributs can't be affected multiple time",this);
				}
		}
		
		conn.properties.setProperty("cst.attmap", CvtJXTable.convertModelObjectToString(getMap(),true));
	}
	
	// ************************
	// Acces donnees
	// ************************
	public HashMap<String, String> getMap()
	{
		// Keys are attribute names and values are field names. A repeated name would overwrite an
		// earlier entry, but copyFromCtrl rejects duplicates before calling this.
		final HashMap<String, String> ret = new HashMap<>();
		for(int rowIndex=0;rowIndex<getModel().getRowCount();rowIndex++)
		{
			ret.put(getModel().getValueAt(rowIndex, DBAttMappingModel.COL_ATT_GRIF).toString(), getModel().getValueAt(rowIndex, DBAttMappingModel.COL_ATT_EXTERNE).toString());
		}
		return ret;
	}
	
}
