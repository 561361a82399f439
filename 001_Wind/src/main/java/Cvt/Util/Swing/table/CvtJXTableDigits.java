package Cvt.Util.Swing.table;

import Util.Bean.CvtFloat;
import Util.Bean.CvtFloatEspsilon;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Math.Interval;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table ayant un gestionaire de digits
 *
 */
public class CvtJXTableDigits extends CvtJXTable implements DigitsFormaterProvider, CvtJXTableWithOptionsTools {

    /** Formateur des valeurs */
    private DigitsFormater _df;

    /** Formateur des % */
    private DigitsFormater _dfPercent;

    /** les indexes dans le model des colonnes contenant des % */
    private int[] _percentColum = null;

    /** les index dans le model des colonnes à  convertir en % */
    private int[] _appendingPercentChar = null;

    /**
     * @param dm
     *  Data Model
     * @param df
     *  Digit Formater
     */
    public CvtJXTableDigits(TableModel dm, DigitsFormater df) {
        super(dm);
        this._df = df;
    }

    /**
     * @param df
     *  Digit Formater
     */
    public CvtJXTableDigits(DigitsFormater df) {
        this._df = df;
    }

    /**
     * @param dm
     *  Data Model
     */
    public CvtJXTableDigits(TableModel dm) {
        super(dm);
    }

    /** @see JXTable#JXTable() */
    public CvtJXTableDigits() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CvtJXTable clone() {
        // The clone starts from the no-argument constructor, and copy fills in all of its state.
        CvtJXTableDigits clone = new CvtJXTableDigits();
        clone.copy(this);
        return clone;
    }

    @Override
    protected void copy(CvtJXTable src) {
        CvtJXTableDigits Src = (CvtJXTableDigits) src;
        // Formatters are cloned and index arrays copied, so the clone and the source do not share
        // mutable state.
        this._df = Src._df == null ? null : Src._df.clone();
        this._dfPercent = Src._dfPercent == null ? null : Src._dfPercent.clone();
        this._percentColum = Src._percentColum == null ? null : Arrays.copyOf(Src._percentColum, Src._percentColum.length);
        this._appendingPercentChar = Src._appendingPercentChar == null ? null : Arrays.copyOf(Src._appendingPercentChar, Src._appendingPercentChar.length);
        super.copy(src);
    }

