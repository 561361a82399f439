/*
 * Edits a law property as text, with a trailing button that opens a law editor dialog. Stored laws
 * are displayed through getLawRenderer, which is installed as the modifier's value writer. The
 * button parses the current text, falling back to the stored law or a freshly created default,
 * lets the user edit it, and writes the result back as text only. copyFromCtrl parses the text
 * into a law and runs validCheckers. It then registers an undoable CmdLogModifierLawQParamCompiler
 * unless the text matches the stored value.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.JLawPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Moca.MoK12Manager;

import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.MoK12LawPanel;

import Util.Exception.DialogException;

import com.formdev.flatlaf.icons.FlatFileChooserDetailsViewIcon;

import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * logical property modifier
 *
 */
public class JTFLogModifierLawQ extends JTFLogModifierString {

    /**
     * Type codes: DELAYLAW selects the Delay12 law manager, and any other value selects Fire12.
     */
    public static final int DELAYLAW=5, FIRELAW=6;

    private final int _type;
    public JTFLogModifierLawQ(String prop, int type) {
        super(prop);
        _type = type;
        // Makes the shared modifier render a stored law with getLawRenderer instead of its plain
        // string form.
        _modifier.setLogPropValueWriter(law -> getLawRenderer((Law) law));

        Icon ico = UIManager.getIcon("combo.edit.icon");
        // Fallback icon when the look and feel defines none under that key.
        if (ico==null) ico = new FlatFileChooserDetailsViewIcon();
        JButton detailBtn = new JButton(ico);

        detailBtn.addActionListener(e -> {
            String lawMngID = _type==DELAYLAW?"Delay12":"Fire12";
            JLawPanel lawPanel = new MoK12LawPanel(LawManager.getManager(lawMngID));
            Law defaultLaw = getLogical().getLawProperty(getProperty());
            // When no law is stored, a new one from the same manager serves as the default.
            if (defaultLaw==null) defaultLaw = LawManager.getManager(lawMngID).createLaw(-1);
            String code = getText();
            Law law = null;
            // Unparsable text is ignored here; the dialog then opens on the stored or default law.
            try {
                law = MoK12Manager.convertString(code);
            } catch (Exception ex) {
            }
            Law lawToBeUsed = law != null ? law : defaultLaw;
            CmdArray cmds = new CmdArray(getLogical().getDoc());
            lawPanel.init(getLogicalManager(), cmds, lawToBeUsed, getLogical());
            Point2D pt = detailBtn.getLocationOnScreen();

            DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(this, lawPanel) {
                @Override
                protected void copyToCtrl() {
                    super.copyToCtrl();
                    // Right-aligns the dialog under the button, shifted 10 pixels. For example, a
                    // button at screen x 500 that is 20 wide and a dialog 300 wide gives x = 500 +
                    // 10 + 20 - 300 = 230.
                    setLocation((int) pt.getX() + 10 + detailBtn.getWidth() - getWidth(),
                            (int) pt.getY() + detailBtn.getHeight());
                }
            };
            // On cancel the field text is left unchanged.
            if (!dlg.DoModal()) {
                return;
            }
            // Only updates the text; nothing is written to the logical here.
            setLaw(lawPanel.getLaw());
        });

        putClientProperty("JTextField.trailingComponent", detailBtn);
    }

    /**
     * Sets the field text from the given law
     */
    private void setLaw(Law law) {
        setText(getLawRenderer(law));
    }

    private String getLawRenderer(Law law) {
        // A null law shows as an empty field; an IOException leaves whatever was appended so far.
        if (law == null) return "";
        StringBuilder sb = new StringBuilder();
        try {
            law.writeForUser(sb, null, null, getLogical().getDoc().getDocOptions());
        } catch (IOException e) {
        }
        return sb.toString();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable()) {
            return;
        }
        String code = getText();
        Logical log = getLogical();
        String propKey = getProperty();
        DataManager mng = getLogicalManager();
        Document doc = (mng == null ? null : mng.getDoc());
        try {
            Law law = MoK12Manager.convertString(code);
            validCheckers(law);
            // Matching either the raw string or the rendered form counts as unchanged, since the
            // field normally shows the rendered form.
            Object oldValue = log.getProperty(propKey);
            // Parsing and checkers run before this test, so invalid text is reported even when it
            // matches the stored value's displayed text.
            if (oldValue != null && (code.equals(oldValue.toString())
                    || (oldValue instanceof Law && code.equals(getLawRenderer((Law) oldValue))))) {
                return;
            }
            CmdLogModifierLawQParamCompiler cmdLaw = new CmdLogModifierLawQParamCompiler(doc, log, getProperty(), _type, law);
            cmdLaw.firstdo();
            getCmdRegister().addCommandUndo(doc, cmdLaw);
            return;
        } catch (DialogException de) {
            // Rethrown as is, so checker and parse dialogs keep their own message.
            throw de;
        } catch (Exception e) {
            throw new DialogException(e.getMessage(), this);
        }
    }
}
