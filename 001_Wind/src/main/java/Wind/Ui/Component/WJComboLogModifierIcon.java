/*
 * A log-modifier control that lets the user pick an icon for one property of a logical, from image
 * files in a package folder under the module execution path. doCreate builds a label showing the
 * current icon, a small arrow button, and a popup holding a wrapping JList. The label or the
 * button reloads the folder into the list and shows the popup, where a double click or Enter
 * applies the choice. copyToCtrl shows the logical's current icon file, and copyFromCtrl stores
 * the selected file name as a LogFile reference through undoable commands. doCreate must run
 * before the other methods, since they use the components it creates.
 */
package Wind.Ui.Component;

import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.File.LogFileType;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Log.WithIconCustom;
import Wind.Res.Icons.WDescendingSortIcon;
import Wind.Res.ResWindIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import lombok.Getter;
import lombok.Setter;

public class WJComboLogModifierIcon extends CvtJPanel implements ILogModifierBoxOneProp {

	@Getter @Setter protected Logical logical;
	@Setter protected DataManager logicalManager = null;
	@Getter @Setter protected String property;
	@Setter protected CmdRegister cmdRegister;
	@Setter protected boolean saveOnFocusLoss = true;
	/**
	 * Selects the subfolder, named by the lower-cased constant; for example, TURBINES reads
	 * Icons/turbines.
	 */
	private final IconPackage iconPackage;
	
	private JLabel iconLabel;
    private JButton comboButton;
    private JPopupMenu popup;
    private JList<Icon> iconList;
    /**
     * File name of the chosen icon. This, not the displayed Icon, is what copyFromCtrl stores.
     */
    private String selectedIdentifier;
    /**
     * Maps each loaded Icon to its file name. Insertion order is kept, so the first entry is the
     * first icon loaded in name order.
     */
    private final Map<Icon, String> iconIdentifiers = new LinkedHashMap<>();
    
	public WJComboLogModifierIcon(IconPackage iconPackage, String prop) {
		this.iconPackage = iconPackage;
        this.property = prop;
	}
	
