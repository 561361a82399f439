/*
 * Law-specific GrifException that carries only a message.
 */
package Cvt.Law;

import Util.Exception.GrifException;

public class LawException extends GrifException {

	public LawException(String s) {
		super(s);
	}
}
