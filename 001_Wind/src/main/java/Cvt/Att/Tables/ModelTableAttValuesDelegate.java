/*
 * Exposes the attributes that apply to a set of logical data types as extra columns of a parent
 * logical table, one column per attribute and one row per parent row. init() collects the
 * attributes from the document's DataManager, keeps their indices in _attIndices, computes where
 * this delegate's columns start in the parent, and builds column names in _attColNames, a parallel
 * array. Reads go through the parent's logical for the row and that logical's "Atts" values, while
 * edits become CmdLogChgAttVal commands. Attribute add, remove or modify events call
 * fireTableStructureChanged, which reruns init before notifying this model and then the parent.
 */
package Cvt.Att.Tables;

import Cvt.Appl;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.TableModelWithLogical;
import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import Util.Bean.CloneableLogProperty;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Swing.Table.TableModelWithDelegates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Une table utilisée comme delegate pour définir les valeurs des attributs du logical d'un document
 *
 */
public class ModelTableAttValuesDelegate extends ModelTableLogDocListener implements ModelTableLogDelegateInterface {

    /*
     * ConstantES
     */
    /**
     * @see ModelTableLogDelegateInterface#getDelegateName()
     */
    public static final String TABLE_KEY = "attributs";

    /*
     * ATTRIBUTS
     */
    /**
     * Le basic model qui gére la table de base des logicaux
     */
    private TableModelWithLogical _baseTableModel;

    /**
     * L'indice du plus petit index utilisé pour les cellules de cette table dans le baseTableModel
     */
    private int _delegateStartingIdx = -1;

    /**
     *
     * @see #setDatatypes(int...)
     */
    private int[] _dataTypes;

    /**
     * les indices des attributs utilisé pour alimenter le tableau
     */
    private int[] _attIndices = null;

    /**
     * Les nom des colonnes des attributs dans le baseTableModel
     */
    private String[] _attColNames = null;

    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //----------------------------------- Constructor -----------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    /**
     *
     * @param appl
     * @param baseTableModel
     * @param delegateStartingIdx
     * @param dataTypes les types de data concerné par la table
     */
    public ModelTableAttValuesDelegate(
        Appl appl,
        TableModelWithLogical baseTableModel,
        int delegateStartingIdx,
        int... dataTypes
    ) {
        super(appl);
        _baseTableModel = baseTableModel;
        _delegateStartingIdx = delegateStartingIdx;
        _dataTypes = dataTypes;
        // init must run after the fields are set because it reads _dataTypes and _baseTableModel
        // and may replace _delegateStartingIdx.
        init();
    }

    /**
     *
     * @param baseTableModel
     * @param delegateStartingIdx
     * @param dataTypes les types de data concerné par la table
     */
    public ModelTableAttValuesDelegate(ModelTableLogAbstract baseTableModel, int delegateStartingIdx, int... dataTypes) {
        // The Appl is taken from the base model, so the two share the same application context.
        this(baseTableModel.getAppl(), baseTableModel, delegateStartingIdx, dataTypes);
    }


    /**
     *
     * @param baseTableModel
     * @param delegateStartingIdx
     */
    public ModelTableAttValuesDelegate(ModelTableLog baseTableModel, int delegateStartingIdx) {
        // The data types default to the single type the base model displays.
        this(baseTableModel, delegateStartingIdx, baseTableModel.getType());
    }

    /**
     *
     * @param baseTableModel
     */
    public ModelTableAttValuesDelegate(ModelTableLogWithDelegates baseTableModel) {
        // The array is passed whole as the varargs of the (ModelTableLogWithDelegates, int...)
        // constructor, so the data types become {-1, base model type}.
        this(baseTableModel, new int[] {-1, baseTableModel.getType() });
    }

    /**
     *
     * @param baseTableModel
     * @param dataTypes
     */
    public ModelTableAttValuesDelegate(ModelTableLogWithDelegates baseTableModel, int... dataTypes) {
        // A starting index of -1 is only a placeholder: init recomputes it from the preceding
        // delegate, which the assertion there allows only for a parent that manages delegates.
        this(baseTableModel, -1, dataTypes);
    }

    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //------------------------------- Interface ModelTableLogDelegateInterface ----------------------------------//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    /**
     * @see ModelTableLogDelegateInterface#getLogical(int)
     */
    @Override
    public Logical getLogical(int rawIdx) { return _baseTableModel.getLogical(rawIdx); }

