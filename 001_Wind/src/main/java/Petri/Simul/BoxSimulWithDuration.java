package Petri.Simul;

import Cvt.Appl;

import Petri.Res.ResPetri;

import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/*====================================================================================================================================================
	BoxSimulWithDuration
====================================================================================================================================================*/
/**
 * Cette classe permet d'afficher la boite de dialogue permettant de saisir la
 * durée de la prochaine simulation.
 */
public class BoxSimulWithDuration extends BoxSimulUntilTime {

    /*================================================================================================================================================
		Constructeurs
	*/

    /** Constructeur par wrapping d'un JFrame */
    protected BoxSimulWithDuration(JFrame parent) {
        super(parent);
    }

    /** Constructeur par wrapping d'un JDialog */
    protected BoxSimulWithDuration(JDialog parent) {
        super(parent);
    }

    /*----------------------------------------------------------------------------------------------------------------------------------------------
		Méthodes d'initialisation de la boite de dialogue
	*/
    /**
     * Construit la boîte de dialogue pour la saisie des données
     * 
     * @param win La fenêtre parente
     * @return La boîte de dialogue
     */
    public static BoxSimulWithDuration create(Window win) {
        // Any other window, null included, falls back to the application frame as parent.
        if (win instanceof JFrame)
            return new BoxSimulWithDuration((JFrame) win);
        else if (win instanceof JDialog)
            return new BoxSimulWithDuration((JDialog) win);
        return new BoxSimulWithDuration(Appl.getAppl().getFrame());
    }

    /*----------------------------------------------------------------------------------------------------------------------------------------------
		Getters et setters
	*/

    /**
     * Renvoie le libellé qui décrit le champ de saisie de la durée
     *
     * @return Le label
     */
    @Override
    protected String getLabelName() {
        // The inherited time field is reused and relabelled as a duration.
        return ResPetri.getString("SIMUL_DLG_NEXT_DURATION");
    }

    @Override
    protected double checkNewTime() throws DialogException {
        try {
            // The entered value is a duration relative to the current time, not an absolute time.
            double deltaTime = getSelectedTimeOrDuration();
            // Zero or negative durations are refused so the target time is always strictly after
            // the current time.
            if (deltaTime <= 0.0) {
                throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"), _ctrlTimeUntil);
            }
            // Converts the duration to the absolute time the parent expects, e.g. current 12.5 +
            // duration 2.5 gives 15.0.
            return _currentTime + deltaTime;
        }
        catch (NumberFormatException e) {
            // An unparsable entry reports the same message as a non-positive duration, on the same
            // field.
            throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"), _ctrlTimeUntil);
        }
    }


}
