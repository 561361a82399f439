/*
 * Sets or clears anchoring on one or more graphs as an undoable command, with an optional dialog
 * for choosing absolute or relative anchoring, position, margins and auto-resize. firstdo
 * snapshots each graph's anchor data into an AnchorSetting and may show the dialog, seeded with
 * the graphs' common setting, before calling redo. redo and undo both go through apply. apply
 * writes the anchor flag and, depending on the interfaces the graph implements, the relative
 * position, margins, auto-resize, coordinate and width. Both methods then fire a bounds change for
 * the page, mark the document modified and refresh.
 */
package Cvt.Cmd;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Graphic.AnchorPosition;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithAnchorAutoResizable;
import Cvt.Graphic.WithAnchorRelative;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import lombok.EqualsAndHashCode;
import lombok.Setter;

public class CmdGraphicsAnchor extends AbstractContextualCommand {

	/**
	 * When false, the dialog is skipped and redo clears the anchor flag on every graph.
	 */
	@Setter
	private boolean anchor = true;
	/**
	 * The dialog appears only when both showBox and anchor are true.
	 */
	@Setter
	private boolean showBox = false;

	/**
	 * Nouvelles donnes d'ancrage.
	 */
	private AnchorSetting newSetting;
	/**
	 * Anciennes donnes d'ancrage.
	 */
	private Map<ToolGraph, AnchorSetting> oldSettings;

	public CmdGraphicsAnchor(Document doc) {
		super(doc);
	}

	public CmdGraphicsAnchor(Document doc, ToolGraph tg) {
		super(doc);
		_graphsList = new ArrayList<>();
		_graphsList.add(tg);
	}
	@Override
	public void firstdo() {
		// An empty list ends the command with no effect before any snapshot is taken.
		if(_graphsList.isEmpty()) {
			withoutEffect = true;
			return;
		}
		oldSettings = new HashMap<>();
		for(ToolGraph tg : _graphsList) {
			oldSettings.put(tg, new AnchorSetting(tg));
		}
		if(anchor && showBox) {
			AnchorPanel panel = new AnchorPanel();
			// The dialog starts from the shared setting when all graphs agree, and from an empty
			// one otherwise.
			panel.setting = getDefaultAnchorSetting(oldSettings.values());
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(null, panel);
			// Cancelling the dialog leaves every graph untouched and marks the command as having
			// no effect.
			if(!box.DoModal()) {
				withoutEffect = true;
				return;
			}
			newSetting = panel.setting;
		} else {
			// Without the dialog each graph keeps its own setting and only the anchor flag is
			// replaced (see redo), so unanchoring keeps position and margins.
			newSetting = null;
		}
		redo();
	}
	/**
	 * Expects at least one setting, which firstdo ensures by returning early on an empty list.
	 * Comparison uses the Lombok equals over every field, coord and width included, so
	 * auto-resizable graphs at different coordinates count as different. They produce the empty
	 * setting, which the panel shows as absolute with margins of 5.
	 */
	private AnchorSetting getDefaultAnchorSetting(Collection<AnchorSetting> values) {
		Iterator<AnchorSetting> it = values.iterator();
		AnchorSetting setting = it.next();
		while(it.hasNext()) {
			AnchorSetting e = it.next();
			if(!setting.equals(e)) return new AnchorSetting();
		}
		return new AnchorSetting(setting);
	}

