package Cvt;

import Cvt.ToolsMode.ToolsMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The current working mode (edition, computation, simulation...) among the modes of the
 * application, each with its tools.
 */
public class CentralizedMode extends CentralisedData {

	private final List<ToolsMode> _modes = new ArrayList<>();
	private boolean _toolsEnabled = true;

	/** Adds a mode; the first one added becomes the current one. */
	public void addMode(ToolsMode mode) {
		_modes.add(mode);
		if (_value == null) {
			_value = mode;
		}
	}

	/** A cleared mode (null, before the document's own is set again) is not announced. */
	@Override
	public void setValue(Object value, DataChangeEventType type) {
		if (value == null) {
			_value = null;
			return;
		}
		super.setValue(value, type);
	}

	/** Current mode. */
	public ToolsMode getMode() {
		return (ToolsMode) objectValue();
	}

	/** Mode of the id, or null. */
	public ToolsMode getMode(String id) {
		for (ToolsMode mode : _modes) {
			if (mode.isMode(id)) {
				return mode;
			}
		}
		return null;
	}

	public List<ToolsMode> getToolsModes() {
		return new ArrayList<>(_modes);
	}

	/** First edition mode. */
	public ToolsMode getACreateMode() {
		for (ToolsMode mode : _modes) {
			if (mode.isCreateMode()) {
				return mode;
			}
		}
		return null;
	}

	/**
	 * Edition mode of the pages of the manager type and page type: "create_mng_page", else
	 * "create_mng", else the first edition mode.
	 */
	public ToolsMode getCreateMode(int mngType, int pageType) {
		ToolsMode mode = getMode("create_" + mngType + "_" + pageType);
		if (mode == null) {
			mode = getMode("create_" + mngType);
		}
		return mode == null ? getACreateMode() : mode;
	}

	/** Enables or disables the tools of every mode. */
	public void setToolsEnabled(boolean enabled) {
		_toolsEnabled = enabled;
		for (ToolsMode mode : _modes) {
			mode.setToolsEnabled(enabled);
		}
	}

	/** Enables each tool as it allows, when the tools are enabled. */
	public void refreshEnabledTools() {
		for (ToolsMode mode : _modes) {
			mode.refreshEnabledTools();
		}
	}

	/** Adds the buttons of the tools of every mode to the tool bar. */
	public void addTools(JComponent toolBar) {
		for (ToolsMode mode : _modes) {
			mode.add(toolBar);
		}
	}

	/** Forgets the buttons of the tools of every mode. */
	public void clearButtonsOfToolModes() {
		for (ToolsMode mode : _modes) {
			mode.clearButtons();
		}
	}
}
