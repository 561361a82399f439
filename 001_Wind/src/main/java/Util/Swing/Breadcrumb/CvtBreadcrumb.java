/*
 * Shows a path of items from a tree model as a row of buttons or as an editable text, and lets the
 * user move along it. The current steps live in _path; setBreadcrumbPath rebuilds it through the
 * model, redraws the buttons and tells the listener, and every button or popup entry goes back
 * through that method. The two views are cards of a CardLayout, named after the mode numbers.
 */
package Util.Swing.Breadcrumb;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Path of steps in a tree, shown as buttons (mode 0; a click on the arrow lists the children of
 * a step) or edited as text (mode 1, "a/b/c").
 */
public class CvtBreadcrumb extends JPanel {

	public static final String SEPARATOR = "/";

	private final CvtBreadcrumbModel _model;
	private final List<CvtBreadcrumbItem> _path = new ArrayList<>();
	private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	private final CvtBreadcrumbTextField _text;
	private final Consumer<List<CvtBreadcrumbItem>> _onChange;

	/**
	 * Card names "0" and "1" must match String.valueOf(mode) in switchMode; the buttons card,
	 * added first, is the one shown initially.
	 */
	public CvtBreadcrumb(CvtBreadcrumbModel model, Consumer<List<CvtBreadcrumbItem>> onChange) {
		super(new CardLayout());
		_model = model;
		_onChange = onChange;
		_text = new CvtBreadcrumbTextField(this);
		add(_buttons, "0");
		add(_text, "1");
		refreshButtons();
	}

	public List<CvtBreadcrumbItem> getPath() {
		return new ArrayList<>(_path);
	}

	public String getBreadcrumbPath() {
		StringBuilder sb = new StringBuilder();
		for (CvtBreadcrumbItem item : _path) {
			if (!sb.isEmpty())
				sb.append(SEPARATOR);
			sb.append(item.getValue());
		}
		return sb.toString();
	}

	/**
	 * Goes to the path "a/b/c" as far as its steps exist; returns the path reached. With notify, the
	 * change is told to the listener.
	 */
	public String setBreadcrumbPath(String path, boolean notify) {
		// The path is rebuilt from scratch and stops at the first unknown step: with x unknown,
		// "a/x/c" gives "a" and c is never looked up; empty segments, as in "a//b", are skipped
		// without counting a depth.
		_path.clear();
		CvtBreadcrumbItem parent = null;
		int depth = 0;
		for (String value : path.split(SEPARATOR)) {
			if (value.isEmpty())
				continue;
			CvtBreadcrumbItem item = _model.getItem(parent, value, depth++);
			if (item == null)
				break;
			_path.add(item);
			parent = item;
		}
		refreshButtons();
		if (notify && _onChange != null)
			_onChange.accept(getPath());
		return getBreadcrumbPath();
	}

	/** 0: buttons, 1: text. */
	public void switchMode(int mode) {
		((CardLayout) getLayout()).show(this, String.valueOf(mode));
		if (mode == 1)
			_text.refresh();
	}

	private void refreshButtons() {
		_buttons.removeAll();
		JButton edit = new JButton("...");
		edit.addActionListener(e -> switchMode(1));
		_buttons.add(edit);
		// Runs size + 1 times: for [a, b] it adds "...", the root arrow, "a", a's arrow, "b", then
		// b's arrow when b has children.
		for (int i = 0; i <= _path.size(); i++) {
			CvtBreadcrumbItem parent = i == 0 ? null : _path.get(i - 1);
			if (parent != null) {
				JButton b = new JButton(parent.getValue());
				b.setToolTipText(parent.getCaption());
				int depth = i;
				b.addActionListener(e -> {
					// Clicking the button of step i - 1 cuts the path down to its first i steps.
					setBreadcrumbPath(getBreadcrumbPath(depth), true);
				});
				_buttons.add(b);
			}
			// Children are read when the buttons are built; the popup lists that snapshot.
			List<CvtBreadcrumbItem> children = parent == null ? _model.getRootItems() : _model.getChildItems(parent);
			if (!children.isEmpty()) {
				JButton arrow = new JButton(">");
				String prefix = getBreadcrumbPath(i);
				arrow.addActionListener(e -> {
					JPopupMenu menu = new JPopupMenu();
					for (CvtBreadcrumbItem child : children)
						menu.add(child.getValue()).addActionListener(
								a -> setBreadcrumbPath(prefix.isEmpty() ? child.getValue() : prefix + SEPARATOR + child.getValue(), true));
					menu.show(arrow, 0, arrow.getHeight());
				});
				_buttons.add(arrow);
			}
		}
		if (_path.isEmpty())
			_buttons.add(new JLabel(" "));
		_buttons.revalidate();
		_buttons.repaint();
	}

	private String getBreadcrumbPath(int depth) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth && i < _path.size(); i++) {
			if (i > 0)
				sb.append(SEPARATOR);
			sb.append(_path.get(i).getValue());
		}
		return sb.toString();
	}
}
