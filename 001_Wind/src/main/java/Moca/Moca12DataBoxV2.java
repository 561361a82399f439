package Moca;

import Cvt.Appl;
import Cvt.Document;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Box of the options of a Monte Carlo computation, a tab by kind of options (general, statistics,
 * configuration, output, and those a subclass adds). The caller sets {@link #_options} (a copy),
 * shows the box and, when it is validated, takes the options back.
 */
public class Moca12DataBoxV2 extends BoxDialogEX {
	private static final long serialVersionUID = 1L;

	/** The options edited. */
	public OptionsToolsInterface _options;

	protected final Appl _appl;
	protected Document _doc;
	private final List<MocaDataPanel> _panels = new ArrayList<>();
	private JTabbedPane _tabs;

	public Moca12DataBoxV2(JFrame parent, Appl appl) {
		super(parent);
		_appl = appl;
	}

	public Moca12DataBoxV2(JDialog parent, Appl appl) {
		super(parent);
		_appl = appl;
	}

	/** The document whose computation the options are for. */
	public void setDoc(Document doc) {
		_doc = doc;
	}

	public Document getDoc() {
		return _doc;
	}

	@Override
	protected void doCreate() {
		setTitle(ResMoca.getString("DLG_DATABOX_TITLE"));
		_tabs = new JTabbedPane();
		MocaDataGeneralPanel general = new MocaDataGeneralPanel();
		addTab(general);
		addTab(new MocaDataStatPanel());
		addTab(new MocaDataConfigPanel());
		addTab(new MocaDataStdOutPanel());
		addOthersTabs();
		classicInit(_tabs);
	}

	/** Adds the tabs of a kind of box; none here. */
	protected void addOthersTabs() {
		// the general tabs are enough for a plain computation
	}

	/** Adds a tab (built here). */
	protected void addTab(MocaDataPanel panel) {
		panel.doCreate();
		_panels.add(panel);
		_tabs.addTab(ResMoca.getString(panel.getKeyTitle()), panel);
	}

	@Override
	protected void copyToCtrl() {
		for (MocaDataPanel panel : _panels) {
			panel.setOptions(_options);
			panel.copyToCtrl();
		}
		// the fields are sized by the values they show
		pack();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		for (MocaDataPanel panel : _panels) {
			panel.setOptions(_options);
			panel.copyFromCtrl();
		}
	}

	@Override
	protected void onClosing() {
		super.onClosing();
		for (MocaDataPanel panel : _panels)
			panel.onClosing();
	}
}
