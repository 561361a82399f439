package Wind.Log;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.LogLink;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Math.CvtUnit;

import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WithCable;
import Wind.Log.Location.WLogFarm;
import Wind.Math.PowerUnit;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;
import java.util.logging.Level;

public interface WLogSS extends WithCable, WithTemplate, ProtoComponent,HasFarm, WLogical {

    /**
     * Farm comes from the template. With no template the result is null.
     */
    @Override
    default WLogFarm getFarm(){
        WLogSSTemplate template = (WLogSSTemplate) getTemplate();
        if(template == null) return null;
        return template.getFarm();
    }

    /**
     * Earliest start among incoming cables. Every in-link must be a WLogCable, or the cast throws.
     * With no in-links the result is Long.MAX_VALUE.
     */
    @Override
    default long getMobilisationStartDate()
    {
        WLogNode wLog = (WLogNode) this;
        List<LogLink> links = wLog.getInLinks();

        long startDate = Long.MAX_VALUE;
        for(LogLink logLink : links)
        {
            WLogCable cable = (WLogCable)logLink;
            startDate = Math.min(startDate, cable.getMobilisationStartDate());
        }
        return startDate;
    }
    /**
     * No check of Nk of the cable it self : the windTurbine told it self if it can give all the power.
     * This check is more a recommandation if the total nk is egal or lower than the Substation nk.
     * @param mess
     * @param opts
     * @throws GrifException
     */
    default boolean isCorrectNk(GRIFMessages mess, OptionsToolsInterface opts) throws GrifException {
        // This must be a WLogNode, and each cable's template must implement WithCapacity. A null
        // substation template throws. Example: incoming capacities 300 and 400 give 700, above a
        // template of 600, so an INFO message is added. The result is always true.
        WLogNode wLog = (WLogNode) this;
        List<LogLink> links = wLog.getInLinks();
        double nkIn = 0;
        for(LogLink logLink : links)
        {
            WLogCable cable = (WLogCable)logLink;
            nkIn += ((WithCapacity)cable.getTemplate()).getNominalCapacity();
        }
        WithCapacity template = (WLogSSTemplate) getTemplate();
        double nkOut = template.getNominalCapacity();
        if(nkIn > nkOut) {
            GRIFMessageLog.addLogicalMessage(mess, wLog,
                ResCvt.msgFormat("VERIFY_SS_NK", CvtUnit.formatStandardValue(PowerUnit.class,nkOut),
                    CvtUnit.formatStandardValue(PowerUnit.class,nkIn)), Level.INFO);
       }
       return true;
   }
}
