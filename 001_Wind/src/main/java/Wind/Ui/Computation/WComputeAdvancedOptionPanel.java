package Wind.Ui.Computation;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Moca.MocaDataConfigPanel;
import Moca.MocaDataStatPanel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJTextField;

import Wind.Ui.Component.WLogModifierFactory;

import java.util.function.Supplier;

/**
 * Option panel for compute parameters
 */
public class WComputeAdvancedOptionPanel extends BoxDialogEXPanel
{
	/**
	 * The options are fetched on every call, so the panel reads and writes whatever options are
	 * current then, not at construction.
	 */
	private final Supplier<OptionsToolsInterface> optsSupplier;

	private CvtJTextField _firstSeed;
    private CvtJTextField _maxCompDelay;

    private MocaDataConfigPanel configPanel;

    private MocaDataStatPanel statPanel;

    /**
     * Instantiates the dialog that display the advanced option compute panel.
     * @param optsSupplier The options provider.
     */
	WComputeAdvancedOptionPanel(Supplier<OptionsToolsInterface> optsSupplier)
	{
		this.optsSupplier = optsSupplier;
	}

	/**
	 * Gets the title of the panel.
	 * @return the title of the panel.
	 */
	@Override
	public String getTitle()
	{
		return ResCvt.getString("COMPUTE_MODE_CONFIG_TITLE");
	}

	/**
	 * Creates the panel graphical components.
	 */
	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(this);

		// firstSeed
		int y = 0;
		// Each y++ moves to the next grid row: seed 0, delay 1, config 2, stats 3.
		factory.addWithLbl(this, _firstSeed = new CvtJTextField(), true,
		        "DLG_DATABOX_FIRST", "DLG_DATABOX_FIRST_TIP", 0, y++, 1, 1);

		// maxCompDelay
		factory.addWithLbl(this, _maxCompDelay = new CvtJTextField(), true,
				"DLG_DATABOX_LIMIT", "DLG_DATABOX_LIMIT", 0, y++, 1, 1);
		
		// Config panel
        configPanel = new MocaDataConfigPanel();
        // The sub-panel options are set before doCreate(), which builds the sub-panel's controls.
        configPanel.setWithOldSeedManagement(false);
        configPanel.doCreate();
        factory.addWithLbl(this, configPanel, true, configPanel.getKeyTitle(), configPanel.getKeyTitle(), 0, y++, 1, 1);

        // Stat panel
        statPanel = new MocaDataStatPanel();
        statPanel.setWithDoubleDetente(false);
        statPanel.doCreate();
        factory.addWithLbl(this, statPanel, true, statPanel.getKeyTitle(), statPanel.getKeyTitle(), 0, y++, 1, 1);
	}

	/**
	 * Copies the options to the controls.
	 */
	@Override
	public void copyToCtrl()
	{
		OptionsToolsInterface opts = optsSupplier.get();
		_firstSeed.setText(opts.getProperty("Moca", "Seed").toString());
		_maxCompDelay.setText(opts.getProperty("Moca", "DelayCompute").toString());

		configPanel.setOptions(optsSupplier.get());
		configPanel.copyToCtrl();

        statPanel.setOptions(optsSupplier.get());
        statPanel.copyToCtrl();

		// Revalidate first, then pack, so the dialog resizes to the refreshed sub-panel contents.
		revalidate();
		packParentBox();
	}

	/**
	 * Copies the controls state to the options.
	 * @throws DialogException when error occurs.
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		OptionsToolsInterface opts = optsSupplier.get();
		// 1st field...
		long seed = _firstSeed.getLong(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
		double maxCompDelay = _maxCompDelay.getDouble(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));

		// Update global options.
		opts.setProperty("Moca", "Seed", seed);
		opts.setProperty("Moca", "DelayCompute", maxCompDelay);

		// Config panel
        configPanel.copyFromCtrl();

        // Sub-panel errors are raised only after the seed and delay are already stored.
        statPanel.copyFromCtrl();
	}

}
