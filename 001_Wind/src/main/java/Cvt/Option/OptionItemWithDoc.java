/*
 * Declares an empty interface with no members, usable as a marker type.
 */
package Cvt.Option;

public interface OptionItemWithDoc {

}
