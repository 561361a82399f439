package Plugins.DBCst.Box;

import Cvt.Att.AttDomain;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

/**
 * Fournit un panel de selection permettant de preciser les enregistrements de l'une des bases de donnees a importer.
 * 
 */
public class DBImportPanel extends BoxDialogEXPanel {

	/** Enregistrement(s) de la base selectionnes */
	public List<DBLogProps> selectedRecords;

	/** Panel de configuration de la connexion a la base de donnees. */
	public DBPluginConfPanel _dbPanel;

	/** Panel de selection des enregistrements de la base de donnees */
	public DBRecordSelectorPanel _recordPanel;

	/** Acces aux structures referentes aux donnees */
	private final Document _doc;

	/**
	 * @param aDoc
	 *        document editeur
	 */
	public DBImportPanel(Document aDoc) {
		_doc = aDoc;
	}

	@Override
	public String getTitle() {
		return ResDBPlugin.getString("DB_ACTION_COPY");
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * La selection d'une nouvelle base entraine le changement des saisies possibles pour les enregistrements.
	 */
	@Override
	public void doCreate() {
		_dbPanel = new DBPluginConfPanel("DB_SELECT_DATABASE", _doc) {
			@Override
			public void selectionChanged() {
				String dbName = _dbPanel.selectedDbIdentifier;
				// This reads _recordPanel, which is only created below, so this callback must not
				// run before then.
				_recordPanel.bdd = DBPlugin.getInstance().getDataBase(dbName);
				_recordPanel.selectedRecords = null;
				_recordPanel.copyToCtrl();
			}
		};
		_dbPanel.displayMode = DBPluginConfPanel.DISPLAY_MODE_SELECTOR;
		_dbPanel.doCreate();
		_recordPanel = new DBRecordSelectorPanel(true);
		_recordPanel.doCreate();
		_recordPanel.setBorder(BorderFactory.createTitledBorder(ResDBPlugin.getString("DB_SELECT_DATAS")));
		add(_dbPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
		add(_recordPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Reinitialise la selection de la base et des enregistrements.
	 * 
	 * @see Plugins.DBCst.Box.DBRecordSelectorPanel#bdd
	 * @see DBPluginConfPanel#selectedDbIdentifier
	 */
	@Override
	public void copyToCtrl() {
		// The record panel is cleared before the database panel is refilled.
		_recordPanel.bdd = null;
		_recordPanel.selectedRecords = new ArrayList<BDDRecord>();
		_recordPanel.copyToCtrl();
		_dbPanel.properties = DBPlugin.getInstance().getOptions();
		_dbPanel.selectedDbIdentifier = null;
		_dbPanel.copyToCtrl();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * La selection d'un ou plusieurs enregistrements doit etre validee.<br>
	 * Les attributs existants dont le domaine n'est pas texte, ou qui ne sont pas lies aux constantes, sont signales.<br>
	 * L'utilisateur peut l'ignorer et continuer.
	 * 
	 * @throws DialogException
	 *         si la recopie a echoue ou l'utilisateur a decide d'arreter le transfert car tous les attributs n'ont pas
	 *         ete qualifies
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		// The database panel is checked first; its failure stops before the records are read.
		_dbPanel.copyFromCtrl();
		_recordPanel.copyFromCtrl();
		selectedRecords = new ArrayList<DBLogProps>();
		if (_recordPanel.selectedRecords != null)
			for (BDDRecord rec : _recordPanel.selectedRecords) {
				DBLogProps p = new DBLogProps();
				// The keys "database" and "id" (ID as a string) are the same ones DBAutoLinkPanel
				// compares.
				p.setProperty("database", _recordPanel.bdd.getOptions().getProperty("identifier"));
				p.setProperty("id", String.valueOf(rec.getID()));
				selectedRecords.add(p);
			}

		if (_recordPanel.getAttNames() != null) {
			LinkedList<String> attsNames = _recordPanel.getAttNames();
			for (String attName : attsNames) {
				Logical att = _doc.getLogicalManager().findByName(attName, new int[] { DataTypes.ATTRIBUT });
				// Names with no matching logical are skipped without a prompt.
				if (att != null) {
					AttDomain attDomain = (AttDomain) att.getProperty("Domain");
					boolean attIgnored = false;
					if (!AttDomain.STRING.equals(attDomain)) {
						int res = CvtOptionPane.showConfirmDialog(this, ResCvt.msgFormat("DLG_MSG_BDD_ATT_BAD_DOMAINE", attName, attDomain.getDesc(), AttDomain.STRING.getDesc()), getTitle(), JOptionPane.YES_NO_OPTION);
						// No aborts the import. Yes skips the linked-types check for this
						// attribute.
						if (res != JOptionPane.YES_OPTION)
							throw new DialogException(ResCvt.getString("DLG_MSG_BDD_IMPORT_ERROR"), this);
						else
							attIgnored = true;
					}

					if (!attIgnored) {
						@SuppressWarnings("unchecked")
						List<Integer> datatypes = ((NumberListOption) att.getProperty("LinkedTypes")).getList();
						// A second prompt appears when the linked types lack 101; No aborts.
						if (!datatypes.contains(DataTypes.CST)) {
							int res = CvtOptionPane.showConfirmDialog(this, ResCvt.msgFormat("DLG_MSG_BDD_ATT_BAD_DATATYPE", attName), getTitle(), JOptionPane.YES_NO_OPTION);
							if (res != JOptionPane.YES_OPTION)
								throw new DialogException(ResCvt.getString("DLG_MSG_BDD_IMPORT_ERROR"), this);
						}
					}
				}
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// Fixed, whatever the content.
		return new Dimension(400, 500);
	}
}