    /**
     * @see ModelTableLogDelegateInterface#indexOf(Logical)
     */
    @Override
    public int indexOf(Logical log) { return _baseTableModel.indexOf(log); }


    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //------------------------------- Abstracts Methods ----------------------------------//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() { return _baseTableModel.getRowCount(); }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        //En cas d'attribut de type ligique
        if(isLogicalDomainAttribut(columnIndex)) return List.class;
        // Non-logical columns are declared String because getValueAt returns value.toString() for
        // them.
        return String.class;
    }

    /**
     * Every attribute column asks for the same preferred width of 40.
     */
    @Override
    public int getColPreferedSize(int col) { return 40; }

    /**
     * Renvoi l'attribut associé a la colonne columnIndex
     * @param columnIndex
     * @return
     */
    public Attribut getAttribut(int columnIndex) {
        DataManager mng = getDataManager();
        if(mng == null) return null;
        // Maps a column to its attribute through _attIndices, so it returns null when no
        // DataManager is available or the column lies past the attributes gathered by the last
        // init.
        if(_attIndices != null &&  _attIndices.length > columnIndex) {
            return ((Attribut)mng.get(DataTypes.ATTRIBUT, _attIndices[columnIndex]));
        }
        return null;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        // The count is the number of attributes kept by the last init; it is zero when init found
        // no DataManager or no data types.
        return _attIndices.length;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        // _attColNames is filled by init in the same order as _attIndices, so index i names the
        // attribute of column i.
        return _attColNames[columnIndex];
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        // A row with no logical, an unknown attribute, or an attribute not linked to the row's
        // data type all give null, which the renderer shows as the default text.
        if(log == null) return null;
        Attribut attribut = getAttribut(columnIndex);
        if(attribut != null && attribut.isLinkedDataType(log.getDataType())) {
            //L'attribut existe et concerne le type du logical
            boolean defaultIfNull = attribut.getProperty("Domain") == AttDomain.BOOL;
            CloneableLogProperty value = log.getAssocValue("Atts", attribut, defaultIfNull);
            //En cas d'attribut de type ligique
            if(this.isLogicalDomainAttribut(columnIndex) && value instanceof FormatLogicals) {
                return ((FormatLogicals)value).getLogicals();
            }
            if(value != null) return value.toString();
        }
        return null;
    }

    /**
     * @see Cvt.TableLog.ModelTableLogDelegateInterface#convertStringToModelObject(java.lang.String, java.lang.Class, int, int)
     */
    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx)
    throws GrifException
    {
        //Cas de l'attribut de type ligique
        if(this.isLogicalDomainAttribut(modelColIdx)) {
            ArrayList<Logical> logicals = new ArrayList<Logical>();
            // Blank input and attributes without a data-type constraint both convert to an empty
            // list and raise no error.
            if(value == null || value.isBlank()) {return logicals;}
            Attribut attr = getAttribut(modelColIdx);
            if(attr == null) return logicals;
            Object constraint = attr.getProperty("Constraint");
            if(!(constraint instanceof AttConstraintDataType)) {return logicals;}
            //Récupere le type de logicaux relatif à l'attribut
            int dataType = ((AttConstraintDataType)constraint).getIntProperty("dataType");
            //Suppression des [] en cas d'affichage
            String cleanValue;
            // Strips the brackets a displayed list carries, so "[A,B]" becomes "A,B" and then
            // splits into the names "A" and "B".
            if(value.startsWith("[") && value.endsWith("]")) {
                cleanValue = value.substring(1, value.length() - 1);
            }
            else {cleanValue = value;}
            //Pour chaque valeur recherche le logical associé
            String[] values = cleanValue.split(",");
            for(String name : values) {
                Logical log = getDoc().getLogicalManager().findByName(dataType, name);
                // A single unresolved name aborts the whole conversion with an error that includes
                // that name, so a partial list is never returned.
                if(log == null) {
                    throw new GrifException(ResCvt.getString("DLG_VALUE_ERROR") + "\n" + name);
                }
                else {
                    logicals.add(log);
                }
            }
            return logicals;
        }
        else {
            // Every attribute domain other than logical keeps the parent model's string
            // conversion.
            return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
        }
    }

    /**
     * Vérifie si l'attribut associé à la colonne précisée est de type liste de logicaux
     * @param modelCol
     * @return
     */
    private boolean isLogicalDomainAttribut(int modelCol) {
        Attribut attr = getAttribut(modelCol);
        // The domain is compared by reference against AttDomain.LOGICAL, and a missing attribute
        // counts as not logical.
        return attr != null && attr.getProperty("Domain") == AttDomain.LOGICAL;
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        if(log == null) return false;
        Attribut att = getAttribut(columnIndex);
        // Uses the same linked-data-type test as getValueAt, so only cells that can show a value
        // can be edited.
        return att.isLinkedDataType(log.getDataType());
    }

    /**
     * Construit la commande de modification de la valeur de l'attribut du logical
     */
    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex)
    throws GrifException
    {
        Attribut att = getAttribut(columnIndex);
        //test si le nombre de données est autorisé
        if(value instanceof List && ((List)value).size() > 1) throw new GrifException(ResCvt.getString("DLG_ATTRIBUT_ERROR_MULTIPLES_DATA"));
        // The change is wrapped in a command on the current document rather than written to the
        // logical here.
        return new CmdLogChgAttVal(getDoc(), log, att, value);
    }

    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //------------------------------------- Cellules -----------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//

    /**
     * Renvoi l'editeur de la colonne selon l'attribut associé
     */
    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        Attribut att = getAttribut(columnIndex);
        // The editor is chosen by AttValuesTableUtils from the attribute, so it follows the
        // attribute's domain and constraint.
        return AttValuesTableUtils.getDelegateEditor(this, att, columnIndex, true);
    }

    /**
     * Renvoi le renderer de la colonne selon le domaine de l'attribut associé
     */
    @Override
    public TableCellRenderer getColumnCellRenderer(final int col) {
        final Attribut attr = getAttribut(col);
        // Renderer choice follows the attribute domain: boolean, then logical list, otherwise a
        // text renderer that handles defaults, enum tooltips and PDF export.
        if(attr.getProperty("Domain") == AttDomain.BOOL) {
            return AttValuesTableUtils.getBooleanRenderer();
        }
        if(attr.getProperty("Domain") == AttDomain.LOGICAL) {
            return new CollectionTableCellRenderer("");
        }
        return new CvtTableCellRendererDisableable() {

            @Override
            protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                AttConstraint constraint = (AttConstraint) attr.getProperty("Constraint");
                // ajout du tooltip dans le cas d'un enum
                if (value != null && constraint instanceof AttConstraintEnumerate) {
                    AttConstraintEnumerate attConstraintEnum = (AttConstraintEnumerate)constraint;
                    AttConstraintEnumValue enumValue = attConstraintEnum.getEnumValueOf(value);
                    if (enumValue != null)
                    {
                        return enumValue.getProperty("desc") == null ? null : enumValue.getProperty("desc").toString();
                    }
                }
                // Values that are not enum members fall back to the standard tooltip, and empty
                // cells get none.
                return value != null ? super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn) : null;
            }

            @Override
            protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                // An empty cell shows the attribute's default value followed by the localized
                // default label, for example default 12 shows as "12 (label)", or nothing when no
                // default is set.
                if(value == null) {
                    FormatLogicals defaultValue = attr.getFLProperty("DefValue");
                    String defaultTxt = defaultValue == null ? "" : defaultValue.getFormatedText().trim();
                    return defaultTxt.isEmpty() ? "" : defaultTxt + " (" + ResCvt.getString("GLOBAL_VALUE_DEFAULT") + ")";
                }
                return value.toString();
            }

            // Disabled cells, such as rows whose type the attribute does not cover, hide their
            // value.
            @Override
            protected boolean hideValueIfDisable(JTable table, int row, int col)
            { return true; }

            @Override
            public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
                // The number format comes from the current document's options, so export follows
                // that document's digit settings.
                DigitsFormater df = ModelTableAttValuesDelegate.this.getDoc().getDocOptions().getFormater();

                if(value == null) return "";

                try {
                    // Text that parses as a number is reformatted, for example "3.5" goes through
                    // the document formatter, and any other text is exported unchanged.
                    double d = Double.parseDouble((String)value);
                    return df.format(d);
                }catch(NumberFormatException err){
                    return value.toString();
                }
            }
        };
    }

    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //------------------------------------- Maj ----------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//

    /**
     * Methode devant être apellé par le model parent lorsque la structure de celui-ci a evoluée
     * (et faire les update nécéssaire)
     * @see javax.swing.table.AbstractTableModel#fireTableStructureChanged()
     */
    @Override
    public void fireTableStructureChanged() {
        // init runs first so that listeners notified next already see the new columns and names.
        init();
        super.fireTableStructureChanged();
        // The parent is notified too, because its column layout includes this delegate's columns.
        if(_baseTableModel instanceof AbstractTableModel) {
            ((AbstractTableModel)_baseTableModel).fireTableStructureChanged();
        }
    }

    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    //---------------------------------  TableModelLogListener   ------------------------------//
    //-----------------------------------------------------------------------------------------//
    //-----------------------------------------------------------------------------------------//
    @Override
    protected boolean isDataForMe(Logical log) { return log instanceof Attribut; }

    @Override
    public final void added(LogEvent ... evts)
    {
        for(LogEvent e : evts) {
            Logical log = e.getLogical();
            // Events with index -1 are ignored, and each matching event triggers its own full
            // rebuild.
            if(isDataForMe(log) && e.getIndex() != -1)
                fireTableStructureChanged();
        }
    }

    @Override
    public final void removed(LogEvent ... evts)
    {
        for(LogEvent e : evts) {
            Logical log = e.getLogical();
            if(isDataForMe(log) && e.getIndex() != -1)
                fireTableStructureChanged();
        }
    }

    @Override
    public final void modified(LogEvent ... evts) {
        for(LogEvent e : evts) {
            Logical log = e.getLogical();
            if(isDataForMe(log) && e.getIndex() != -1)
                fireTableStructureChanged();
        }
    }

    @Override
    public final void modified(int type) {
        // A bulk change to the attribute type rebuilds the columns in the same way as a single
        // attribute event.
        if(type == DataTypes.ATTRIBUT)
            fireTableStructureChanged();
    }

    @Override
    public final void structureChange(int type)
    {
        // A structure change of the attribute type likewise reruns init and notifies both models.
        if(type == DataTypes.ATTRIBUT)
            fireTableStructureChanged();
    }

    /**
     * @see CvtDocListener#changeDoc(Document)
     */
    @Override
    public void changeDoc(Document doc)
    {
        // A new document brings a new DataManager, so init must rebuild the columns; no structure
        // event is fired here.
        super.changeDoc(doc);
        init();
    }

    /**
     * définit le type de logical modifié par cette table
     * @param datatypes
     */
    public void setDatatypes(int... datatypes) {
        // Changing the data types changes which attributes are collected, so init runs again;
        // callers must fire a structure change themselves to refresh views.
        this._dataTypes = datatypes;
        init();
    }

    /**
     * @see Cvt.TableLog.ModelTableLogDelegateInterface#init()
     */
    @Override
    public void init() {
        //Récupération des attributs qui concernent le doc
        _attIndices = new int[0];
        // _attIndices is cleared before this check, so without a DataManager the table has zero
        // columns instead of stale ones.
        DataManager mng = getDataManager();
        if(mng == null) return;

        // Without data types no attribute is collected; otherwise a non-predefined attribute is
        // always kept, while a predefined one is kept only if its definition is marked visible in
        // delegates.
        Collection<Attribut> atts = (_dataTypes == null || _dataTypes.length == 0) ?
                new ArrayList<Attribut>()
                : mng.collectAttributs(_dataTypes)
                    .stream()
                    .filter(a->{
                        GRIFAttributes.PredefinedAttr attr = GRIFAttributes.valueOf(a);
                        return attr == null ? true : attr.getDefine().isDelegateVisible();
                    })
                    .toList();
        //Indice des attributs
        Iterator<Attribut> it = atts.iterator();
        // Indices are stored in collection order and are later resolved again through the
        // DataManager by getAttribut.
        _attIndices = new int[atts.size()];
        for(int i = 0; i < _attIndices.length; i++) _attIndices[i] = mng.indice(DataTypes.ATTRIBUT, it.next());
        //delegate starting idx
        assert(_delegateStartingIdx >= 0 || _baseTableModel instanceof ModelTableLogWithDelegates || _baseTableModel instanceof TableModelWithDelegates);
        if(_baseTableModel instanceof ModelTableLogWithDelegates) {
            ModelTableLogWithDelegates baseModel = (((ModelTableLogWithDelegates)_baseTableModel));
            // The start is the preceding delegate's start plus its column count, for example a
            // predecessor starting at 0 with 3 columns puts this delegate at 3, and the first
            // delegate starts at 0.
            int delegateIdx = baseModel.getDelegateIdx(this);
            ModelTableLogDelegateInterface precDelegate = baseModel.getDelegateByIdx(delegateIdx - 1);
            if(precDelegate == null) {
                _delegateStartingIdx = 0;
            }
            else {
                int precStartingIdx = baseModel.getDelegateStartingIdx(precDelegate);
                _delegateStartingIdx = precStartingIdx + precDelegate.getColumnCount();
            }
        }
        else if(_baseTableModel instanceof TableModelWithDelegates) {
            TableModelWithDelegates baseModel = (((TableModelWithDelegates)_baseTableModel));
            // Same computation for a parent that is a generic table model with delegates.
            int delegateIdx = baseModel.getDelegateIdx(this);
            ModelTableDelegateInterface precDelegate = baseModel.getDelegateByIdx(delegateIdx - 1);
            if(precDelegate == null) {
                _delegateStartingIdx = 0;
            }
            else {
                int precStartingIdx = baseModel.getDelegateStartingIdx(precDelegate);
                _delegateStartingIdx = precStartingIdx + precDelegate.getColumnCount();
            }
        }
        assert(_delegateStartingIdx >= 0);
        //Création des noms des colonnes
        Set<String> columns = new TreeSet<String>();
        //ajoute le nom des colonnes du basic model
        int colCount = _baseTableModel.getColumnCount();
        // Names of parent columns outside this delegate's range are reserved, so attribute columns
        // cannot clash with other delegates' columns.
        for(int prentModelIdx = 0; prentModelIdx < colCount; prentModelIdx++) {
            if(!isColumnOfThis(prentModelIdx)) {
                columns.add(_baseTableModel.getColumnName(prentModelIdx));
            }
        }
        _attColNames = new String[atts.size()];
        for(int i = 0; i < _attIndices.length; i++) {
            // Each new name is reserved right after it is created, so a later attribute with the
            // same name is renamed as well.
            _attColNames[i] = createColumnName(i, columns);
            columns.add(_attColNames[i]);
        }
    }

    /**
     * Ajoute '_' à la fin du nom de l'attribut si son nom est déjà utilisé
     * @param columnIndex
     * @param forbiddens
     * @return
     */
    private String createColumnName(int columnIndex, Set<String> forbiddens) {
        // Relies on _attIndices already being filled for this column, which init does before
        // building names.
        assert columnIndex < getColumnCount();
        String attName = getAttribut(columnIndex).getProperty("Name").toString();
        // A clash adds one underscore, for example an attribute "Name" next to a parent column
        // "Name" becomes "Name_".
        if(forbiddens.contains(attName)) return attName + "_";
        return attName;
    }

    /**
     * @param parentIdx
     * @return true si cet index de la table parent doit être géré par ce delegate
     */
    private boolean isColumnOfThis(int parentIdx) {
        // The range is half-open: with a start of 3 and 2 columns, parent indices 3 and 4 belong
        // to this delegate.
        return _delegateStartingIdx <= parentIdx && parentIdx < _delegateStartingIdx + getColumnCount();
    }

}
