/*
 * Stores a sparse set of quantiles in two parallel arrays. Only the first _quantilesCount entries
 * are valid, and they are kept in ascending quantile-index order. Lookups use binary search over
 * that prefix, and an insert shifts the tail right, doubling capacity when needed. Valid indices
 * run from 0 to the size inclusive. getValue and getStdDev throw, setValue throws, and setStdDev
 * is ignored.
 */
package Bool.Computation;

import java.util.Arrays;

/**
 * Structure of quantilisable result optimized for a small number of quantiles.
 *
 */
public class QuantilisableStruct implements QuantilisableResult {

	/**
	 * The highest valid quantile index.
	 */
	private int _quantilesSize;

	/**
	 * The two arrays are indexed together. Entry i pairs _quantileIdx[i] with _quantileValues[i].
	 */
	private int[] _quantileIdx = new int[2];
	private double[] _quantileValues = new double[2];
	private int _quantilesCount;

	public QuantilisableStruct() {
		super();
	}

	/**
	 * Copies the arrays, so the copy and the source can change independently.
	 */
	public QuantilisableStruct(QuantilisableStruct src) {
		this._quantilesSize = src._quantilesSize;
		this._quantilesCount = src._quantilesCount;
		this._quantileIdx = Arrays.copyOf(src._quantileIdx, src._quantileIdx.length);
		this._quantileValues = Arrays.copyOf(src._quantileValues, src._quantileValues.length);
	}

	@Override
	public void setQuantilesSize(int size) {
		if (size < 0) {
			throw new IllegalArgumentException("size < 0");
		}
		this._quantilesSize = size;
		// Only the count is reset. Old array contents beyond the count are ignored.
		this._quantilesCount = 0;
	}

	@Override
	public void setQuantile(int idx, double value) {
		// NaN values are not stored. A later read of that index returns 0.0 or the previous value.
		if (Double.isNaN(value)) {
			// do nothing
			return;
		}
		checkIndex(idx);
		int pos = indexOf(idx);
		if (pos >= 0) {
			this._quantileValues[pos] = value;
		} else {
			// binarySearch returns -(insertion point)-1. With indices [2,7], setting 5 gives -2,
			// so 5 is inserted at position 1 and the indices become [2,5,7].
			insertAt(-pos - 1, idx, value);
		}
	}

	@Override
	public int getQuantilesSize() {
		return _quantilesSize;
	}

	@Override
	public double getQuantile(int idx) {
		checkIndex(idx);
		int pos = indexOf(idx);
		if(pos<0) {
			// An index inside the range that was never set reads as 0.0.
			return 0.0;
		}
		return this._quantileValues[pos];
	}

	@Override
	public int getDefinedQuantilesCount() {
		return _quantilesCount;
	}

	@Override
	public double getQuantileVisibleValue(int visibleIdx) {
		// visibleIdx is a position in sorted order, from 0 to getDefinedQuantilesCount()-1, not a
		// quantile index.
		return _quantileValues[visibleIdx];
	}

	@Override
	public int getQuantileVisibleIndex(int visibleIdx) {
		return _quantileIdx[visibleIdx];
	}

	/**
	 * Throws an IndexOutOfBoundsException if <code>idx</code> is not in the range 0..size
	 * @param idx (included)
	 */
	private void checkIndex(int idx) {
		if (idx < 0 || idx > _quantilesSize) {
			throw new IndexOutOfBoundsException("idx=" + idx + ", valid range=[0.." + _quantilesSize + "]");
		}
	}

	private int indexOf(int idx) {
		return Arrays.binarySearch(_quantileIdx, 0, _quantilesCount, idx);
	}

	private void insertAt(int pos, int idx, double value) {
		ensureCapacity(_quantilesCount + 1);
		if (pos < _quantilesCount) {
			System.arraycopy(_quantileIdx, pos, _quantileIdx, pos + 1, _quantilesCount - pos);
			System.arraycopy(_quantileValues, pos, _quantileValues, pos + 1, _quantilesCount - pos);
		}
		_quantileIdx[pos] = idx;
		_quantileValues[pos] = value;

		_quantilesCount++;

	}

	private void ensureCapacity(int minCapacity) {
		if (_quantileIdx.length >= minCapacity) {
			return;
		}
		// Growth starts at 4 and then doubles. A length of 2 needing 3 slots becomes 4.
		int newCapacity = Math.max(4, _quantileIdx.length * 2);
		while (newCapacity < minCapacity) {
			newCapacity *= 2;
		}
		this._quantileIdx = Arrays.copyOf(_quantileIdx, newCapacity);
		this._quantileValues = Arrays.copyOf(_quantileValues, newCapacity);
	}

	@Override
	public void setValue(double value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setStdDev(double stdDev) {
		// do nothing
	}

	@Override
	public double getStdDev() {
		throw new UnsupportedOperationException();
	}
}
