/*
 * Turns each error collected by an AlbiErrorHandler into a GRIF message, so that Albizia load and
 * expansion problems can be merged into GRIFMessages lists.
 */
package Bool.Computation;

import com.draririo.albizia.api.AlbiError;
import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiErrorParser;
import com.draririo.albizia.store.SemanticError;
import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.util.logging.Level;

public class AlbiziaMessages extends GRIFMessages {

	public AlbiziaMessages(AlbiErrorHandler albiErrorHandler) {
		for (AlbiError err : albiErrorHandler) {
		    // Warnings become WARNING and every other error SEVERE, and all are localised as
		    // Albizia.
		    DefaultGRIFMessage grifMsg = new DefaultGRIFMessage(err.isWarning() ? Level.WARNING : Level.SEVERE, err.getMessag());
		    grifMsg.setLocalisation("Albizia");
		    // The origin is the semantic error's current element, or locator:line for parse
		    // errors; other error types get no origin.
		    if (err instanceof SemanticError) {
		        SemanticError semanticError = (SemanticError) err;
		        grifMsg.setOrigin(semanticError.getCurrent());
		    } else if (err instanceof AlbiErrorParser) {
		        AlbiErrorParser parsingError = (AlbiErrorParser) err;
		        grifMsg.setOrigin(parsingError.getLocator() + ":" + parsingError.getLine());
		    }
		    addMessage(grifMsg);
		}
	}

}
