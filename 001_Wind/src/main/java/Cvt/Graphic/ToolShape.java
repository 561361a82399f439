/*
 * Declares no members; implementing it only adds this marker type.
 */
package Cvt.Graphic;

public interface ToolShape {
}
