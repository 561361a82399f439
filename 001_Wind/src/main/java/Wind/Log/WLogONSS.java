/*
 * A substation node stored as "onss". Its validity check combines the base result with the
 * capacity check from WLogSS.
 */
package Wind.Log;

import Cvt.Logging.GRIFMessageLog;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

public class WLogONSS extends WLogNode implements WLogSS {
    public static final String ID_XML  = "onss";

    public WLogONSS()
    {
        super(617, 15);
    }

    @Override
    public WLogONSS clone()
    {
        WLogONSS clone = new WLogONSS();
        clone.copy(this);
        return clone;
    }

   @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // A capacity excess only produces an info message and still counts as correct. Only a
        // GrifException from the check turns the result false, after it is logged for this node.
        boolean isCorrect = super.isCorrect(mess, opts);
        try {
            isCorrect &= WLogSS.super.isCorrectNk(mess, opts);
            return isCorrect;
        } catch (GrifException e) {
            GRIFMessageLog.addLogicalError(mess, this, e);
            return false;
        }
    }

}
