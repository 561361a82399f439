package Bool.Computation;

import java.util.Properties;

/**
 * Properties given to the engine for an operation (the expansion of the common cause groups).
 */
public class DefaultAlbiProperties extends Properties {
	private static final long serialVersionUID = 1L;
}
