package Petro.Box.Generics;

import Cvt.Cmd.CmdArray;
import Cvt.File.LogFile;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Petri.ComponentCheck;

import Petro.Cmd.CmdCloneModelWithDuplicate;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.PetroDoc;
import Petro.Doc.WithGeneric;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

/**
 * Panel pour l'onglet "Duplication".
 * <br>
 * Gestion des constantes spéciales pour la duplication de déclarations de modèles.
 */
public class OPanelEditGenericDuplicate extends CvtJPanel {
	private DataManager mng;
	private Logical log;
	private CmdArray otherCmds;

	/**
	 * Contenu décomposé du fichier Petri d'origine (renseigné depuis {@link #setProperties(OGenericContentHelper, Map)})
	 */
	private OGenericContentHelper genericContentOrignal;
	/**
	 * Contenu décomposé du fichier Petri dérivé après application des attributs spéciaux
	 * (null si aucun fichier dérivé n'a été chargé)
	 */
	private OGenericContentHelper genericContentDerived;

	private CvtJXTable table;

	public void doCreate() {
		CvtDefaultTableModel model = new LogVarRowTableModel();
		model.addColumn(ResCvt.getString("DLG_EDIT_CST"), (Object[]) null);
		model.addColumn(ResCvt.getString("ATTR_PREDEFINED_TODUPLICATE_CARD"), (Object[]) null);
		// Column 1 gets constant completion and the digits renderer. The suppliers read mng at
		// call time, because the table is built here before init sets mng.
		this.table = new CvtJXTable(model) {
			@Override
			protected Collection getAutoCompletionList(int col) {
				if (col == LogVarRowTableModel.IDX_VALUE) {
					return mng == null ? null : mng.getCstCompletionList();
				}
				return null;
			}

			@Override
			public TableCellRenderer getColumnCellRenderer(int col) {
				if (col == LogVarRowTableModel.IDX_VALUE) {
					return new CvtDigitsTableCellRenderer(() -> mng == null ? null : mng.getDoc().getDocOptions().get(), () -> mng == null ? null : mng.getEvaluateHelper());
				}
				return new CvtTableCellRenderer();
			}
		};
		table.setStringAlphaNumeric(true);
		table.setPreferredScrollableViewportSize(new Dimension(350, 75));
		table.setAllowCompletion(true);
		table.activateClipboardPaste();
		// Column widths are saved under this class name. The supplier returns null until init has
		// run.
		table.activateColumnWidthSaved(()->this.mng == null ? null : this.mng.getDoc().getDocOptions(), getClass().getName());

		JButton computeBtn = new JButton(ResCvt.getString("ATTR_PREDEFINED_TODUPLICATE_UPDATE"));
		computeBtn.setToolTipText(ResCvt.getString("ATTR_PREDEFINED_TODUPLICATE_UPDATE_TIP"));
		computeBtn.setName("OPanelEditGenericDuplicate.Update");
		computeBtn.addActionListener((e) -> updateProtoFromNewDuplicateValues(true));

		// fill : 1 = BOTH, 0 = NONE
		add(new JScrollPane(table), new GBC(0, 0).setFill(1).setWeight(100, 100));
		add(computeBtn, new GBC(1, 0).setFill(0).setWeight(0, 100).setInsets(5));
	}
	public void init(DataManager mng, Logical log, CmdArray otherCmds) {
		this.mng = mng;
		this.log = log;
		this.otherCmds = otherCmds;

		// This runs only after mng is set, so the options supplier above no longer yields null.
		table.readProperties();
	}

	protected void doUpdateArchi(boolean fromUser) {
		// juste pour être redéfini ailleurs et déclencher les updates architecture par exemple
	}

