/*
 * Extends a time-value point with two derived columns, a running mean at index 2 and a running
 * integral at index 3, giving four columns. Both start as NaN and are filled by computeMeanAndSum,
 * which integrates a whole result from its first point onward.
 */
package Computation.Case.Point;

import Computation.Case.CAResult;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

public class CAPointTimeWithAvgSum extends CAPointTimeValue {

	private double _avg = Double.NaN;
	private double _sum = Double.NaN;
	public static final int MEAN_IDX  = 2;
	public static final int SUM_IDX   = 3;
	
	public double getTimeMean() { return _avg; }
	public double getTimeSum() { return _sum; }
	
	public void setTimeMean(double avg) { _avg = avg; }
	public void setTimeSum(double sum)  { _sum = sum; }
	
	@Override
    public int size() { return super.size() + 2; }
	
	@Override
	public Object getValue(int idx, OptionsToolsInterface opt) {
		if (idx == MEAN_IDX)		return _avg;
		if (idx == SUM_IDX)		    return _sum;
		return super.getValue(idx, opt);
	}
	
	@Override
    public Class<?> getColumnClass(int idx) {
		if (idx == MEAN_IDX) return Double.class;
		if (idx == SUM_IDX) return Double.class;
		return super.getColumnClass(idx);
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		if (column == MEAN_IDX) return ResCvt.getString("GLOBAL_AVERAGE");
		if (column == SUM_IDX) return ResCvt.getString("GLOBAL_INTEGRAL");
		return super.getColumnName(column, opt);
	}
	
	public static final String SCRIPT_MEAN = "avg";
	public static final String SCRIPT_SUM = "sum";
	public String getScriptName(int column) {
		switch(column) {
		case MEAN_IDX:			return SCRIPT_MEAN;
		case SUM_IDX:			return SCRIPT_SUM;
		default:				return super.getScriptName(column);
		}
	}
	

	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append(super.toString());
	    sb.append(" avg=");
	    sb.append(_avg);
	    sb.append(" , sum=");
	    sb.append(_sum);
	    return sb.toString();
	}
	
	/** Calcul les attributs avg et sum de chaque point d'un résultat. **/
	public static void computeMeanAndSum(CAResult<CAPointTimeWithAvgSum> result) {
		// Null or empty results are left untouched.
		if (result == null || result.isEmpty())
			return;
			
		CAPointTimeWithAvgSum first = result.get(0);
		// The first point's mean is its own value and its integral is zero; a single-point result
		// stops here.
		first.setTimeMean(first.getValue());
		first.setTimeSum(0);
	
		if (result.size() == 1)
			return; // pas la peine d'aller plus loin ...
	
		double firsttime = first.getTime().Float();
	
		double aire = 0.0;
		
		CAPointTimeWithAvgSum lastPt = null;
		double lastTime    = firsttime;
		double lastValue   = first.getValue();
	
	
		// The first element visited only marks the start and is skipped; the start time and value
		// come from get(0).
		for(CAPointTimeWithAvgSum currentPt: result) {
			if (lastPt == null) {
				lastPt = currentPt;
				// on passe à la seconde
				continue;
			}
	
			double currentTime  = currentPt.getTimeInDouble();
			double currentValue = currentPt.getValue();
	
			// de lastTime à currentTime, on approxime linéairement
			aire = aire + ((currentValue + lastValue) /2.0) * (currentTime - lastTime);
	
			// Each step adds a trapezoid. For points (0,2), (2,4) and (3,0), the second point gets
			// sum (2+4)/2*2=6 and mean 6/2=3, and the third gets sum 6+(4+0)/2*1=8 and mean
			// 8/3≈2.67.
			currentPt.setTimeSum(aire);
			// The mean divides the integral by the time elapsed since the first point, so a time
			// equal to the first one gives an infinite or NaN mean.
			currentPt.setTimeMean(aire / (currentTime - firsttime));
	
			lastTime = currentTime;
			lastValue = currentValue;
		}
	}
}
