package Cvt.Logging;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import java.util.logging.Level;

/**
 * Exception grif avec le logical en cause
 */
public class GrifLogException extends GrifException {

    /**
     * Wraps the text in a SEVERE message tied to the logical at fault.
     */
    public GrifLogException(Logical log, CharSequence msg) {
        super(new GRIFMessageLog(log, Level.SEVERE, msg));
    }

    /**
     * Same as above, but the message is prefixed with the display name of property propKey when
     * the logical has a document.
     */
    public GrifLogException(Logical log, String propKey, CharSequence msg) {
        super(new GRIFMessageLog(log, Level.SEVERE, msg));
        // Amelioration du message : on ajoute en tête le nom de la propriété propKey
        GRIFMessageLog msgl = (GRIFMessageLog) _msgs.getFirst();
        Document doc = (log == null) ? null : log.getDoc();
        if (doc != null) {
            String propDesc = doc.getLogicalManager().getPropertyName(log.getDataType(), propKey);
            msgl.setMessage(propDesc + " : " + msgl.getMessage());
        }
    }
}
