package Petro.Util;

import Cvt.Check.ValueChecker;
import Cvt.Check.ValueCheckerAbstract;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.Res.ResMoca;

import Petri.ComponentCheck;

import Petri12.QVerifyUtils;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;

import com.draririo.grif.messages.GRIFMessages;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class OComponentUtils extends QVerifyUtils
{

	// ===========================================================================
	// Interface publique
	// ===========================================================================

	/**
	 * V&eacute;rifie les heures
	 * @param mng the logicals manager
	 * @param startTxt the start txt
	 * @param stopTxt the end text
	 * @throws GrifException
	 */
	public static void isCorrectHours(DataManager mng, String startTxt, String stopTxt) throws GrifException
	{
		isCorrectHours(mng, startTxt, null, stopTxt, null);
	}

	/**
	 * V&eacute;rifie les heures et lève une exception si problème 
	 * @param mng the logicals manager
	 * @param startTxt the start text
	 * @param startComponent  the start text JComponent
	 * @param stopTxt the end text
	 * @param stopComponent the end text JComponent
	 * @throws GrifException
	 */
	public static void isCorrectHours(DataManager mng, String startTxt, JComponent startComponent, String stopTxt, JComponent stopComponent) throws GrifException
	{
		// A text that checkConstant rejects with a DialogException is taken as a variable, so its
		// range and order checks are skipped.
		boolean startVarUsed = false;
		double start = 0.0;
		try
		{
			ComponentCheck.checkConstant(mng, null, null, startTxt);
			try
			{
				start = ComponentCheck.getCstValue(mng, startTxt);
			} catch (GrifException e)
			{
				// A GrifException from the evaluation is not treated as a variable; it reaches the
				// caller.
				throw e;
			}
		} catch (DialogException e)
		{
			startVarUsed = true;
		}
		if (!startVarUsed)
		{
			// A constant hour must lie in [0, 24], with both ends allowed.
			if (start < 0.0 || start > 24.0)
			{
				// Without a component a GrifException is thrown; with one, a DialogException bound
				// to that field.
				if (startComponent == null)
					throw new GrifException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", ResPetro.getString("DLG_BLOC_TEAM_START"), "0.0", "24.0"));
				throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", ResPetro.getString("DLG_BLOC_TEAM_START"), "0.0", "24.0"), startComponent);
			}
		}

		boolean stopVarUsed = false;
		double stop = 0.0;
		try
		{
			ComponentCheck.checkConstant(mng, null, null, stopTxt);

			try
			{
				stop = ComponentCheck.getCstValue(mng, stopTxt);
			} catch (GrifException e)
			{
				throw e;
			}

		} catch (DialogException e)
		{
			stopVarUsed = true;
		}
		if (!stopVarUsed)
		{
			if (stop < 0.0 || stop > 24.0)
			{
				if (stopComponent == null)
					throw new GrifException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", ResPetro.getString("DLG_BLOC_TEAM_STOP"), "0.0", "24.0"));
				throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", ResPetro.getString("DLG_BLOC_TEAM_STOP"), "0.0", "24.0"), stopComponent);
			}
		}
		// The order is checked only when both hours are constants. Start must be strictly before
		// stop, so 8 to 8 fails, and so does a span across midnight such as 22 to 6.
		if (!startVarUsed && !stopVarUsed && start >= stop)
		{
			if (stopComponent == null)
				throw new GrifException(ResCvt.getString("DLG_VALUE_ERROR"));
			throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), stopComponent);
		}

	}

	/**
	 * V&eacute;rifie Lambda
	 * @param log
	 * @param mess the GrifMessages
	 * @param code the logical code      
	 * @param desc the description 	
	 * @return true if the Lambda value is correct
	 */
	public static boolean isCorrectLambda(Logical log, GRIFMessages mess, String code, String desc)
	{
		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		double lambdaMax = doc.getDocOptions().getFloatProperty("Verif", "lambdaMax");
		Double value = getCstValueIfPossible(mng, log, mess, code, desc);
		// No value could be obtained, so the check fails. NaN means a variable is used, which is
		// accepted unchecked.
		if (value == null)
			return false;
		boolean varValue = Double.isNaN(value.doubleValue());
		if (varValue)
			return true;
		// With the lambda0Warning option, a zero rate is reported and rejected even though it lies
		// in range.
		if (doc.getDocOptions().isProperty("Verif", "lambda0Warning"))
		{
			if (value.doubleValue() == 0)
			{
				GRIFMessageLog msgLogical = new GRIFMessageLog(log, Loggeur.WARNING, "");
				msgLogical.append(log.getExport());
				msgLogical.append(" - ");
				msgLogical.append(desc);
				msgLogical.append(":");
				msgLogical.append(ResMoca.getString("VERIFY_LAW_RATE_NOT_NULL"));
				mess.addMessage(msgLogical);
				return false;
			}
		}
		// Both 0 and lambdaMax are accepted; negative rates fail here.
		if (0 <= value && value <= lambdaMax)
			return true;
		GRIFMessageLog msgLogical = new GRIFMessageLog(log, Loggeur.WARNING, "");
		msgLogical.append(log.getExport());
		msgLogical.append(" - ");
		msgLogical.append(desc);
		msgLogical.append(":");
		msgLogical.append(ResCvt.msgFormat("VERIFY_LAMBDA_MAX", code, lambdaMax));
		mess.addMessage(msgLogical);
		return false;
	}


	/**
	 * V&eacute;rifie la valeur d'un champ Lambda
	 * @param log 
	 * @param mess the GrifMessages
	 * @param fl the FormatLogicals
	 * @param desc the description
	 * @return true if the Lambda value is correct
	 */
	public static boolean isCorrectLambda(Logical log, GRIFMessages mess, FormatLogicals fl, String desc)
	{
		// A missing field counts as correct.
		return fl == null || isCorrectLambda(log, mess, fl.getFormatedText(), desc);
	}


	/**
	 * V&eacute;rifie la valeur d'un champ MTTR
	 * @param log the current logical
	 * @param mess the GrifMessages
	 * @param code  the Format Logicals
	 * @param desc the description 
	 * @return true if is OK
	 */
	public static boolean isCorrectMttr(Logical log, GRIFMessages mess, FormatLogicals code, String desc)
	{
		Document doc = log.getDoc();
		double mttrMin = doc.getDocOptions().getFloatProperty("Verif", "mttrMin");
		// The MTTR must be at least mttrMin, which is included. Interval.ZERO_VALUE is passed as a
		// second accepted interval. Since warningOnly is true, an out-of-range value is only
		// reported and the result stays true.
		return isCorrectCst(log, mess, code, desc, true, new Interval(mttrMin, Double.POSITIVE_INFINITY, true, false),
				Interval.ZERO_VALUE);
	}

	/**
	 * V&eacute;rifie Mu
	 * @param log the current logical
	 * @param mess the GrifMessages
	 * @param code mu Code
	 * @param desc the description
	 * @return true if is Ok
	 */
	public static boolean isCorrectMu(Logical log, GRIFMessages mess, String code, String desc)
	{
		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		double mttrMin = doc.getDocOptions().getFloatProperty("Verif", "mttrMin");
		// With no message holder, a value that cannot be obtained is not reported; null or NaN
		// skips the check.
		Double muValue = getCstValueIfPossible(mng, null, null, code, null);
		boolean varValue = muValue==null || Double.isNaN(muValue.doubleValue());
		if (varValue)
			return true;
		// MTTR is 1/mu; for example, mu 0.1 gives 10, which fails when mttrMin is 20. A mu of zero
		// is always rejected.
		double mttrValue = muValue == 0 ? Double.POSITIVE_INFINITY : 1. / muValue;
		if (muValue == 0 || !(mttrValue >= mttrMin || mttrValue == 0))
		{
			StringBuffer sb = new StringBuffer();
			sb.append(desc);
			sb.append(":");
			sb.append(ResCvt.msgFormat("VERIFY_MTTR_MIN_MU", code, mttrMin));
			GRIFMessageLog.addLogicalMessage(mess, log, sb, Loggeur.WARNING);
			return false;
		}
		return true;
	}

	/**
	 * V&eacute;rifie un Time
	 * @param code the Format logicals
	 * @param log the current logical
	 * @param mess the GrifMessages
	 * @param desc the description 
	 * @param zeroAllowed  if true: Positiv or null is accepted. Otherwise: only Positiv  is accepted. 
	 * @return true if is Ok
	 */
	public static boolean isCorrectTime(FormatLogicals code, Logical log, GRIFMessages mess, String desc, boolean zeroAllowed)
	{
		// The same check rejects out-of-range times as severe, not as warnings.
		Interval interval = zeroAllowed ? Interval.POSITIV_OR_NULL_INTERVAL : Interval.POSITIV_INTERVAL;
		return isCorrectCst(log, mess, code, desc, false, interval);
	}
	
	/**
	 * V&eacute;rifie une valeur de probabilit&eacute;
	 * @param log the current logical
	 * @param mess the GrifMessages
	 * @param code the FormatLogicals
	 * @param desc  the description 
	 * @return true if is ok
	 */
	public static boolean isCorrectProba(Logical log, GRIFMessages mess, FormatLogicals code, String desc)
	{
		return isCorrectCst(log, mess, code, desc, false, new Interval[] { Interval.PROBABILITY });

	}

	/**
	 * Returns true if the FormatLogicals is correct and if its calculated value is within one of the given
	 * intervals; otherwise a message is recorded.
	 * If no interval is specified, any calculated value is correct.
	 * @param log the current logical
	 * @param mess the GrifMessages
	 * @param code the FormatLogicals
	 * @param desc the description 
	 * @param warningOnly if true, an out-of-range value is only a warning and the result is true
	 * @param intervals the Intervals
	 * @return true if is correct
	 */
	public static boolean isCorrectCst(Logical log, GRIFMessages mess, FormatLogicals code, String desc , boolean warningOnly, Interval ... intervals)
	{
		// on commence par v&eacute;rifier que la formule est OK.
		// Si la formule est bogue, alors on arr&ecirc;te l'analyse.
		boolean flOK = FormatLogicals.isCorrect(log, mess, null, code, desc, false, false);
		if (!flOK)
			return false;

		// Si une variable qualitative est aussi pr&eacute;sente, alors on s'arr&ecirc;te ici.
		// Sinon, on r&eacute;cup&egrave;re une valeur.
		if (code.containsData(100, 105))
			return true;

		Document doc = log.getDoc();
		DataManager mng = doc.getLogicalManager();
		Double value = mng.getEvaluateHelper().evaluateObjectWitoutError(code);
		// The evaluation failed, so the error quotes the formula text.
		if(Double.isNaN(value))
		{
			StringBuilder err = new StringBuilder();
			err.append(desc);
			err.append(":");
			err.append(ResCvt.getString("DLG_VALUE_ERROR"));
			err.append(":");
			err.append(code);			
			GRIFMessageLog.addLogicalError(mess, log, err);
			return false;
		}

		// On v&eacute;rifie si la valeur est incluse dans l'un des intervals.
		boolean intervalsOK = false;
		StringBuilder err = new StringBuilder();
		// Only a null array accepts any value. A call with no intervals passes an empty array,
		// which accepts none.
		if (intervals != null)
		{
			// The first interval that accepts the value stops the loop. err gathers the text of
			// every interval that rejected it before that.
			for (int i = 0; i < intervals.length; i++)
			    if(intervals[i].verify(value, err))
			    {
			        intervalsOK = true;
			        break;
			      }
		}
		else
			intervalsOK = true;
		// Si aucun interval n'a valid&eacute; le test, l'erreur est ajout&eacute;e.
		if (!intervalsOK)
		{
		  // The description is put in front of the gathered interval messages.
		  err.insert(0, desc);
			GRIFMessageLog.addLogicalMessage(mess, log, err, warningOnly ? Loggeur.WARNING : Loggeur.SEVERE);
			return warningOnly;
		}

		// Sinon, tout est OK.
		return true;
	}


	/**
	 * Copie une grandeur temporelle dans les champs, exprim&eacute;e dans sa meilleure unit&eacute;
	 * @param mng the logical manager
	 * @param time the time as string
	 * @param timeCtrl the JTextField for the time value
	 * @param unitCtrl the JCombobox  for the Time Unit
	 */
	public static void copyToCtrlTimeUnit(DataManager mng, String time, JTextField timeCtrl, JComboBox unitCtrl)
	{
		// The field is set up for this manager before text is written into it.
		if (timeCtrl instanceof CvtJTextField)
			CvtTextComponentFactory.init((CvtJTextField) timeCtrl, mng);

		if (time != null && !time.isEmpty())
		{

			// A plain number is shown in its best unit. Any other expression is shown as typed,
			// with the unit box disabled and reset to HOUR.
			boolean isNumberExpression = isNumberExpression(mng, time);

			if (isNumberExpression)
						
			{
				try
				{
					double t1Std = ComponentCheck.getCstValue(mng, time);
					// A negative value or a failed evaluation leaves both controls unchanged.
					if (t1Std < 0)
						return;
					TimeUnit t1Unit = TimeUnit.getBestUnit(t1Std);
					double t1 = t1Unit.fromStandardValue(t1Std);
					timeCtrl.setText(String.valueOf(t1));
					unitCtrl.setEnabled(true);
					unitCtrl.setSelectedItem(t1Unit);
				}
				catch (GrifException e)
				{
					return;
				}
			
			}

			else
			{
				timeCtrl.setText(time);
				unitCtrl.setEnabled(false);
				unitCtrl.setSelectedItem(TimeUnit.HOUR);
			}
		}
	}
	/**
	 *copie une grandeur temporelle sans conversion d'unit&eacute;
	 * @param mng the logical manager
	 * @param cmds
	 * @param timeCtrl
	 * @param checker
	 * @return the value
	 * @throws DialogException
	 */
	public static String copyFromCtrlTimeUnit(DataManager mng, CmdArray cmds, JTextField timeCtrl, ValueCheckerAbstract checker) throws DialogException
	{
		String code = timeCtrl.getText();
		// Empty or null text is rejected. The text is returned as typed, with no unit conversion.
		if (code != null && !code.isEmpty())
		{
			// checkConstant throws a DialogException on invalid text. After it, evaluation is
			// expected to succeed; if it fails, the error is logged and val stays NaN.
			ComponentCheck.checkConstant(mng, cmds, timeCtrl);
			double val = Double.NaN;
			try
			{
				val = ComponentCheck.getCstValue(mng, code);
			} catch (GrifException e)
			{
				Loggeur.log(e);
				assert false;
			}
			if (checker != null)
			{
				checker.check(timeCtrl, mng.getEvaluateHelper(), null, Double.valueOf(val),null);
			}
			return code;
		}
		throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), timeCtrl);
	}

	
	/**
	 *copie une grandeur en utilisant une unité de temps 
	 * @param mng the logical manager
	 * @param cmds
	 * @param timeCtrl
	 * @param unitCtrl the unit control
	 * @param checker
	 * @return the value
	 * @throws DialogException
	 */
	public static String copyFromCtrlTimeUnit(DataManager mng, CmdArray cmds, JTextField timeCtrl, JComboBox unitCtrl, ValueChecker checker) throws DialogException
	{
		String code = timeCtrl.getText();
		if (code != null && !code.isEmpty())
		{
			ComponentCheck.checkConstant(mng, cmds, timeCtrl);
			double val = Double.NaN;
			try
			{
				val = ComponentCheck.getCstValue(mng, code);
			} catch (GrifException e)
			{
				Loggeur.log(e);
				assert false;
			}
			boolean isNumberExpression = isNumberExpression(mng, code);
			// Only a plain number is converted from the selected unit to the standard unit. The
			// checker sees the converted value, and the returned string is that number.
			// Expressions are checked and returned unconverted.
			if (isNumberExpression)
			{
				TimeUnit unit = (TimeUnit) unitCtrl.getSelectedItem();
				val = unit.toStandardValue(val);
			}
			if (checker != null)
			{
				checker.check(timeCtrl, mng.getEvaluateHelper(), null, Double.valueOf(val), null);
			}
			if (isNumberExpression)
				return String.valueOf(val);
			return code;
		}
		throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), timeCtrl);
	}
}
