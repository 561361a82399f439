/*
 * A view that imports template documents into the open document, one file at a time. A template
 * that points at the open file itself, or does not match the application's import filter, is
 * reported as a severe message and skipped. Every other template runs through CmdImportFile, and
 * all of them are grouped into one undo step.
 */
package Bool;

import Bool.Import.CmdImportFile;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Res.ResCvt;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessageEx;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.List;
import java.util.logging.Level;

public class BoolMultiView extends ViewOneLogSelection {


	public BoolMultiView(BoolMultiAppl appl) {
		super(appl);
		_viewBackground = Color.white;
		_viewContour = new Color(30,60,60);

	}


	@Override
	public void receiveDocuments(GRIFMessages msgs, List<TemplateTreeNodeDoc> templates, Point location) throws GrifException {
		BoolMultiAppl appl = (BoolMultiAppl) getAppl();
		Document doc = this.getDocument();

		// With no open document nothing is imported and no messages are added.
		if (doc == null) {
			return;
		}

		CmdArray cmds = new CmdArray(doc);
		String filter = appl.getImportFilter();

		for (TemplateTreeNodeDoc template : templates) {

			// Compares absolute path strings, so this needs the document to have a file; an
			// identical path means the template is the open file and it is skipped.
			if (template.getFileAbsolutePath().equals(doc.getFile().getAbsolutePath())) {
				msgs.addMessage(new GRIFMessageEx(Level.SEVERE, ResCvt.getString("MENU_TEMPLATE"),doc.getFile(),ResCvt.getString("DLG_TEMPLATE_CURRENT_NOT_ALLOWED")));
				continue;
			}

			File modelFile = new File(template.getFileAbsolutePath());

			// For example, a template whose extension is not in the import filter gets a message
			// naming that filter and is left out.
			if (! GRIFFileExtension.matchFilter(modelFile, filter)) {
				msgs.addMessage(new GRIFMessageEx(Level.SEVERE, ResCvt.getString("MENU_TEMPLATE"), modelFile,ResCvt.msgFormat("DLG_TEMPLATE_IMPORT_NOT_SUPPORTED", filter)));
				continue;
			}

			CmdImportFile cmd = new CmdImportFile(doc);
			cmd.setFile(modelFile);
			cmd.firstdo();
			cmds.add(cmd);
		}

		// The CmdArray is pushed even when every template was skipped.
		doc.addCommandUndo(cmds);
	}
}
