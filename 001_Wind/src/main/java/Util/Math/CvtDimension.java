package Util.Math;

/**
 * The kind of quantity a value stands for.
 */
public enum CvtDimension {
	BOOLEAN, FACTOR, OTHER, PROBABILITY, RATE, TIME
}
