/*
 * Shows a comment whose text is computed: getInfo evaluates the formula held in the Code property
 * of the logical against its document, and ToolComment's layout and drawing then show that result.
 * Editing asks for the formula rather than the shown text and records it with a comment edit
 * command.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Graphics2D;

/**
 * A dynamic field of the page: a comment showing its formula (Code of its LogDynaField) with the
 * values of the data it names.
 */
public class ToolDynaField extends ToolComment {

    public static final String OPTION_KEY = "CommentDyn";

    @Override
    public Object clone() {
        ToolDynaField c = new ToolDynaField();
        c.copy(this);
        return c;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected String getXMLType() {
        return "dynafield";
    }

    /** The formula of the field. */
    protected String getCode() {
        Logical log = getLogical();
        FormatLogicals fl = log == null ? null : log.getFLProperty(LogDynaField.PROP_CODE);
        // An absent logical or Code property gives an empty formula.
        return fl == null ? "" : fl.getFormatedText();
    }

    @Override
    public String getInfo(Graphics2D g) {
        Logical log = getLogical();
        if (log == null) {
            return "";
        }
        return DynaFieldEvaluator.evaluate(log.getDoc(), getCode());
    }

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        Logical log = getLogical();
        // Only a LogDynaField logical can be edited.
        if (doc == null || !(log instanceof LogDynaField dyna)) {
            return;
        }
        String code = CvtOptionPane.showInputDialog(doc.getAppl().getCurrentModal(), ResCvt.getString("MENU_NET_COMMENT_DYN"), getCode());
        // A cancelled dialog changes nothing.
        if (code == null) {
            return;
        }
        CmdCommentDynEdit cmd = new CmdCommentDynEdit(doc, dyna, code);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }
}
