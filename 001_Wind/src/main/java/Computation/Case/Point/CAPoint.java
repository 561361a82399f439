package Computation.Case.Point;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

/**
 * A row of a result table. Each column index from 0 to size()-1 has a value, a class, a display
 * name and a script name.
 */
public interface CAPoint {

	/**
	 * This passes a null options object, so every implementation must accept a null opt.
	 */
	public default Object getValue(int column) { return getValue(column, null); }

	public Object getValue(int column, OptionsToolsInterface opt);

    public int size();

    public Class<?> getColumnClass(int column);

    public String getColumnName(int column, OptionsToolsInterface opt);

    /**
     * Every column is shown unless an implementation overrides this.
     */
    public default boolean isVisible(int column) { return true; }

    public String getScriptName(int column);

    /**
	 * Specifie l'unite de la colonne d'indice idx.
	 * @param idx
	 * @return l'unite de la colonne d'indice idx si non precise -> NoUnit.
	 */
	public default CvtUnit getUnit(int idx) { return NoUnit.NO_UNIT; }

	/**
	 * Permet de donner l'ID d'une colonne dont l'interval de confiance (incertain) est la borne inf de cette colonne
	 * @return les indices valables peuvent être de 0 à size()-1. Si aucune borne inf n'a été trouvé, on retourne -1.
	 */
	public default int getBorneInfIdx() { return -1; }

	/**
	 * Permet de donner l'ID d'une colonne dont l'interval de confiance (incertain) est la borne sup de cette colonne
	 * @return les indices valables peuvent être de 0 à size()-1. Si aucune borne sup n'a été trouvé, on retourne -1.
	 */
	public default int getBorneSupIdx() { return -1; }

	/**
	 * Indique si cette colonne doit être traitée comme incertaine.
	 */
	public default boolean hasIncertitude(int column) { return false; }

	/**
	 * @return l'indice de la colonne contenant les informations d'incertitude s'il y en a une ou -1 sinon
	 */
	public default int getICIdx() { return -1; }

}
