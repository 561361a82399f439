package Util;

/**
 * Gives the number format to use.
 */
public interface DigitsFormaterProvider {

	DigitsFormater getFormater();
}
