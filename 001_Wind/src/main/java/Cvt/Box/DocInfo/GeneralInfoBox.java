/*
 * The caller sets the public fields, _imageList and modifs before DoModal. copyToCtrl copies them
 * into the text fields, the image list and the modifications table, and copyFromCtrl reads only
 * the text fields back. Images added or removed and descriptions edited are written at once to the
 * objects given, whether the box ends with OK or Cancel.
 */
package Cvt.Box.DocInfo;

import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.UncheckedIOException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Box of the general information of a document: name, version, reference, date, author, comment,
 * its images (added from files, removed) and the modifications recorded (their descriptions can
 * be changed). The fields are given before DoModal and read after.
 */
public class GeneralInfoBox extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	/**
	 * file is only shown, as a label, and never read back.
	 */
	public String name, version, pid, date, author, comment, file;
	public DocImagesList _imageList;
	public List<ModificationMadeByUser> modifs;

	/**
	 * Only the name field asks for 30 columns; the others take the width given by the horizontal
	 * fill.
	 */
	private final CvtJTextField _name = new CvtJTextField(30), _version = new CvtJTextField(), _pid = new CvtJTextField(),
			_date = new CvtJTextField(), _author = new CvtJTextField();
	private final CvtJTextArea _comment = new CvtJTextArea(4, 30);
	private final JLabel _file = new JLabel();
	private final DefaultListModel<DocImage> _images = new DefaultListModel<>();
	private final ModifsModel _modifsModel = new ModifsModel();

	public GeneralInfoBox(Window parent)
	{
		super(parent);
		setTitle(ResCvt.getString("DLG_GENERAL_INFO_TITLE"));
	}

	@Override
	protected void doCreate()
	{
		CvtJPanel info = new CvtJPanel();
		// keys and fields run in parallel: entry i gives the label and field of row i, so the
		// comment takes row 5 and the file label row 6.
		String[] keys = { "GLOBAL_NAME", "GLOBAL_VERSION", "DLG_GENERAL_INFO_PID", "GLOBAL_DATE", "GLOBAL_AUTHOR" };
		CvtJTextField[] fields = { _name, _version, _pid, _date, _author };
		for (int i = 0; i < fields.length; i++)
		{
			info.add(new JLabel(ResCvt.getString(keys[i])), new GBC(0, i).setAnchor(GBC.WEST).setInsets(3));
			info.add(fields[i], new GBC(1, i).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(3));
		}
		info.add(new JLabel(ResCvt.getString("GLOBAL_COMMENT")), new GBC(0, 5).setAnchor(GBC.NORTHWEST).setInsets(3));
		info.add(new CvtJScrollPane(_comment), new GBC(1, 5).setFill(GBC.BOTH).setWeight(100, 100).setInsets(3));
		info.add(_file, new GBC(0, 6, 2, 1).setAnchor(GBC.WEST).setInsets(3));

		JList<DocImage> list = new JList<>(_images);
		JButton add = new JButton(ResCvt.getString("GLOBAL_ADD"));
		// A cancelled chooser adds nothing. A file that fails to read is logged and skipped, and
		// one that reads is keyed by its file name and added both to the document's list and to
		// the one shown.
		add.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				return;
			File f = chooser.getSelectedFile();
			DocImage img = new DocImage();
			try
			{
				img.initializeFromFile(f);
			}
			catch (UncheckedIOException ex)
			{
				Loggeur.log(ex);
				return;
			}
			img.setUserKey(f.getName());
			_imageList.addImage(img);
			_images.addElement(img);
		});
		JButton remove = new JButton(ResCvt.getString("GLOBAL_REMOVE"));
		// Each selected image leaves both the document's list and the displayed model, so the two
		// stay in step.
		remove.addActionListener(e -> {
			for (DocImage img : list.getSelectedValuesList())
			{
				_imageList.removeImage(img);
				_images.removeElement(img);
			}
		});
		CvtJPanel images = new CvtJPanel();
		// The list spans three rows on the left, and the buttons stack beside it in column 1.
		images.add(new CvtJScrollPane(list), new GBC(0, 0, 1, 3).setFill(GBC.BOTH).setWeight(100, 100).setInsets(3));
		images.add(add, new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(3));
		images.add(remove, new GBC(1, 1).setFill(GBC.HORIZONTAL).setInsets(3));

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(ResCvt.getString("DLG_GENERAL_INFO_TITLE"), info);
		tabs.addTab(ResCvt.getString("DLG_GENERAL_INFO_IMAGES"), images);
		tabs.addTab(ResCvt.getString("DLG_GENERAL_INFO_MODIFS"), new CvtJScrollPane(new JTable(_modifsModel)));
		tabs.setPreferredSize(new Dimension(500, 350));
		classicInit(tabs);
	}

	@Override
	protected void copyToCtrl()
	{
		_name.setText(name);
		_version.setText(version);
		_pid.setText(pid);
		_date.setText(date);
		_author.setText(author);
		_comment.setText(comment);
		_file.setText(file);
		// Cleared first so that showing the box again does not list images twice; _imageList must
		// be set before display.
		_images.clear();
		for (DocImage img : _imageList)
			_images.addElement(img);
		// The table reads modifs directly, so a list set before display appears once this event
		// fires.
		_modifsModel.fireTableDataChanged();
	}

	@Override
	protected void copyFromCtrl()
	{
		name = _name.getText();
		version = _version.getText();
		pid = _pid.getText();
		date = _date.getText();
		author = _author.getText();
		// The file label, the images and the modifications are not part of this step.
		comment = _comment.getText();
	}

	/** The modifications recorded: date, author, description (editable). */
	private class ModifsModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private final String[] _cols = { "GLOBAL_DATE", "GLOBAL_AUTHOR", "GLOBAL_DESCRIPTION" };

		@Override
		public int getRowCount()
		{
			// A null modifs shows an empty table.
			return modifs == null ? 0 : modifs.size();
		}

		@Override
		public int getColumnCount()
		{
			return _cols.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return ResCvt.getString(_cols[column]);
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Only the description column is editable.
			return column == 2;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			ModificationMadeByUser m = modifs.get(row);
			return column == 0 ? m.getDate() : column == 1 ? m.getAuthor() : m.getDesc();
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			// The edit goes straight into the modification, with no wait for OK.
			modifs.get(row).setDesc(String.valueOf(value));
		}
	}
}