	/**
	 * Parts a graph type does not support are skipped: the relative fields apply only to
	 * WithAnchorRelative, and the auto-resize fields only to WithAnchorAutoResizable.
	 */
	private void apply(ToolGraph tg, AnchorSetting setting) {
		tg.setAnchor(setting.anchor);
		if(tg instanceof WithAnchorRelative) {
			WithAnchorRelative tgRel = (WithAnchorRelative)tg;
			tgRel.setAnchorPosition(setting.anchorPosition);
			tgRel.setAnchorMarginX(setting.anchorMarginX);
			tgRel.setAnchorMarginY(setting.anchorMarginY);
		}
		if(tg instanceof WithAnchorAutoResizable) {
			WithAnchorAutoResizable tgAuto = (WithAnchorAutoResizable)tg;
			tgAuto.setAutoResizable(setting.anchorAutoResizable);
			// Dialog settings have no coord, so position and width are only written back from a
			// graph's own snapshot.
			if(setting.coord != null) {
				tgAuto.setCoord(setting.coord);
				tgAuto.setWidth(setting.width);
			}
		}
		tg.updateRessources(null);
	}
	@Override
	public void undo() {
		for(ToolGraph tg : _graphsList) {
			// For auto-resizable graphs the snapshot carries coord and width, so undo writes back
			// the position and width they had before firstdo.
			addClipArea(tg);
			apply(tg, oldSettings.get(tg));
			addClipArea(tg);
		}
		// The bounds change is fired once for the whole page, after every graph has been updated.
		_doc.getGraphicManager().fireBoundsChange(_page);
		_doc.setModified(true);
		refresh();
	}
	@Override
	public void redo() {
		for(ToolGraph tg : _graphsList) {
			addClipArea(tg);
			AnchorSetting setting = newSetting;
			if(setting == null) {
				// A fresh copy is made, so changing its anchor flag leaves the snapshot that undo
				// uses unchanged.
				setting = new AnchorSetting(oldSettings.get(tg));
				setting.anchor = anchor;
			}
			apply(tg, setting);
			addClipArea(tg);
		}
		_doc.getGraphicManager().fireBoundsChange(_page);
		_doc.setModified(true);
		refresh();
	}
	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Toutes les donnes d'ancrages.
	 */
	@EqualsAndHashCode
	private static class AnchorSetting {
		/**
		 * Fields a graph does not support keep their defaults: null position and coord, zero
		 * margins and width, and false auto-resize.
		 */
		boolean anchor;
		AnchorPosition anchorPosition;
		int anchorMarginX;
		int anchorMarginY;
		boolean anchorAutoResizable;
		Point2D coord;
		double width;

		AnchorSetting() {}

		AnchorSetting(ToolGraph tg) {
			anchor = tg.isAnchor();
			if(tg instanceof WithAnchorRelative) {
				WithAnchorRelative tgRel = (WithAnchorRelative)tg;
				anchorPosition = tgRel.getAnchorPosition();
				anchorMarginX = tgRel.getAnchorMarginX();
				anchorMarginY = tgRel.getAnchorMarginY();
			}
			if(tg instanceof WithAnchorAutoResizable) {
				WithAnchorAutoResizable tgAuto = (WithAnchorAutoResizable)tg;
				anchorAutoResizable = tgAuto.isAutoResizable();
				coord = tg.getCoord();
				width = tgAuto.getWidth();
			}
		}

		/**
		 * coord is copied into a new Point2D.Double, so the copy and its source never share the
		 * same point object.
		 */
		public AnchorSetting(AnchorSetting setting) {
			anchor = setting.anchor;
			anchorPosition = setting.anchorPosition;
			anchorMarginX = setting.anchorMarginX;
			anchorMarginY = setting.anchorMarginY;
			anchorAutoResizable = setting.anchorAutoResizable;
			coord = setting.coord == null ? null : new Point2D.Double(setting.coord.getX(), setting.coord.getY());
			width = setting.width;
		}
	}

	/**
	 * Panel de saisie des donnes d'ancrage dans une boite de dialogue.
	 */
	private static class AnchorPanel extends BoxDialogEXPanel {

		private JRadioButton absoluteCtrl;
		private JRadioButton relCtrl;
		private JComboBoxForEnum posCtrl;
		private CvtJTextField margeXCtrl;
		private CvtJTextField margeYCtrl;
		private JCheckBox autoResizeCtrl;

		/**
		 * firstdo sets this before the dialog opens, and copyFromCtrl replaces it on confirm;
		 * firstdo then reads it back as the new setting.
		 */
		private AnchorSetting setting;

