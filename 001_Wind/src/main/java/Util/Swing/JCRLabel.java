package Util.Swing;

import javax.swing.JLabel;

/**
 * Label whose text may hold line breaks ("\n"): each one starts a new line.
 */
public class JCRLabel extends JLabel {

	public JCRLabel(String text) {
		super();
		setText(text);
	}

	@Override
	public void setText(String text) {
		if (text != null && text.contains("\n") && !text.startsWith("<html>"))
			text = "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") + "</html>";
		super.setText(text);
	}
}
