/*
 * Runs an XLS import through the "grif-importer-xls" plugin's "action-define-from-json" action and
 * turns its result into an undoable command. The factories fill a helper with a document, a JSON
 * definition resource and a consumer that applies a parser to the plugin's ResultXls. That
 * consumer then sends the command to the document's undo stack, a CmdRegister or a caller's
 * CmdArray. actionImportXLS prepares the definition and the plugin action's values, then fires the
 * action. XLSResultListener receives the "result" property change and runs the consumer.
 */
package Plugins;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;

import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JComponent;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class XLSImporterHelper {

	/**
	 * Only property changes with this name reach the result consumer; any other change from the
	 * plugin action is ignored.
	 */
	public static final String PROPERTY_CHANGE_RESULT = "result";

	/**
	 * A single listener per helper, reused by every run of actionImportXLS.
	 */
	private final XLSResultListener _xlsPluginResultListener = new XLSResultListener();

	private JComponent parent;
	private Document document;
	private String importActionDescKey;
	private String xlsJsonFilepath;
	private String xlsPath;
	private Class<?> xlsJsonFilepathRootClass;
	/**
	 * When true, a saved definition in the plugin user dir is ignored and xlsPath is sent to the
	 * plugin instead of a "write" name.
	 */
	private boolean xlsImportConsoleMode = false;
	/**
	 * Every factory sets this; the listener calls it without a null check, so a helper built by
	 * hand must set it before a result arrives.
	 */
	private BiConsumer<GRIFMessages, ResultXls> xlsResultParse;

	/**
	 * Optional rewrite of the definition text, applied after any saved copy has replaced the
	 * bundled one.
	 */
	private Function<String, String> definitionJsonAdapter;
	/**
	 * While null, each result gets fresh messages that are shown in a box; once set, messages
	 * collect here and nothing is shown.
	 */
	private GRIFMessages msgs = null;

	public static XLSImporterHelper create(JComponent parent, Supplier<Document> doc,
			String descKey, Class<?> rootClass, String filePath, BiFunction<GRIFMessages, ResultXls, CmdArray> parser, CmdArray cmds) {
		return create(parent, doc, descKey, rootClass, () -> filePath, parser, cmds);
	}

	/**
	 * The document is read once, here, but cmdRegisterSupplier is queried on each result; a null
	 * supplier or a null register falls back to the document's own undo stack.
	 */
	public static XLSImporterHelper createLst(JComponent parent, Supplier<Document> documentSupplier,
			String descKey, Class<?> rootClass, String filePath, 
			BiFunction<GRIFMessages, ResultXls, CmdArray> parser,
			Supplier<CmdRegister> cmdRegisterSupplier) {
		final Document doc = documentSupplier.get();
		XLSImporterHelper helper = new XLSImporterHelper();
		helper.setParent(parent);
		helper.setDocument(doc);
		helper.setImportActionDescKey(descKey);
		helper.setXlsJsonFilepath(filePath);
		helper.setXlsJsonFilepathRootClass(rootClass);
		helper.setXlsResultParse((msgs, resultXls) -> {
			Command cmd = parser.apply(msgs, resultXls);
			CmdRegister cmdRegister = cmdRegisterSupplier == null ? null : cmdRegisterSupplier.get();
			if (cmdRegister == null) {
				doc.addCommandUndo(cmd);
			} else {
				cmdRegister.addCommandUndo(doc, cmd);
			}
		});
		return helper;
	}

	/**
	 * The document and the JSON path are read from their suppliers once, at creation. With a null
	 * cmds the command goes straight to the document's undo stack; otherwise it is only appended
	 * to cmds.
	 */
	public static XLSImporterHelper create(JComponent parent, Supplier<Document> doc, String descKey, Class<?> rootClass,
			Supplier<String> jsonFilePath,
			BiFunction<GRIFMessages, ResultXls, CmdArray> parser, CmdArray cmds) {
		XLSImporterHelper helper = new XLSImporterHelper();
		helper.setParent(parent);
		helper.setDocument(doc.get());
		helper.setImportActionDescKey(descKey);
		helper.setXlsJsonFilepath(jsonFilePath.get());
		helper.setXlsJsonFilepathRootClass(rootClass);
		helper.setXlsResultParse((msgs, resultXls) -> {
			Command cmd = parser.apply(msgs, resultXls);
			if (cmds == null) {
				helper.getDocument().addCommandUndo(cmd);
			} else {
				cmds.add(cmd);
			}
		});
		return helper;
	}

	public static XLSImporterHelper createConsoleMode(JComponent parent, Supplier<Document> doc,
			String descKey, Class<?> rootClass, String jsonPath, String xlsPath,
			BiFunction<GRIFMessages, ResultXls, CmdArray> parser,
			CmdArray cmds) {
		return createConsoleMode(parent, doc, descKey, rootClass, jsonPath, xlsPath, parser, cmds, true);
	}

	public static <H extends XLSImporterHelper> H createConsoleMode(
			Supplier<H> constructor,
			JComponent parent, Supplier<Document> doc,
			String descKey, Class<?> rootClass, String jsonPath, String xlsPath,
			BiFunction<GRIFMessages, ResultXls, CmdArray> parser,
			CmdArray cmds,
			boolean consoleMode) {
		return createConsoleMode2(constructor, parent, doc, descKey, rootClass, jsonPath, xlsPath, parser, cmds, consoleMode);
	}

	/**
	 * Unlike the other factories, the consumer skips the parser when the messages hold errors, and
	 * it always appends to cmds, so cmds must not be null.
	 */
	public static <H extends XLSImporterHelper> H createConsoleMode2(
			Supplier<H> constructor,
			JComponent parent, 
			Supplier<Document> doc,
			String descKey, Class<?> rootClass, String jsonPath, String xlsPath,
			BiFunction<GRIFMessages, ResultXls, CmdArray> parser,
			CmdArray cmds, boolean consoleMode) {
		H helper = constructor.get();
		helper.setParent(parent);
		helper.setDocument(doc.get());
		helper.setImportActionDescKey(descKey);
		helper.setXlsJsonFilepath(jsonPath);
		helper.setXlsJsonFilepathRootClass(rootClass);
		helper.setXlsPath(xlsPath);
		helper.setXlsImportConsoleMode(consoleMode);
		helper.setXlsResultParse((msgs, resultXls) -> {
			if (msgs.containsErrors()) {
				// Wrong XLS file
				return;
			}
			Command cmd = parser.apply(msgs, resultXls);
			cmds.add(cmd);
		});
		return helper;
	}

	public static XLSImporterHelper createConsoleMode(JComponent parent, Supplier<Document> doc,
			String descKey, Class<?> rootClass, String jsonPath, String xlsPath,
			BiFunction<GRIFMessages, ResultXls, CmdArray> parser,
			CmdArray cmds,
			boolean consoleMode) {
		return createConsoleMode(XLSImporterHelper::new, parent, doc, descKey, rootClass, jsonPath, xlsPath, parser, cmds, consoleMode);
	}

	/**
	 * Fails early with GrifRuntimeException when the plugin is not loaded; the action's name is
	 * importActionDescKey.
	 */
	public GrifAbstractActionXls createActionXLSImporter() {
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin("grif-importer-xls");
		if (plugin == null) {
			throw new GrifRuntimeException("XLS plugin is missing");
		}
		GrifAbstractActionXls actionXls = new GrifAbstractActionXls(getImportActionDescKey());
		actionXls.setHelper(this);
		return actionXls;
	}
	
	/**
	 * Reads the resource relative to the root class as UTF-8; a null result is reported as an open
	 * error by actionImportXLS.
	 */
	protected final String getXlsJsonDefinition() {
		return ResFile.getResourceContent(getXlsJsonFilepathRootClass(),
				getXlsJsonFilepath(), StandardCharsets.UTF_8);
	}

	/**
	 * Returns silently when the plugin is absent, and shows an error dialog when the definition
	 * or, in console mode, the XLS file cannot be found.
	 */
	protected final void actionImportXLS(JComponent parent) {
		ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
		if (plugin == null) {
			return;
		}
		GrifPluginAction actionDefine = plugin.getAction("action-define-from-json");
		String definitionJson = getXlsJsonDefinition();
		if (definitionJson == null) {
			CvtOptionPane.showErrorDialog(parent, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
			return;
		}
		File dir = GrifDirectories.getPluginUserDir("grif-importer-xls");
		// Keeps the text after the last slash, e.g. "defs/import/a.json" gives "a.json"; with no
		// slash lastIndexOf returns -1, so the whole path is kept.
		String localName = getXlsJsonFilepath().substring(getXlsJsonFilepath().lastIndexOf('/') + 1);
		File jsonFile = new File(dir, localName);
		// outside console mode, a definition saved in the plugin user dir replaces the bundled one
		if (!isXlsImportConsoleMode() && jsonFile.exists()) {
			// On a read failure the error is logged and the bundled definition is used.
			try {
				String jsonProps = Files.readString(jsonFile.toPath(), StandardCharsets.UTF_8);
				definitionJson = jsonProps;
			} catch (IOException ex) {
				Loggeur.log(Level.WARNING, ex.getMessage());
				Loggeur.log(ex);
			}
		}
		Function<String, String> adapter = getDefinitionJsonAdapter();
		if (adapter != null) {
			definitionJson = adapter.apply(definitionJson);
		}
		actionDefine.putValue("json", definitionJson);
		if (!isXlsImportConsoleMode()) {
			// The same local name that was looked up in the plugin user dir above.
			actionDefine.putValue("write", jsonFile.getName());
		} else {
			// xlsPath is first tried as a file path, then as a resource relative to the root
			// class.
			File f = new File(getXlsPath());
			if (!f.exists()) {
				f = ResFile.getResource(getXlsJsonFilepathRootClass(), getXlsPath(), true);
			}
			if (f == null || !f.exists()) {
				CvtOptionPane.showErrorDialog(parent, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
				return;
			}
			actionDefine.putValue("xlsx", f.getAbsolutePath());
		}
		// Sent as the text "true" or "false".
		actionDefine.putValue("console", String.valueOf(isXlsImportConsoleMode()));
		_xlsPluginResultListener.setParent(parent);
		// Removing before adding keeps the listener registered once, so repeated imports do not
		// run the consumer twice per result.
		actionDefine.removePropertyChangeListener(_xlsPluginResultListener);
		actionDefine.addPropertyChangeListener(_xlsPluginResultListener);
		// The helper is the event source, so GrifAbstractActionXls's parent override does not
		// apply here.
		actionDefine.actionPerformed(new ActionEvent(this, 0, null));
	}

	/**
	 * Swing action that starts the import; setHelper must be called before it fires, as
	 * createActionXLSImporter does.
	 */
	public static class GrifAbstractActionXls extends GrifAbstractAction {

		@Setter
		@Getter
		private XLSImporterHelper helper;

		public GrifAbstractActionXls(String name) {
			super(name, ResIcon.getIcon("EXPORT_XLS"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JComponent parent = helper.getParent();
			// A JComponent event source becomes the dialog parent in place of the helper's parent.
			if (e != null && e.getSource() instanceof JComponent) {
				parent = (JComponent) e.getSource();
			}
			helper.actionImportXLS(parent);
		}

	}

	/** La classe du bean retourné par le plugin. */
	public static class ResultXls {
		/**
		 * Valeur du bean de import.
		 */
		public Map<String, List<?>> newValue;
		/**
		 * Nombre de colonnes dans le fichier XLS.
		 */
		public int nbCols;
	}

	/**
	 * A non-static inner class, so msgs and xlsResultParse are read from the owning helper at the
	 * time each event arrives.
	 */
	@Setter
	private class XLSResultListener implements PropertyChangeListener {

		private JComponent parent;

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if (!PROPERTY_CHANGE_RESULT.equals(e.getPropertyName())) {
				return;
			}
			// The cast expects the plugin to send a ResultXls; a null result or a null newValue
			// ends the handling with no call to the consumer.
			ResultXls resultXls = (ResultXls) e.getNewValue();
			if (resultXls == null) {
				return;
			}
			Map<String, List<?>> newValue = resultXls.newValue;
			if (newValue == null) {
				return;
			}
			if (XLSImporterHelper.this.msgs == null) {
				// Messages from this one result are shown right after the consumer returns,
				// parented to the component last set by actionImportXLS.
				final GRIFMessages msgsLocal = new GRIFMessages();
				XLSImporterHelper.this.xlsResultParse.accept(msgsLocal, resultXls);
				GRIFMessagesBox.showMessages(parent, msgsLocal);
			} else {
				XLSImporterHelper.this.xlsResultParse.accept(XLSImporterHelper.this.msgs, resultXls);
			}
		}
	}
}
