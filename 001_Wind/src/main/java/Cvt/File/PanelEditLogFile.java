package Cvt.File;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.RowFilter;
import javax.swing.filechooser.FileFilter;

/**
 * Table of the files kept in the document (data type 109): a file is added from the disk. With a
 * kind of file, only the files of that kind are shown and offered.
 */
public class PanelEditLogFile extends PanelEditLog {

	private static final long serialVersionUID = 1L;

	/** Kind of the files shown, null for all. */
	protected final LogFileType _fileType;

	public PanelEditLogFile(Appl appl) {
		this(appl, null);
	}

	protected PanelEditLogFile(Appl appl, LogFileType fileType) {
		super(appl);
		_fileType = fileType;
		setKeyTitle(Appl.PanelInfoFile);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogWithDelegates(m_appl, DataTypes.FILE) {
			@Override
			protected void addDelegates() {
				addDelegate(new ModelTableLogBasic(this));
			}
		};
	}

	@Override
	public void init() {
		super.init();
		if (_fileType != null) {
			setRowFilterDev(new RowFilter<ModelTableLog, Integer>() {
				@Override
				public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
					Logical log = entry.getModel().getLogical(entry.getIdentifier());
					return log instanceof LogFile && isOfType(((LogFile) log).getFilename());
				}
			});
		}
	}

	private boolean isOfType(String name) {
		return _fileType == null || (name != null && _fileType.getWrapper().match(name));
	}

	@Override
	public void doCreate() {
		// Built once by init(): a dialog box showing the panel asks again.
		if (getComponentCount() == 0) {
			super.doCreate();
		}
	}

	/** Commands of the panel: undoable in the document by default. */
	protected void registerCommand(Command cmd) {
		getDocument().addCommandUndo(cmd);
	}

	/** Adds the logicals to the selection. */
	protected void addToSelection(Collection<? extends Logical> logs) {
		for (Logical log : logs) {
			int row = m_modelLog.indexOf(log);
			int viewRow = row < 0 ? -1 : getTable().convertRowIndexToView(row);
			if (viewRow >= 0) {
				getTable().getSelectionModel().addSelectionInterval(viewRow, viewRow);
			}
		}
	}

	/** Chooses a file on the disk and keeps it in the document. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				if (doc == null) {
					return;
				}
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle(ResCvt.getString("GLOBAL_ADD"));
				if (_fileType != null) {
					chooser.setFileFilter(new FileFilter() {
						@Override
						public boolean accept(File f) {
							return f.isDirectory() || isOfType(f.getName());
						}

						@Override
						public String getDescription() {
							return _fileType.name();
						}
					});
				}
				if (chooser.showOpenDialog(PanelEditLogFile.this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				CmdCreateLogFile cmd = new CmdCreateLogFile(doc, chooser.getSelectedFile());
				cmd.firstdo();
				if (cmd.noEffect()) {
					return;
				}
				registerCommand(cmd);
				select(cmd.getLogical());
			}
		};
	}
}
