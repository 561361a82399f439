// Stand-in for the client of the hardware licence key, a device not available here (see README).
package Sentinel;

/**
 * Stand-in for the hardware licence key client's exception (the key and its client library are
 * not available): every key operation of {@link CvtHasp} throws it, since no key is ever found.
 */
public class HaspException extends RuntimeException
{
	public HaspException(String message)
	{
		super(message);
	}
}
