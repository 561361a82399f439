package ETree.Doc;

import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Character of the end of a scenario (a sequence or a state): safe or dangerous, shown by an icon.
 */
public enum StateCharacter implements EnumWithDesc {
	SAFE("DLG_STATE_CHARACTER_SAFE", new Color(0, 150, 0)), DANGEROUS("DLG_STATE_CHARACTER_DANGEROUS", Color.RED);

	private final String _key;
	private final Color _color;

	StateCharacter(String key, Color color) {
		_key = key;
		_color = color;
	}

	/** A new icon of the character: a coloured round (safe) or triangle (dangerous). */
	public CvtIcon getIcon() {
		return new CvtIcon(16, 16) {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				int w = getIconWidth(), h = getIconHeight();
				g.setColor(_color);
				if (StateCharacter.this == DANGEROUS) {
					g.fillPolygon(new Polygon(new int[] { x + w / 2, x + w - 1, x + 1 }, new int[] { y + 1, y + h - 1, y + h - 1 }, 3));
				} else {
					g.fillOval(x + 1, y + 1, w - 2, h - 2);
				}
			}
		};
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_key);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
