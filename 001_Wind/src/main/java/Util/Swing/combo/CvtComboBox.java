package Util.Swing.combo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box telling apart the selections made by the user (user action listeners) from those made
 * by the program (setSelectedItemCvt, setSelectedIndexCvt). With the filter, the typed letters are
 * gathered to select the first item starting with them.
 */
public class CvtComboBox<E> extends JComboBox<E> {

	private static final long TYPE_DELAY_MS = 1000;

	private boolean _programSelection = false;
	private boolean _withFilter = true;
	private final StringBuilder _typed = new StringBuilder();
	private long _lastTyped = 0;

	public CvtComboBox() {
		super();
		init();
	}

	public CvtComboBox(E[] items) {
		super(items);
		init();
	}

	public CvtComboBox(E[] items, boolean withFilter) {
		this(items);
		_withFilter = withFilter;
	}

	public CvtComboBox(ComboBoxModel<E> model) {
		super(model);
		init();
	}

	private void init() {
		setKeySelectionManager((key, model) -> {
			long now = System.currentTimeMillis();
			if (!_withFilter || now - _lastTyped > TYPE_DELAY_MS)
				_typed.setLength(0);
			_lastTyped = now;
			_typed.append(Character.toLowerCase(key));
			String prefix = _typed.toString();
			for (int i = 0; i < model.getSize(); i++) {
				Object o = model.getElementAt(i);
				if (o != null && o.toString().toLowerCase().startsWith(prefix))
					return i;
			}
			return -1;
		});
	}

	public void setWithFilter(boolean withFilter) {
		_withFilter = withFilter;
	}

	/** Selects item without telling the user action listeners. */
	public void setSelectedItemCvt(Object item) {
		_programSelection = true;
		try {
			setSelectedItem(item);
		} finally {
			_programSelection = false;
		}
	}

	/** Selects the index without telling the user action listeners. */
	public void setSelectedIndexCvt(int idx) {
		_programSelection = true;
		try {
			setSelectedIndex(idx);
		} finally {
			_programSelection = false;
		}
	}

	/** Listener told of the selections made by the user only. */
	public void addUserActionListener(ActionListener l) {
		addActionListener(new UserActionListener(l));
	}

	private class UserActionListener implements ActionListener {
		private final ActionListener _listener;

		UserActionListener(ActionListener listener) {
			_listener = listener;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!_programSelection)
				_listener.actionPerformed(e);
		}
	}
}
