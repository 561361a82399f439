/*
 * Holds a key of any type paired with a double value and exposes them as a two-column row, column
 * KEY=0 being the key and VALUE=1 the value. Lombok generates the getters and setters that
 * getValue relies on.
 */
package Computation.Case.Point;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class CAPointKeyVal<T> implements CAPoint {

	public static final int KEY = 0;
	public static final int VALUE = 1;
	
	private T key;
	private double value;
	
	public CAPointKeyVal(T key, double value) {
		this.key = key;
		this.value = value;
	}
	
	@Override
	public Object getValue(int idx, OptionsToolsInterface opt) {
		switch(idx) {
		case KEY: return getKey();
		// Returns the double from the Lombok getter, boxed to Double to match getColumnClass.
		case VALUE: return getValue();
		}	
		assert(false);
		return null;
	}
	
	@Override
	public int size() {
		return 2;
	}
	
	@Override
	public Class<?> getColumnClass(int idx) {
		switch(idx) {
		// The class comes from the key at run time, so points of one table can report different
		// classes; a null key falls back to Object.
		case KEY: return key == null ? Object.class : key.getClass();
		case VALUE: return Double.class;
		}	
		return null;
	}

	@Override
	public String getColumnName(int idx, OptionsToolsInterface opt) {
		switch(idx) {
		case KEY: return ResCvt.getString("GLOBAL_ID");
		case VALUE: return ResCvt.getString("GLOBAL_VALUE");
		}
		return null;
	}
	
	public static final String SCRIPT_KEY = "key";
	public static final String SCRIPT_VALUE = "value";
	
	@Override
	public String getScriptName(int idx) {
		switch(idx) {
		case KEY: return SCRIPT_KEY;
		case VALUE: return SCRIPT_VALUE;
		}
		return null;		
	}
	
	@Override
	public String toString() {
		return key + " val=" + value;
	}
}
