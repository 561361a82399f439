/*
 * Describes a kind of computation with a description, tooltip and code.
 */
package Computation;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public interface ComputeType extends EnumWithDesc, WithToolTip {

    String getCode();
}