	/**
	 * Applique les propriétés définies sur la proto.
	 * <br>
	 * Si {@link #genericContentOrignal} est null, rien à faire.
	 *
	 * @param fromUser true si l'action de mise à jour est déclenchée directement par l'utilisateur (et non en initialisation) (= passé à {@link #doUpdateArchi(boolean)})
	 */
	public void updateProtoFromNewDuplicateValues(boolean fromUser) {
		// The derived content is cleared first, so every early return leaves getDerivedHelper
		// falling back to the original content.
		this.genericContentDerived = null;
		if (this.genericContentOrignal == null)
			return;

		// The finally block runs doUpdateArchi on every path: early returns, error dialogs, and
		// success.
		try {
			Map<String, GenericPropDefine> modifiedProps;
			try {
				modifiedProps = getProperties();
			}
			catch (DialogException e) {
				Loggeur.log(e);
				CvtOptionPane.showErrorDialog(this.table, e.getMessage());
				return;
			}
			// If no value differs from the proto, no derived file is made and the original content
			// stays in use.
			if (modifiedProps.isEmpty())
				return;
	
			// création du fichier Petri dérivé et application des propriétés spéciales
			CmdCloneModelWithDuplicate cmd = new CmdCloneModelWithDuplicate((PetroDoc) this.mng.getDoc(), (WithGeneric) this.log, this.genericContentOrignal.getFilePath(), modifiedProps);
			cmd.firstdo();
			// The command is recorded in otherCmds whatever its outcome, before the failure check.
			this.otherCmds.add(cmd);
			if (cmd.isFailed()) {
				CvtOptionPane.showErrorDialog(this.table, ResPetro.getString("CLONE_MODEL_ERROR"));
				return;
			}
			LogFile derivedFile = cmd.getDerivedFile();
			if (derivedFile == null)
				return;
	
			// chargement du fichier Petri dérivé
			try {
				// The derived content is read from the log's derived path, not from derivedFile.
				this.genericContentDerived = new OGenericContentHelper((PetroDoc) this.mng.getDoc(), ((WithGeneric) this.log).getPetriFilePathDerived(), null);
				// The second build flag is false only for OLogBlocRessource logs.
				this.genericContentDerived.build(false, !(this.log instanceof OLogBlocRessource));
			}
			catch (GrifException e) {
				Loggeur.log(e);
				CvtOptionPane.showErrorDialog(this.table, e.getMessage());
				this.genericContentDerived = null;
				return;
			}
		}
		finally {
			doUpdateArchi(fromUser);
		}
	}

	/**
	 * Retourne le contenu pour le fichier dérivé (s'il existe) ou le fichier original (si pas encore généré)
	 */
	public OGenericContentHelper getDerivedHelper() {
		return this.genericContentDerived == null ? this.genericContentOrignal : this.genericContentDerived;
	}

	/**
	 * Indique si le contenu d'origine utilise des attributs spéciaux de duplication (onglet "Duplication").
	 */
	public boolean hasDiffData() {
		if (this.genericContentOrignal == null)
			return false;
		if (!(this.log instanceof WithGeneric)) {
			// A log that is not WithGeneric is unexpected here. With assertions disabled, the
			// method just reports no data.
			assert false;
			return false;
		}

		return !this.genericContentOrignal.getDuplicateCsts().isEmpty();
	}

	/**
	 * Initialise les informations disponibles sur l'onglet "Duplication" (y déclenche également l'application des propriétés spéciales).
	 *
	 * @param genericContent le contenu (décomposé) du fichier d'origine
	 * @param logProps les définitions de propriétés du log
	 */
	public void setProperties(OGenericContentHelper genericContent, Map<String, GenericPropDefine> logProps) {
		// The original is stored before the null check. A null argument therefore empties the
		// table and makes later updates do nothing.
		this.genericContentOrignal = genericContent;

		CvtDefaultTableModel model = (CvtDefaultTableModel) this.table.getModel();
		model.clearRows();
		if (genericContent == null)
			return;

		Map<String, LogVar> duplicateCsts = genericContent.getDuplicateCsts();
		duplicateCsts.forEach((petroPropName, cardCst) -> {
			RowValue rowValue = new RowValue();
			rowValue.petroPropName = petroPropName;
			rowValue.cst = cardCst;
			// The initial cell text is the log's define if one exists. Otherwise it is the
			// constant's value cut to an int, e.g. 3.7 gives "3".
			GenericPropDefine define = logProps.get(petroPropName);
			if (define != null)
				rowValue.value = define.getDefine().toString();
			else
				rowValue.value = "" + (int) cardCst.getValue();
			model.addRow(rowValue);
		});
		model.fireTableDataChanged();

		// fromUser is false because this is initialisation, not a user action.
		updateProtoFromNewDuplicateValues(false);
	}

