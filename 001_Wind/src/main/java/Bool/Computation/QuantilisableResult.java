package Bool.Computation;

/**
 * Interface for quantilisable result.
 *
 */
public interface QuantilisableResult {

	/**
	 * Sets the quantiles array size.
	 * 
	 * @param size
	 */
	public void setQuantilesSize(int size);

	/**
	 * Returns the quantiles array size.
	 * 
	 * @return the quantiles array size.
	 */
	public int getQuantilesSize();

	/**
	 * Set the Quantile in position idx of probability p to the point number nb.
	 * 
	 * @param idx
	 *            position of the quantile result
	 * @param value
	 */
	public void setQuantile(int idx, double value);

	/**
	 * Return quantile value for index. If it is not found, 0 is returned. (ex:
	 * 10000 iterations, 1000, 2000, 5000)
	 * 
	 * @param idx
	 *            iteration number of quantile
	 * @return the quantile if found else 0
	 */
	public double getQuantile(int idx);

	/**
	 * Sets the mean value.
	 * 
	 * @param value
	 */
	public void setValue(double value);

	/**
	 * Returns the mean value.
	 * 
	 * @return the mean value.
	 */
	public double getValue();

	/**
	 * Sets the standard deviation value.
	 * 
	 * @param stdDev
	 */
	public void setStdDev(double stdDev);

	/**
	 * @return a stdDev value.
	 */
	public double getStdDev();

	/**
	 * Returns the number of quantiles defined. (Typically, only few quantiles are
	 * defined.)
	 * 
	 * @return the number of quantiles defined.
	 */
	public int getDefinedQuantilesCount();

	/**
	 * @param visibleIdx
	 *            a visible index for the table of quantiles.
	 * @return the quantile index.
	 */
	public int getQuantileVisibleIndex(int visibleIdx);

	/**
	 * @param visibleIdx
	 *            a visible index for the table of quantiles.
	 * @return the quantile value.
	 */
	public double getQuantileVisibleValue(int visibleIdx);

	/**
	 * Returns true if all quantiles are defined.
	 * 
	 * @return true if all quantiles are defined.
	 */
	public default boolean withAllQuantiles() {
		// Quantile indices run from 0 to getQuantilesSize() inclusive, so a complete set has size
		// + 1 entries. For example, size 20 is complete with 21 defined quantiles.
		return getDefinedQuantilesCount() == getQuantilesSize() + 1;
	}
}