		@Override
		public void doCreate() {
			absoluteCtrl = new JRadioButton(ResCvt.getString("MENU_TOOLS_ANCHOR_ABS_POS"));
			absoluteCtrl.setToolTipText(ResCvt.getString("MENU_TOOLS_ANCHOR_ABS_POS_TIP"));
			relCtrl = new JRadioButton(ResCvt.getString("MENU_TOOLS_ANCHOR_REL_POS"));
			relCtrl.setToolTipText(ResCvt.getString("MENU_TOOLS_ANCHOR_REL_POS_TIP"));

			ButtonGroup grp = new ButtonGroup();
			grp.add(absoluteCtrl);
			grp.add(relCtrl);

			posCtrl = new JComboBoxForEnum(AnchorPosition.values());
			margeXCtrl = new CvtJTextField();
			margeYCtrl = new CvtJTextField();
			autoResizeCtrl = new JCheckBox(ResCvt.getString("MENU_TOOLS_ANCHOR_AUTO_SIZE"));
			autoResizeCtrl.setToolTipText(ResCvt.getString("MENU_TOOLS_ANCHOR_AUTO_SIZE_TIP"));

			// Row counter for the grid, advanced on the last cell of each row, giving rows for
			// position, margin X, margin Y and auto-resize.
			int y = 0;
			JPanel relPanel = new CvtJPanel();
			// relPanel
			relPanel.add(new JLabel(ResCvt.getString("MENU_TOOLS_ANCHOR_REL_POS_POSITION")), new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5));
			relPanel.add(posCtrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
			JLabel margeXLbl = new JLabel(ResCvt.getString("MENU_TOOLS_ANCHOR_REL_POS_MARGE_X"));
			margeXLbl.setToolTipText(ResCvt.getString("MENU_TOOLS_ANCHOR_REL_POS_MARGE_X_TIP"));
			JLabel margeYLbl = new JLabel(ResCvt.getString("MENU_TOOLS_ANCHOR_REL_POS_MARGE_Y"));
			margeYLbl.setToolTipText(ResCvt.getString("MENU_TOOLS_ANCHOR_REL_POS_MARGE_Y_TIP"));
			relPanel.add(margeXLbl, new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5));
			relPanel.add(margeXCtrl, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5));
			relPanel.add(new JLabel("px"), new GBC(2, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 5, 5));
			relPanel.add(margeYLbl, new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5));
			relPanel.add(margeYCtrl, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5));
			relPanel.add(new JLabel("px"), new GBC(2, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 5, 5));
			relPanel.add(autoResizeCtrl, new GBC(0, y++, 3, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
			// The relative radio button is passed as the border component of the panel that holds
			// the relative options.
			relPanel.setBorder(new ComponentTitledBorder(relCtrl, relPanel, true));
			
			// main panel
			add(absoluteCtrl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 10, 5, 5));
			add(relPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 100).setInsets(5));
		}

		@Override
		public String getTitle() {
			return ResCvt.getString("MENU_TOOLS_ANCHOR");
		}

		@Override
		public void copyToCtrl() {
			// A null position means absolute anchoring; both margins get 5 as a starting value,
			// and the position and auto-resize controls keep their current state.
			if(setting.anchorPosition == null) {
				absoluteCtrl.setSelected(true);
				margeXCtrl.setText("5");
				margeYCtrl.setText("5");
			} else {
				relCtrl.setSelected(true);
				posCtrl.setSelectedItemCvt(setting.anchorPosition);
				margeXCtrl.setText("" + setting.anchorMarginX);
				margeYCtrl.setText("" + setting.anchorMarginY);
				autoResizeCtrl.setSelected(setting.anchorAutoResizable);
			}
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			// A new anchored setting is always built; in absolute mode the position stays null,
			// the margins stay 0 and auto-resize stays false.
			setting = new AnchorSetting();
			setting.anchor = true;
			if(relCtrl.isSelected()) {
				setting.anchorPosition = (AnchorPosition)posCtrl.getSelectedItem();
				// Each margin is read through getLong with Interval.POSITIV_INTERVAL and an error
				// message, then cast to int.
				setting.anchorMarginX = (int)margeXCtrl.getLong(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
				setting.anchorMarginY = (int)margeYCtrl.getLong(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
				setting.anchorAutoResizable = autoResizeCtrl.isSelected();
			}
		}
	}
}
