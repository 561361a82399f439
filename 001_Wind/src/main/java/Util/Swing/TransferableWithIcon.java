/*
 * A Transferable that also supplies an icon, returned by getCursor.
 */
package Util.Swing;

import java.awt.datatransfer.Transferable;

import javax.swing.Icon;

public interface TransferableWithIcon extends Transferable {
	public Icon getCursor();
}
