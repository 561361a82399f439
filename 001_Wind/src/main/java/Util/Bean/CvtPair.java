/*
 * Holds two values, either of which may be null and replaced later; hash and equality follow both
 * values.
 */
package Util.Bean;

import java.util.Objects;

/**
 * Two values kept together.
 */
public class CvtPair<T1, T2> {

	private T1 e1;
	private T2 e2;

	public CvtPair() {
	}

	public CvtPair(T1 e1, T2 e2) {
		this.e1 = e1;
		this.e2 = e2;
	}

	@Override
	public boolean equals(Object obj) {
		// The type arguments are not checked, so pairs with equal values compare equal whatever
		// they were declared with.
		return obj instanceof CvtPair<?, ?> o && Objects.equals(e1, o.e1) && Objects.equals(e2, o.e2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(e1, e2);
	}

	@Override
	public String toString() {
		return "(" + e1 + ", " + e2 + ")";
	}

	public T1 getE1() {
		return e1;
	}

	public void setE1(T1 e1) {
		this.e1 = e1;
	}

	public T2 getE2() {
		return e2;
	}

	public void setE2(T2 e2) {
		this.e2 = e2;
	}
}
