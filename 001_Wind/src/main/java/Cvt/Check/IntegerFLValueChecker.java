package Cvt.Check;

/**
 * Check if value is an Integer 
 * 
 * 
 */
public class IntegerFLValueChecker extends IntegerValueChecker {

} // end:class
