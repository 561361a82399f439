/*
 * Carries a token's value for the parser; each constructor sets one of the int, double, string or
 * object fields and leaves the rest at their defaults.
 */
package Bool.Parsing;

public class ExpressionParserVal {
    // values available for a token
	public int ival;
	public double dval;
	public String sval;
	public Object obj; //other values

    public ExpressionParserVal() { }
	public ExpressionParserVal(int val) { ival = val; }
	public ExpressionParserVal(double val) { dval = val; }
	public ExpressionParserVal(String val) { sval = val; }
	public ExpressionParserVal(Object val) {obj=val;}
}