	/**
	 * One helper is created lazily and shared by every instance. getProperties reconfigures it on
	 * each call.
	 */
	private static OCompilHelper oCompil = null;
	private static OCompilHelper getCompilHelper() {
		if (oCompil == null) {
			oCompil = new OCompilHelper();
		}
		return oCompil;
	}

	/**
	 * Renvoie les propriétés dont la valeur diffère de celle du proto.<br>
	 *
	 * @throws DialogException si un des définitions est incorrect
	 */
	public Map<String, GenericPropDefine> getProperties() throws DialogException {
		Map<String, GenericPropDefine> modifiedProps = new LinkedHashMap<String, GenericPropDefine>();
		// Commits any cell edit in progress, so rowValue.value holds the typed text.
		this.table.fireEditingStopped();

		OCompilHelper oCompil = getCompilHelper();
		oCompil.init(this.mng, this.log);
		oCompil.setParsingType(3);
		oCompil.setTarget(1);
		CvtDefaultTableModel model = (CvtDefaultTableModel) this.table.getModel();
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			RowValue rowValue = (RowValue) model.getRowValue(i);
			ComponentCheck.checkConstant(this.mng, this.otherCmds, this.table, i, 1);
			CvtDomain domain = (CvtDomain) rowValue.cst.getProperty("Domain");
			String val = rowValue.value;
			try {
				// The text is evaluated, then written back as a string and parsed against the
				// constant's domain. Any failure becomes a DialogException naming the text and the
				// domain.
				double value = this.mng.getEvaluateHelper().evaluate(val);
				CvtNumber.parseValue(String.valueOf(value), domain);
			}
			catch (Exception error) {
				throw new DialogException(ResCvt.msgFormat("GLOBAL_ERROR_WRONG_DOMAIN_FOR_VALUE_MF", val, domain.getDesc()), this.table);
			}

			FormatLogicals fl = new FormatLogicals(rowValue.value);
			if (fl.getText() != null && !fl.getText().isEmpty()) {
				// Only non-empty text is passed to the compiler.
				oCompil.action(fl);
			}
			// valeur proto de la constante vs texte saisi dans la cellule
			String protoValue = OLogBlocGenericUtils.getProtoValue(rowValue.cst);
			// The comparison is on text, so an equal value written differently still counts as
			// modified.
			if (!protoValue.equals(rowValue.value)) {
				// Entries are keyed by property name, in table row order.
				modifiedProps.put(rowValue.petroPropName, new GenericPropDefine(fl, false));
			}
		}

		return modifiedProps;
	}

	/**
	 * Ligne de la table : constante de duplication + valeur saisie
	 */
	private static class RowValue {
		/** Nom de la propriété du modèle */
		String petroPropName;
		/** La constante utilisée pour une duplication */
		LogVar cst;
		/** Valeur saisie = définition de la propriété */
		String value;
	}

	public static class LogVarRowTableModel extends CvtDefaultTableModel implements TableModelWithColFilter {
		public static final int IDX_NAME = 0;
		public static final int IDX_VALUE = 1;

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			Class<?> c;
			switch (columnIndex) {
				case IDX_NAME: c = String.class; break;
				case IDX_VALUE: c = String.class; break;
				default: c = super.getColumnClass(columnIndex);
			}
			return c;
		}

		@Override
		public String getHeaderToolTip(int column) {
			String string;
			switch (column) {
				case IDX_NAME: string = ResCvt.getString("ATTR_PREDEFINED_TODUPLICATE_CST_TIP"); break;
				case IDX_VALUE: string = ResCvt.getString("ATTR_PREDEFINED_TODUPLICATE_CARD_TIP"); break;
				default: string = null;
			}
			return string;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			RowValue rowValue = (RowValue) this.getRowValue(rowIndex);
			String export;
			switch (columnIndex) {
				case IDX_NAME: export = rowValue.cst.getExport(); break;
				case IDX_VALUE: export = rowValue.value; break;
				default: export = null;
			}
			return export;
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			if (column == IDX_VALUE) {
				RowValue rowValue = (RowValue) this.getRowValue(row);
				// A null edit is stored as an empty string.
				rowValue.value = aValue == null ? "" : aValue.toString();
				super.setValueAt(rowValue, row, column);
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the value column can be edited. The name column shows the constant's export.
			return column == IDX_VALUE;
		}

		@Override
		public boolean isAutoAddAllowed() {
			return false;
		}
	}

}
