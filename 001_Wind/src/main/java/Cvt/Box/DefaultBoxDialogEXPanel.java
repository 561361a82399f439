package Cvt.Box;

/**
 * A panel filled by its caller (components added directly), with nothing to read or write.
 */
public class DefaultBoxDialogEXPanel extends BoxDialogEXPanel
{
	private static final long serialVersionUID = 1L;
}
