package Util.Logging;

import java.util.logging.Level;

/**
 * Extra receiver of the messages that one class logs (see Loggeur.setAdditionalLogger).
 */
public interface ILogger {

	void log(Level level, String msg);
}