	@Override
	public void doCreate() {		
        iconLabel = new JLabel();
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        iconLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                displayPopup();
            }
        });

        comboButton = new JButton();
        comboButton.setFocusable(false);
        comboButton.setPreferredSize(new Dimension(16, 16));
        comboButton.setBorder(null);
        comboButton.setOpaque(false);
        comboButton.setIcon(new WDescendingSortIcon(UIManager.getColor("Brand1")));

        iconList = new JList<>();
        iconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        iconList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // A visible row count of 0 with HORIZONTAL_WRAP lets the list fit as many cells per row as
        // its width allows.
        iconList.setVisibleRowCount(0);
        // Cells are the 35 px icon size plus 8, so 43 by 43 px.
        iconList.setFixedCellWidth(getIconSize() + 8);
        iconList.setFixedCellHeight(getIconSize() + 8);
        iconList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
	        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	            // The value is withheld from the superclass so no text is rendered; only the icon
	            // is set.
	            JLabel lbl = (JLabel) super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
	            lbl.setIcon((Icon) value);
	            lbl.setText(null);
	            lbl.setHorizontalAlignment(SwingConstants.CENTER);
	            lbl.setVerticalAlignment(SwingConstants.CENTER);
	            return lbl;
	        }
		});
        
        JScrollPane scroll = new JScrollPane(iconList);
        scroll.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        
        popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        popup.add(scroll, BorderLayout.CENTER);

        // 5) Affichage du popup au clic sur le bouton ou le label
        comboButton.addActionListener(e -> displayPopup());
        
        // 6) Listener pour double-clic souris
        iconList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    applySelectionAndClose();
                }
            }
        });

        // 7) Raccourci clavier ENTER
        iconList.getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke("ENTER"), "selectIcon");
        iconList.getActionMap().put("selectIcon", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applySelectionAndClose();
            }
        });

        // The label takes all the weight and fills its cell, while the button keeps its preferred
        // 16 by 16 size.
        add(iconLabel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(0));
        add(comboButton, new GBC(1, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(0));
	}
	
	/**
	 * The folder is reloaded on every opening, so image files added while the program runs appear
	 * the next time the popup opens.
	 */
	private void displayPopup() {
        // Préparer le model et le scroll pane
        initModel();
        ListModel<Icon> model = iconList.getModel();
        // The list's parent is the viewport, whose parent is the scroll pane built in doCreate.
        JScrollPane scroll = (JScrollPane) iconList.getParent().getParent();

        // Calculer dynamiquement la taille
        int cellW = iconList.getFixedCellWidth();
        int cellH = iconList.getFixedCellHeight();
        int size = model.getSize();
        // limiter à 6 colonnes et 4 rangées visibles
        int maxCols = 6;
        int cols = Math.min(size, maxCols);
        // Example: 20 icons give 6 columns and ceil(20/6)=4 rows, all visible, so 258 by 172 px
        // with 43 px cells. 5 icons give 5 columns and 1 row.
        int rows = (int) Math.ceil((double) size / cols);
        int maxVisibleRows = 4;
        int visibleRows = Math.min(rows, maxVisibleRows);

        int width = cols * cellW;
        int height = visibleRows * cellH;

        // With 9 or more icons the pane is capped at 6 columns by 4 rows. For example, 30 icons
        // need 5 rows, so the last row is reached by scrolling.
        if (size > 8) {
            // active la barre si > 8 icônes
            scroll.setPreferredSize(new Dimension(width, height));
        } else {
            // sinon, taille automatique selon contenu
            scroll.setPreferredSize(null);
        }

        // Sélection existante
        String currentId = selectedIdentifier;
        // The new model starts with no selection. The stored file name is preselected by looking
        // up each list icon's name; with no match, nothing is selected.
        if (currentId != null) {
            for (int i = 0; i < size; i++) {
                Icon ico = model.getElementAt(i);
                String key = iconIdentifiers.get(ico);
                if (currentId.equals(key)) {
                    iconList.setSelectedIndex(i);
                    iconList.ensureIndexIsVisible(i);
                    break;
                }
            }
        }

        // Afficher juste en-dessous du label
        popup.show(this, iconLabel.getX(), iconLabel.getY() + iconLabel.getHeight());
        // Focus moves to the list so the Enter binding, registered for the focused list, works at
        // once.
        iconList.requestFocusInWindow();
    }

    /**
     * Confirming with no selected entry just closes the popup, keeping the previous icon and
     * identifier.
     */
    private void applySelectionAndClose() {
        Icon selected = iconList.getSelectedValue();
        if (selected != null) {
            iconLabel.setIcon(selected);
            selectedIdentifier = iconIdentifiers.get(selected);
        }
        popup.setVisible(false);
    }
	
	public Icon getSelectedIcon() {
        return iconLabel.getIcon();
    }
	
	/**
	 * Changes only the displayed icon; selectedIdentifier, which copyFromCtrl saves, stays as it
	 * was.
	 */
	public void setSelectedIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }
	
	/**
	 * Pixel size used for loaded icons, the displayed icon and the list cells.
	 */
	private int getIconSize() { return 35;}
	
	@Override
	public void copyToCtrl() {
		if (logicalManager == null || logical == null)
			return;
		
		// The logical is cast without a check, so it must be a WithIconCustom.Log.
		WithIconCustom.Log log = (WithIconCustom.Log) logical; 
		LogFile file = log.getIconFile();
		Icon icon = log.getIcon(getIconSize(), ResWindIcon.__iconColorMapper);
		String id = file == null ? null : file.getFilename();
		// Fallback order: first the logical's own icon with its file name. Next, the data type's
		// default icon, named from its description. Last, the first icon in iconIdentifiers, which
		// is filled only once the popup has been opened.
		if (icon == null)
		{
			icon = getDefaultIcon(getIconSize());
			id = getIconIdentifier(icon);
		}
		
		if (icon == null && !iconIdentifiers.isEmpty())
		{
			Map.Entry<Icon, String> iconEntry = iconIdentifiers.entrySet().iterator().next();
			icon = iconEntry.getKey();
			id = iconEntry.getValue();
		}
		
		iconLabel.setIcon(icon);
		selectedIdentifier = id;		
		
		revalidate();
		repaint();
		// The control is enabled only when isModifiable allows it.
		setEnabled(isModifiable());
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable())
			return;
		
		if (logicalManager == null || logical == null)
			return;
		
		File moduleInstallDir = new File(GrifDirectories.getModuleExecutionPath());
		File packageDir = new File(moduleInstallDir, "Icons/" + iconPackage.name().toLowerCase());
		// The chosen name is resolved against the same folder the list was loaded from; for
		// example, TURBINES with "mast.png" gives Icons/turbines/mast.png under the module path.
		File selection = new File(packageDir, selectedIdentifier == null ? "" : selectedIdentifier);
		
		// Nothing selected, or a file removed since it was chosen, raises a DialogException
		// anchored on the label. With nothing selected, the message carries an empty name.
		if (selectedIdentifier == null || !selection.exists())
		{
			throw new DialogException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", selectedIdentifier == null ? "" : selection.getName()), iconLabel);
		}
		
		validCheckers(selection);
		
		Document doc = logicalManager.getDoc();		
		// An existing FILE logical with the same name is reused, so picking the same file again
		// creates no second LogFile.
		LogFile logFile = (LogFile) logicalManager.findByName(DataTypes.FILE, selectedIdentifier);
		
		CmdArray cmds = new CmdArray(doc);
		// Otherwise the LogFile is created first so the property update can point to it. Both
		// commands sit in one CmdArray and undo together.
		if (logFile == null)
		{
			CmdCreateLogFile cmdCreateLogFile = new CmdCreateLogFile(doc, selection);
			cmdCreateLogFile.firstdo();
			cmds.add(cmdCreateLogFile);
			logFile = cmdCreateLogFile.getLogical();
		}
		CmdLogModifierFormatLogical cmdUpdateLog = new CmdLogModifierFormatLogical(doc, logical, property, logFile);
		cmdUpdateLog.firstdo();
		cmds.add(cmdUpdateLog);
		
		// undo
		cmdRegister.addCommandUndo(doc, cmds, property);
	}
	
	private Icon getDefaultIcon(int size)
	{
		LogTypeDefine logTypeDefine = logicalManager.getLogTypeDefine(logical.getDataType());
		// Uses the icon declared for the logical's data type at the requested size.
		return ResWindIcon.getIcon(logTypeDefine.getIcon(), size);
	}
	
	private void initModel() {
		File moduleInstallDir = new File(GrifDirectories.getModuleExecutionPath());
		File packageDir = new File(moduleInstallDir, "Icons/" + iconPackage.name().toLowerCase());
		
		List<Icon> icons = loadIconsFromDir(packageDir);
		
		DefaultListModel<Icon> model = new DefaultListModel<>();
		model.addAll(icons);
		iconList.setModel(model);
	}

	/**
	 * Keeps only files matched by the IMAGE file type, sorted case-insensitively by name so the
	 * popup order is stable. Files that yield no icon are skipped. A missing folder, or one with
	 * no images, gives an empty list.
	 */
	private List<Icon> loadIconsFromDir(File packageDir) {
		List<Icon> icons = new ArrayList<>();
		if (packageDir == null || !packageDir.isDirectory())
			return icons;
		
		File[] files = packageDir.listFiles(file -> LogFileType.IMAGE.getWrapper().match(file));
		if (files == null || files.length == 0)
			return icons;

		Arrays.sort(files, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
		for (File f : files) {
			Icon icon = createIconFromFile(f);
			if (icon != null) {
				icons.add(icon);
				iconIdentifiers.put(icon, getIconIdentifier(f));
			}
		}
		return icons;
	}

	/**
	 * Takes the text after the last '/' of the ImageIcon description and URL-decodes it as UTF-8;
	 * for example, "x/my%20icon.png" gives "my icon.png". Other Icon types, or a null description,
	 * give null.
	 */
	private String getIconIdentifier(Icon icon) {
        if (icon instanceof ImageIcon) {
        	ImageIcon imageIcon = (ImageIcon) icon;
            String urlPath = imageIcon.getDescription();
            if (urlPath == null) {
                return null;
            }
            String filename = urlPath.substring(urlPath.lastIndexOf('/') + 1);
            return URLDecoder.decode(filename, StandardCharsets.UTF_8);
        }
        return null;
    }

	private String getIconIdentifier(File file) {
        return file.getName();
    }
    
	private Icon createIconFromFile(File file) {
		return ResWindIcon.getIcon(file, getIconSize());
	}
	
	public enum IconPackage {
		SPARES, STATIONS, TECHNICIANS, TURBINES, VEHICLES, CABLES
	}

}
