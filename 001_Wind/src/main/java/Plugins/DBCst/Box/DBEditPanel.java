package Plugins.DBCst.Box;

import Cvt.ApplProperties;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Fournit un panel avec un combo pour la selection du mode de connexion pour une base de donnee, et une liste de
 * composants {@link ConnDBPanelAbstract} pour la configuration des connexions de chaque mode, dont seul celui du mode
 * selectionne dans le combo est affiche.
 * 
 */
public class DBEditPanel extends BoxDialogEXPanel {

	/** Acces a la structure des donnees de l'application */
	private final Document _doc;

	/** Donnees de la base de donnees en cours d'edition */
	public ApplProperties properties;

	/** Acces a la table des enregistrements BDD */
	private BDDRecordVerifier _recordVerifier;

	/** Ajout ou Edition d'une nouvelle base de donnees */
	private boolean _createMode;

	/** Type de la connexion utilise */
	private JComboBoxForEnum _typeCtrl;

	/** Panel de saisie (dynamique) des donnees pour le mode de connexion selectionne */
	private Map<Database.ConnectorType, ConnDBPanelAbstract> _dbPanels = new HashMap<Database.ConnectorType, ConnDBPanelAbstract>();

	/**
	 * @param recordVerifier
	 *        acces a la table des enregistrements BDD
	 * @param createMode
	 *        ajout ou edition d'une base de donnees
	 * @param doc
	 *        document courant
	 */
	public DBEditPanel(BDDRecordVerifier recordVerifier, boolean createMode, Document doc) {
		_recordVerifier = recordVerifier;
		_createMode = createMode;
		_doc = doc;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Lors de la selection dans le combo du mode de connexion, le panel correspondant est affiche s'il ne l'est pas
	 * deja et les autres sont masques.
	 */
	@Override
	public void doCreate() {
		_typeCtrl = new JComboBoxForEnum(Database.ConnectorType.getViableValues());
		_typeCtrl.addUserActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Database.ConnectorType type = (Database.ConnectorType) _typeCtrl.getSelectedItem();
				ConnDBPanelAbstract panel = _dbPanels.get(type);
				// Reselecting the type already shown does nothing.
				if (!panel.isVisible()) {

					for (ConnDBPanelAbstract p : _dbPanels.values())
						p.setVisible(false);

					panel.setVisible(true);
					revalidate();
					// La taille de la fenetre est recalculee lors de la permutation pour avoir une taille minimale
					packParentBox();
				}
			}

		});
		// Panels assignes a chaque mode
		_dbPanels.put(Database.ConnectorType.CSV, new ConnCSVPanel(_recordVerifier, _createMode, _doc));
		_dbPanels.put(Database.ConnectorType.XLS, new ConnXLSPanel(_recordVerifier, _createMode, _doc));
		_dbPanels.put(Database.ConnectorType.OTHER, new ConnOtherPanel(_recordVerifier, _createMode, _doc));

		for (ConnDBPanelAbstract p : _dbPanels.values())
			p.doCreate();

		add(new JLabel(ResDBPlugin.getString("DB_EDIT_TYPE")), new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
		add(_typeCtrl, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));

		// All panels share cell (0,1) across both columns and overlap, so only one at a time is
		// made visible.
		for (ConnDBPanelAbstract p : _dbPanels.values()) {
			add(p, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
			p.setVisible(false);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Determine le mode de connexion a partir de l'URL puis transfere les donnees au panel qui correspond au mode de
	 * connexion, les autres recevant les options par defaut.
	 * 
	 * @see DBPluginOptionsCreator#createDefaultOptions()
	 */
	@Override
	public void copyToCtrl() {
		String url = properties.getProperty("url");
		Database.ConnectorType type = Database.getConnectorType(url);
		for (Map.Entry<Database.ConnectorType, ConnDBPanelAbstract> entry : _dbPanels.entrySet()) {
			ConnDBPanelAbstract p = entry.getValue();
			if (type == entry.getKey()) {
				// The matching panel gets a copy, so its changes do not reach this panel's
				// properties until copyFromCtrl. The other panels start from default options.
				p.properties = new ApplProperties();
				p.properties.putAll(properties);
			} else {
				p.properties = DBPluginOptionsCreator.createDefaultOptions();
			}
			p.copyToCtrl();
		}
		_typeCtrl.setSelectedItem(type);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Copie les donnees du panel du mode selectionne.
	 * 
	 * @throws DialogException
	 *         si la recopie a echoue
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		Database.ConnectorType type = (Database.ConnectorType) _typeCtrl.getSelectedItem();
		ConnDBPanelAbstract panel = _dbPanels.get(type);
		// Only the selected panel is validated; edits in the other panels are discarded.
		// properties is replaced by that panel's object.
		panel.copyFromCtrl();
		properties = (ApplProperties) panel.properties;
	}
}
