package Cvt.Images;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.UncheckedIOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Choice of an image of the document replacing a default one (logo, image of a report): a check
 * box "override", the image among the document's images (or a new one read from a file, added to
 * the document by a command put in the given commands) and, optionally, a zoom.
 */
public class CvtPanelOverrideImg extends CvtJPanel
{
	private static final long serialVersionUID = 1L;

	private Document _doc;
	private CmdArray _cmds;
	private String _labelKey = "GLOBAL_IMAGE";
	private boolean _displayZoomCtrls = false;
	private final JCheckBox _overrideImg = new JCheckBox();
	private final JComboBox<DocImage> _images = new JComboBox<>();
	private final JImagePanel _preview = new JImagePanel();
	private final JSpinner _zoom = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));

	public CvtPanelOverrideImg()
	{
		super(new java.awt.GridBagLayout());
	}

	/** The document whose images are offered; commands adding images go into cmds. */
	public void init(Document doc, CmdArray cmds)
	{
		_doc = doc;
		_cmds = cmds;
		DefaultComboBoxModel<DocImage> model = new DefaultComboBoxModel<>();
		for (DocImage img : doc.getGenInfo().getImages())
			model.addElement(img);
		_images.setModel(model);
	}

	public void setLabelRessourceKey(String key)
	{
		_labelKey = key;
	}

	public void setDisplayZoomCtrls(boolean display)
	{
		_displayZoomCtrls = display;
	}

	public JCheckBox getOverrideImgCheckBox()
	{
		return _overrideImg;
	}

	public void doCreate()
	{
		_overrideImg.setText(ResCvt.getString(_labelKey));
		_overrideImg.addActionListener(e -> updateEnabled());
		_images.addActionListener(e -> updatePreview());
		JButton load = new JButton(ResCvt.getString("GLOBAL_ADD"));
		load.addActionListener(e -> loadImage());
		_preview.setPreferredSize(new Dimension(80, 50));
		add(_overrideImg, new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
		add(_images, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		add(load, new GBC(2, 0));
		add(_preview, new GBC(3, 0));
		if (_displayZoomCtrls)
			add(_zoom, new GBC(4, 0));
		updateEnabled();
	}

	private void updateEnabled()
	{
		boolean on = _overrideImg.isSelected();
		_images.setEnabled(on);
		_zoom.setEnabled(on);
		updatePreview();
	}

	private void updatePreview()
	{
		DocImage img = getImage();
		_preview.setImage(img == null ? null : img.getImageSource());
	}

	/** Reads an image file and adds it to the document's images. */
	private void loadImage()
	{
		File file = FileChooserUtility.chooserOpenFile(this, "png;jpg;jpeg;gif;svg", null);
		if (file == null || _doc == null)
			return;
		DocImage img = new DocImage();
		try
		{
			img.initializeFromFile(file);
		}
		catch (UncheckedIOException e)
		{
			Loggeur.log(e);
			return;
		}
		CmdImagesListChangeNoGUI cmd = new CmdImagesListChangeNoGUI(_doc, img);
		cmd.firstdo();
		if (_cmds != null)
			_cmds.add(cmd);
		((DefaultComboBoxModel<DocImage>) _images.getModel()).addElement(img);
		_overrideImg.setSelected(true);
		_images.setSelectedItem(img);
		updateEnabled();
	}

	/** The chosen image, null when the default one is kept. */
	public DocImage getImage()
	{
		return _overrideImg.isSelected() ? (DocImage) _images.getSelectedItem() : null;
	}

	public void setImage(DocImage img)
	{
		_overrideImg.setSelected(img != null);
		if (img != null)
			_images.setSelectedItem(img);
		updateEnabled();
	}

	public double getZoom()
	{
		return ((Number) _zoom.getValue()).doubleValue();
	}

	public void setZoom(double zoom)
	{
		_zoom.setValue(zoom);
	}
}