    /**
     * Définit le formateur de digits, et regénère en conssequence le formateur de percent
     *
     * @param df
     *  Digit Formater
     */
    public void setDigitsFormater(DigitsFormater df) {
        this._df = df;
        // The percent formatter is rebuilt so it follows the new formatter's settings.
        updatePercentFormat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DigitsFormater getFormater() {
        return this._df;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        TableModel model = getModel();
        int modelColIdx = convertColumnIndexToModel(col);
        // A renderer supplied by the model takes precedence over every class-based renderer below.
        // col is a view index and is converted to a model index for the model and percent lookups.
        if (model instanceof TableModelWithColumnDefines) {
            // -- on use le model prioritaire
            TableCellRenderer renderer = ((TableModelWithColumnDefines) model).getColumnCellRenderer(modelColIdx);
            if (renderer != null) {
                return renderer;
            }
        }

        Class<?> cl = getColumnClass(col);

        // --
        // renderer dédié selon la classe de la colonne
        // --
        if (Number.class.isAssignableFrom(cl)) {
            return new CvtTableCellRenderer() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    if (value instanceof Number) {
                        double val = ((Number) value).doubleValue();
                        return formatValue(val, column);
                    } else {
                        return super.getText(table, value, isSelected, hasFocus, row, column);
                    }
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    // Tooltip and export text show the raw toString, with no digit formatting or
                    // percent handling.
                    if (value == null) {
                        return "";
                    }
                    return value.toString();
                }

                @Override
                public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
                    if (value == null) {
                        return "";
                    }

                    // -- ne PAS appliquer de formatage
                    return value.toString();
                }
            };
        } else if (CvtFloat.class.isAssignableFrom(cl)) {
            return new CvtTableCellRenderer() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    if (value instanceof CvtFloat) {
                        double val = ((CvtFloat) value).Float();
                        StringBuilder sb = new StringBuilder();
                        sb.append(formatValue(val, column));

                        // -- ajout du suffixe epsilon
                        if (value instanceof CvtFloatEspsilon) {
                            // The epsilon suffix goes after the formatted number.
                            sb.append(((CvtFloatEspsilon) value).getFullSuffix());
                        }
                        return sb.toString();
                    } else {
                        return super.getText(table, value, isSelected, hasFocus, row, column);
                    }
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    if (value == null) {
                        return "";
                    }
                    return value.toString();
                }

                @Override
                public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
                    if (value == null) {
                        return "";
                    }

                    // -- ne PAS appliquer de formatage
                    return value.toString();
                }
            };
        } else if (cl == Interval.class) {
            return new CvtTableCellRenderer() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    Interval inter = (Interval) value;
                    if (inter == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();

                    // An included bound uses the bracket facing the value and an excluded bound
                    // the reversed one, so min excluded and max included gives "]0,5]". Without
                    // _df the raw bounds are appended.
                    sb.append(inter.isMinIncluded ? "[" : "]");
                    if (_df != null) {
                        sb.append(_df.formatValue(((Interval) value).min));
                    } else {
                        sb.append(((Interval) value).min);
                    }
                    sb.append(",");

                    if (_df != null) {
                        sb.append(_df.formatValue(((Interval) value).max));
                    } else {
                        sb.append(((Interval) value).max);
                    }
                    sb.append(inter.isMaxIncluded ? "]" : "[");
                    return sb.toString();
                }
            };
        } else if (cl.equals(String.class) && isAppendingPercentCharColumn(modelColIdx)) {
            // -- cas particuler de ces ces colonnes
            return new CvtTableCellRenderer() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // Only String columns listed through setAppendPercentCharCol come here. A
                    // string that does not parse as a double is shown unchanged.
                    if (value instanceof String) {
                        double val = 0;
                        try {
                            val = Double.parseDouble((String) value);
                        } catch (NumberFormatException e1) {
                            return super.getText(table, value, isSelected, hasFocus, row, column);
                        }
                        return formatValue(val, column);
                    } else {
                        return super.getText(table, value, isSelected, hasFocus, row, column);
                    }
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    if (value == null) {
                        return "";
                    }
                    return value.toString();
                }

                @Override
                public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
                    if (value == null) {
                        return "";
                    }

                    // -- ne PAS appliquer de formatage
                    return value.toString();
                }
            };
        }

        return CvtJXTableUtils.getColumnCellRenderer(model, cl, false);
    }

    /**
     * Définit la liste des colonnes pour lesquelles les presentations doivent être en % <strong>(decalée de 100 fois)</strong>
     *
     * @param modelColumnIndexes
     *  the array correspond to the model colum
     */
    public void setPercentColumn(int[] modelColumnIndexes) {
        // The array is kept by reference, so later changes by the caller affect the lookups.
        this._percentColum = modelColumnIndexes;
    }

    /**
     * Définit la liste des colonnes pour lesquelles les presentations doivent être convertis en % <strong>(sans decaler les valeurs)</strong>
     *
     * @param percentCol
     *  the array correspond to the model colum
     */
    public void setAppendPercentCharCol(int[] percentCol) {
        this._appendingPercentChar = percentCol;
    }

    /**
     * @param modelColumnIndex
     *  index de la colonne (model)
     * @return true si le model index en question est un % <br>
     *  {@link #setPercentColumn(int[])}
     */
    public boolean isPercentColumn(int modelColumnIndex) {
        // null means no percent columns; otherwise a linear scan, so duplicates do no harm.
        if (_percentColum == null) {
            return false;
        }
        for (int j: _percentColum) {
            if (j == modelColumnIndex) {
                return true;

            }
        }
        return false;
    }

    /**
     * @param modelColumnIndex
     *  index de la colonne (model)
     * @return true si le model index en question est un % <i>sans decalage</i> <br>
     *  {@link #setAppendPercentCharCol(int[])}
     */
    protected boolean isAppendingPercentCharColumn(int modelColumnIndex) {
        if (_appendingPercentChar == null) {
            return false;
        }
        for (int j: _appendingPercentChar) {
            if (j == modelColumnIndex) {
                return true;

            }
        }
        return false;
    }

    /**
     * ICI On applique la regle * 100 un peu borderline, hand made<br>
     * Ici particularité sur le formateur interne, on augmente son scientific pour que sur 0.1 on ne passe pas en scintific.
     *
     * @param val
     *  valeur du % en mode DB
     * @return String le %
     *
     * @see #isPercentColumn(int)
     */
    private String getPercentString(double val) {
        if (_dfPercent == null) {
            updatePercentFormat();
        }
        return getPercentString(val, _dfPercent);
    }

    /**
     * ICI On applique la regle * 100 un peu borderline, hand made<br>
     *
     * @return le % avec la regle *100 applique
     * @see #isPercentColumn(int)
     */
    public static String getPercentString(double val, DigitsFormater dfPercent) {
        // Example: 0.125 becomes 12.5 and is then formatted with "%" appended. 0 and exactly 1.0
        // return "0%" and "100%" directly; dfPercent is used only for other values.
        double nbPercent = val * 100;
        if (nbPercent == 0) {
            return "0%";
        }
        if (nbPercent == 100) {
            return "100%";
        }
        return dfPercent.formatValue(nbPercent) + "%";
    }

    /**
     * Routine de formatage des double
     */
    public String formatValue(double val, int column) {
        // The constructors never build _dfPercent, so it is created here on first use.
        if (_dfPercent == null) {
            updatePercentFormat();
        }
        StringBuilder sb = new StringBuilder();

        // -- prise en compte des %
        if (isPercentColumn(convertColumnIndexToModel(column))) {
            sb.append(getPercentString(val));
        } else if (isAppendingPercentCharColumn(convertColumnIndexToModel(column))) {
            sb.append(_dfPercent.formatValue(val)).append("%");
        } else {
            // -- on verifie si le Digit est definit
            sb.append(_df == null ? String.valueOf(val) : _df.formatValue(val));
        }
        return sb.toString();
    }

    /** metode de reconstruction du DF interne pour les % */
    private void updatePercentFormat() {
        // The percent formatter starts as a clone of _df, so it keeps _df's digit settings and
        // differs only in its scientific limits.
        if (_df != null) {
            _dfPercent = _df.clone();
        } else {
            _dfPercent = new DigitsFormater();
        }

        // -- ICI particularité sur le formateur interne
        _dfPercent.setScientificBeginLimit(0.00000001);
        _dfPercent.setScientificEndLimit(100.1);
        _dfPercent.reconstructDF();
    }
}
