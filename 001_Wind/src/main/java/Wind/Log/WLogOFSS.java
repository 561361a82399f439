/*
 * A substation node stored as "ofss" whose validity check adds the incoming-capacity check from
 * WLogSS.
 */
package Wind.Log;

import Cvt.Logging.GRIFMessageLog;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

public class WLogOFSS extends WLogNode implements WLogSS {

    public static final String ID_XML  = "ofss";

    public WLogOFSS()
    {
        super(615, 15);
    }

    @Override
    public WLogOFSS clone()
    {
        WLogOFSS clone = new WLogOFSS();
        clone.copy(this);
        return clone;
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // isCorrectNk only posts an info message when incoming cable capacity exceeds the
        // template's, then returns true. A GrifException is logged against this node and makes the
        // result false.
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
