/*
 * Runs a document export on its own thread. run builds an exporter through the subclass's
 * createExporter and hands it the options, duration counter, progress displayer and export mode.
 * When no options were set, it uses the source document's own options. It then calls init and run
 * on the exporter and keeps the resulting destination document. Any throwable is logged and added
 * to the exporter's error messages, and the exporter is cleared and the counter stopped in every
 * case. The result counts as OK only when a destination document exists, no errors were recorded
 * and the user answers OK to the closing message box.
 */
package Wind.Export;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Util.Action.ActionWithConditionToStart;
import Util.Action.ActionWithProgress;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayer;
import Util.Action.StoppableThread;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import Wind.Doc.WDoc;

import java.util.logging.Level;

import javax.swing.JOptionPane;

import lombok.Getter;
import lombok.Setter;

public abstract class WExportAction extends StoppableThread
	implements ActionWithProgress, ActionWithRessource, ActionWithConditionToStart
{
	private final WDoc srcDoc;

	private final Logical wLog;

	@Getter
	private Document dstDoc;

	@Setter
	private DurationCounter chrono = new DurationCounter();

	@Setter
	private OptionsToolsInterface options;

	@Setter
	private ExportMode exportMode = ExportMode.COMPUTE;

	private ProgressDisplayer _progressDisplayer;

	/**
	 * Starts true, so the action may start unless setCondToStart(false) is called first.
	 */
	private boolean _condToStart = true;

	private boolean _resultOK = false;

	public WExportAction(String actionName, WDoc doc, Logical wLog)
	{
		super(actionName);
		srcDoc = doc;
		this.wLog = wLog;
	}

	public WExportAction(String actionName, WDoc doc)
	{
		this(actionName, doc, null);
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}

	@Override
	public int getNbCPURequired()
	{
		return 1;
	}

	@Override
	public void setProgressDisplayer(ProgressDisplayer displayer)
	{
		this._progressDisplayer = displayer;
	}

	@Override
	public void setCondToStart(boolean start)
	{
		this._condToStart = start;
	}

	@Override
	public final synchronized boolean conditionToStart()
	{
		return _condToStart;
	}

	@Override
	public void run()
	{
		WExportDoc exp = createExporter(srcDoc, wLog);
		exp.setOptions(options == null ? srcDoc.getDocOptions() : options);
		exp.setDurationCounter(chrono);
		exp.setProgressDisplayer(_progressDisplayer);
		exp.setExportMode(exportMode);
		try
		{
			exp.init();
			exp.run();
			// Read here, before the finally block, because the exporter's clear resets its
			// destination document to null.
			dstDoc = exp.getDstDoc();
		}
		catch (Throwable error)
		{
			Loggeur.log(Level.SEVERE, error.getMessage());
			Loggeur.log(error);
			exp.getErrorMessages().addException(error);
		}
		finally
		{
			exp.clear();
			chrono.stop();
		}
		_resultOK = dstDoc != null && !exp.getErrorMessages().containsErrors();

		// The message box is shown even on success. Any answer other than OK, such as closing the
		// box, marks the result as failed.
		int ret = GRIFMessagesBox.showMessages(null, exp.getErrorMessages());
		if (ret != JOptionPane.OK_OPTION)
		{
			_resultOK = false;
		}
	}

	@Override
	public boolean isResultOK()
	{
		return _resultOK;
	}

	protected abstract WExportDoc createExporter(WDoc doc, Logical wLog);
}
