package Petro.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Logical.Logical;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.lang.reflect.InvocationTargetException;

/**
 * Graphic of a bloc of a production flow model: a rectangle with the bloc's name under it.
 */
public abstract class OToolBloc extends ToolNodeRect {

	public static final String OPTION_KEY = "Bloc";

	@Override
	public Object clone() {
		try {
			OToolBloc clone = getClass().getDeclaredConstructor().newInstance();
			clone.copy(this);
			return clone;
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected double getRectWidth() {
		return 60;
	}

	@Override
	protected double getRectHeight() {
		return 40;
	}

	/** A bloc shows no icons of its observers under it. */
	@Override
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(0, 0);
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		return getLogInfo(getLogical(), forToolTip);
	}

	/** Opens the edit dialog of the bloc and records the change for undo. */
	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		Logical log = getLogical();
		Command cmd = log == null ? null : log.getCmdEditProvider(doc, this);
		if (cmd != null) {
			cmd.firstdo();
			if (!cmd.noEffect()) {
				doc.addCommandUndo(cmd);
			}
		}
	}
}
