/*
 * Drives the database plug-in through its menu actions on the running program's current document,
 * against CSV files in one temp dir. Each test first writes the plug-in's settings with databases,
 * then queues an action on the event thread. runAction finds the box that action opens, fills it,
 * presses OK and hides message boxes until the box is gone. link reads the DBLogProps the plug-in
 * stores on a constant; its database, record id and last update are checked from there.
 */
package Plugins.DBCst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.ApplProperties;
import Cvt.Att.Attribut;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Plugins.DBCst.Box.ConnCSVPanel;
import Plugins.DBCst.Box.DBEditPanel;
import Plugins.DBCst.Box.DBPluginConfPanel;
import Plugins.DBCst.Box.DBImportPanel;
import Plugins.DBCst.Box.DBRecordSelectorPanel;
import Plugins.DBCst.Table.DBModelTableLogLink;

import Util.Math.CvtDimension;

import TalveVel.BAppl;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the database plug-in as the program loads it (the block diagram module started in its
 * test mode registers it), run from its actions on the current document; the databases are CSV
 * files of a temp dir.
 */
class DBPluginActionsTest {

	/**
	 * Column order of the CSV files written here; a content given without a header line is read
	 * under these six columns.
	 */
	private static final String HEADER = "id;name;value;description;dimension;unit\n";

	/**
	 * Static, as start and stop run once for the class; the program and every test write their
	 * files into this one directory.
	 */
	@TempDir
	static Path tmp;
	private static BAppl appl;
	private static DBPlugin plugin;
	/**
	 * Number of visible message boxes hidden in the last pass of runAction's wait loop; a non-zero
	 * count keeps the loop going.
	 */
	private static int messageBoxes;

	@BeforeAll
	static void start() throws Exception {
		appl = ApplFixture.start(BAppl::new, tmp);
		plugin = DBPlugin.getInstance();
		assertNotNull(plugin, "the program loads the database plug-in");
	}

	@AfterAll
	static void stop() throws Exception {
		ApplFixture.stop(appl);
	}

	/**
	 * The settings list the CSV databases (identifier: the file name), as the settings box writes
	 * them; a content without its header line takes HEADER.
	 */
	private static void databases(String... nameAndContent) throws Exception {
		ApplProperties settings = new ApplProperties();
		for (int i = 0; i < nameAndContent.length; i += 2) {
			File csv = tmp.resolve(nameAndContent[i] + ".csv").toFile();
			String content = nameAndContent[i + 1];
			// A content starting with "id;" is taken as having its own header, as with the extra
			// source column of the link test; any other gets HEADER first.
			Files.writeString(csv.toPath(), content.startsWith("id;") ? content : HEADER + content);
			Properties props = DBPluginOptionsCreator.createCSVDefaultOptions();
			props.setProperty("identifier", nameAndContent[i]);
			// the column "source" gives the constants' attribute Source
			props.setProperty("cst.attmap", "{Source=source}");
			DBPluginOptionsCreator.changeCSVOrAttMapFile(props, csv);
			// Pair i / 2 gives the database's index in the settings: two pairs become databases 0
			// and 1.
			DBPluginOptionsCreator.addDatabaseOptions(settings, props, String.valueOf(i / 2));
		}
		// The count is the number of pairs, so a call with no arguments writes 0 and lists no
		// database.
		settings.setProperty(DBPluginOptionsCreator.DB_COUNT, String.valueOf(nameAndContent.length / 2));
		plugin.writeProperties(settings);
	}

	private static Document doc() {
		return appl.getDocument();
	}

	private static Logical constant(String name, double value) throws Exception {
		// A one-element array carries the created constant out of the lambda, which cannot assign
		// a local variable.
		Logical[] log = new Logical[1];
		// Made and added on the event thread and waited for, so the constant is in the document
		// before the action that lists it runs.
		SwingUtilities.invokeAndWait(() -> {
			log[0] = doc().getLogicalManager().createVar(name, value, CvtDomain.FLOAT, CvtDimension.OTHER, true);
			new CmdLogDataAdd(doc(), doc().getLogicalManager(), log[0]).firstdo();
		});
		return log[0];
	}

	private static double init(Logical log) {
		return ((LogVar) log).getValue();
	}

	private static DBLogProps link(Logical log) {
		// The link is read in two steps: the choice key holds the id of the plug-in defining the
		// constant, checked to be the database plug-in, and that id with the choice key gives the
		// DBLogProps.
		String choice = LogicalDefinePlugin.getLogPropKeyPluginChoice(101, DBPlugin.PROP_KEY_DEFINED);
		assertEquals(DBPlugin.PLUGIN_ID, log.getProperty(choice));
		return (DBLogProps) log.getProperty(LogicalDefinePlugin.getLogPropKeyPlugin(DBPlugin.PLUGIN_ID, choice));
	}

	/**
	 * Runs the plug-in's action as its menu item does; fill sets the choices of the box it opens,
	 * then OK. The message boxes it shows on the way are closed.
	 */
	private static void runAction(String actionID, Consumer<IBoxDialogEXPanel> fill) throws Exception {
		// Queued without waiting, so the test thread is free to poll for the box the action shows
		// and then fill it.
		SwingUtilities.invokeLater(() -> plugin.getAction(actionID).actionPerformed(new ActionEvent(doc(), 0, actionID)));
		DefaultBoxDialogEx box = waitBox(IBoxDialogEXPanel.class);
		SwingUtilities.invokeLater(() -> {
			fill.accept(box.getPanel());
			box.actionPerformed(new ActionEvent(box, 0, "OK"));
		});
		// There is at least one pass. Passes go on while the box is visible or the last pass hid a
		// message box, up to 100 passes of 50 ms, about 5 s. A run that shows one message box thus
		// takes one more pass to see none left.
		for (int i = 0; i < 100 && (i == 0 || box.isVisible() || messageBoxes > 0); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				messageBoxes = 0;
				for (Window w : Window.getWindows()) {
					if (w instanceof GRIFMessagesBox msgBox && msgBox.isVisible()) {
						messageBoxes++;
						msgBox.setVisible(false);
					}
				}
			});
		}
		assertFalse(box.isVisible());
	}

	/** The box of the panel's class once it is shown. */
	private static DefaultBoxDialogEx waitBox(Class<?> panelClass) throws Exception {
		// Up to 200 polls 50 ms apart, about 10 s, before the AssertionError; the first visible
		// box whose panel is of the class is returned.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof DefaultBoxDialogEx b && b.isVisible() && panelClass.isInstance(b.getPanel())) {
					return b;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no box of " + panelClass.getSimpleName());
	}

	/** The first component of the class in the container (depth first). */
	private static <T> T find(Object container, Class<T> cls) {
		return ApplFixture.find((Container) container, cls);
	}

	@Test
	void theSettingsBoxAddsADatabaseOfACsvFile() throws Exception {
		databases();
		File csv = tmp.resolve("added.csv").toFile();
		Files.writeString(csv.toPath(), HEADER + "3;z_conf;7.5;;;\n");
		SwingUtilities.invokeLater(() -> plugin.getAction(DBPlugin.ACTION_CONFIG).actionPerformed(new ActionEvent(doc(), 0, "")));
		DefaultBoxDialogEx settingsBox = waitBox(DBPluginConfPanel.class);
		// its "add" button opens the box of a new database
		SwingUtilities.invokeLater(() -> find(settingsBox.getPanel(), JButton.class).doClick());
		DefaultBoxDialogEx editBox = waitBox(DBEditPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// The connector combo box is set to CSV and the path typed into the first text field
			// of the CSV panel.
			find(editBox.getPanel(), JComboBox.class).setSelectedItem(Database.ConnectorType.CSV);
			find(find(editBox.getPanel(), ConnCSVPanel.class), JTextField.class).setText(csv.getPath());
			editBox.actionPerformed(new ActionEvent(editBox, 0, "OK"));
		});
		SwingUtilities.invokeAndWait(() -> settingsBox.actionPerformed(new ActionEvent(settingsBox, 0, "OK")));
		// An empty task waited for on the event thread lets the work queued by both OKs finish
		// before the options are read.
		SwingUtilities.invokeAndWait(() -> { });

		// One database: the settings written by databases() held none, and the box added one.
		assertEquals("1", plugin.getOptions().getProperty(DBPluginOptionsCreator.DB_COUNT));
		Database db = plugin.getDataBase("added");
		assertTrue(db.isReady());
		assertEquals(7.5, db.getRecordByStringID("3", null).getValue());
	}

	@Test
	void copyMakesConstantsOfTheRecordsChosen() throws Exception {
		databases("plant", "1;lambda_c;0.001;failure rate;rate;\n2;mttr_c;24;;time;HOUR\n3;other_c;5;;;\n");
		runAction(DBPlugin.ACTION_COPY, panel -> {
			JTable records = find(((DBImportPanel) panel)._recordPanel, JTable.class);
			// Rows 0 and 1, both ends included: lambda_c and mttr_c are copied, other_c in row 2
			// is not.
			records.getSelectionModel().setSelectionInterval(0, 1);
		});
		Logical lambda = doc().getLogicalManager().findByNamespace(101, "lambda_c");
		assertNotNull(lambda);
		assertEquals(0.001, init(lambda), 1e-12);
		assertEquals("plant", link(lambda).getProperty(DBLogProps.PROP_DATABASE));
		assertEquals("1", link(lambda).getProperty(DBLogProps.PROP_ID));
		assertNotNull(doc().getLogicalManager().findByNamespace(101, "mttr_c"));
		assertEquals(null, doc().getLogicalManager().findByNamespace(101, "other_c"));
	}

	@Test
	void linkThenUpdateTakeTheValueOfTheRecordOfTheSameName() throws Exception {
		databases("site", "id;name;value;description;dimension;unit;source\n10;k_link;2.5;a factor;;;handbook\n");
		Logical k = constant("k_link", 1.0);
		runAction(DBPlugin.ACTION_LINKDB, panel -> {
			DBModelTableLogLink model = (DBModelTableLogLink) find(panel, JTable.class).getModel();
			for (int i = 0; i < model.getRowCount(); i++) {
				// Compared by identity: only the row holding this very constant is checked.
				if (model.getValueAt(i, 0) == k) {
					// Column 5 is the row's check box; a checked row is linked once OK is pressed.
					model.setValueAt(Boolean.TRUE, i, 5);
				}
			}
		});
		assertEquals("site", link(k).getProperty(DBLogProps.PROP_DATABASE));
		assertEquals("10", link(k).getProperty(DBLogProps.PROP_ID));
		// Linking copies the record into the constant: value 2.5, description into Desc, column
		// source into the attribute Source.
		assertEquals(2.5, init(k));
		assertEquals("a factor", k.getProperty("Desc"));
		assertEquals("handbook", k.getAttValueStr((Attribut) doc().getLogicalManager().findByName(108, "Source")));
		// the link is saved with the document and read back
		File file = tmp.resolve("linked.jbd").toFile();
		doc().writeDocument(file);
		GRIFMessages msgs = new GRIFMessages();
		// Read into a fresh temp document of the same class; the messages of a failed read become
		// the assertion's text.
		Document read = DocumentProvider.readDoc(file, 0, msgs, false, () -> appl.createDocumentTmp(doc().getClass()));
		assertNotNull(read, msgs::getMessages);
		Logical readK = read.getLogicalManager().findByNamespace(101, "k_link");
		assertEquals("10", link(readK).getProperty(DBLogProps.PROP_ID));
		assertEquals(2.5, init(readK));

		// the record changes in the database: the update box proposes it (checked) and the value follows
		databases("site", "10;k_link;4.0;a factor;;\n");
		runAction(DBPlugin.ACTION_UPDATE, panel -> { });
		assertEquals(4.0, init(k));
		// Updating also stores the time of the update as a long, positive once set.
		assertTrue(link(k).getLongProperty(DBLogProps.PROP_LASTUPDATE) > 0);
	}

	@Test
	void newConstantTakesTheRecordChosenAndIsReusedForTheSameRecord() throws Exception {
		databases("catalog", "7;beta_new;0.05;common cause;;\n8;gamma_new;3;;;\n");
		// Selects row 0 of the record selector's table; used for both runs, so both choose record
		// 7.
		Consumer<IBoxDialogEXPanel> chooseFirstRecord = panel -> find(find(panel, DBRecordSelectorPanel.class), JTable.class)
				.getSelectionModel().setSelectionInterval(0, 0);
		runAction(DBPlugin.ACTION_NEWCST, chooseFirstRecord);
		Logical beta = doc().getLogicalManager().findByNamespace(101, "beta_new");
		assertNotNull(beta, "named after the record");
		assertEquals(0.05, init(beta));
		assertEquals("common cause", beta.getProperty("Desc"));
		assertEquals("catalog", link(beta).getProperty(DBLogProps.PROP_DATABASE));
		assertEquals("7", link(beta).getProperty(DBLogProps.PROP_ID));
		// the same record again: the constant linked to it is used, no other is made
		int count = doc().getLogicalManager().logicals(101).size();
		runAction(DBPlugin.ACTION_NEWCST, chooseFirstRecord);
		assertEquals(count, doc().getLogicalManager().logicals(101).size());
	}

	@Test
	void noConstantIsMadeForARecordGoneFromTheDatabase() throws Exception {
		databases("gone", "9;delta_gone;0.2;;;\n");
		runAction(DBPlugin.ACTION_NEWCST, panel -> {
			find(find(panel, DBRecordSelectorPanel.class), JTable.class).getSelectionModel().setSelectionInterval(0, 0);
			// Consumer cannot throw a checked IOException, so a failed write is rethrown
			// unchecked.
			try {
				// the record leaves the database before OK
				Files.writeString(tmp.resolve("gone.csv"), HEADER);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		assertEquals(null, doc().getLogicalManager().findByNamespace(101, "delta_gone"));
	}

	@Test
	void switchingTheDatabaseTakesTheRecordsOfTheSameIdThere() throws Exception {
		// Two databases hold a record with the same id 5 and name, valued 0.1 and 0.9.
		databases("low", "5;p_switch;0.1;;;\n", "high", "5;p_switch;0.9;;;\n");
		Logical p = constant("p_switch", 0.0);
		runAction(DBPlugin.ACTION_LINKDB, panel -> {
			DBModelTableLogLink model = (DBModelTableLogLink) find(panel, JTable.class).getModel();
			for (int i = 0; i < model.getRowCount(); i++) {
				// Column 2 names the database a row offers; only the low row is checked, so the
				// constant starts at 0.1.
				if (model.getValueAt(i, 0) == p && "low".equals(String.valueOf(model.getValueAt(i, 2)))) {
					model.setValueAt(Boolean.TRUE, i, 5);
				}
			}
		});
		assertEquals(0.1, init(p));
		GRIFMessages msgs = new GRIFMessages();
		// switchDatabase returns a command, applied with firstdo on the event thread and waited
		// for; its messages must hold no error.
		SwingUtilities.invokeAndWait(() -> plugin.switchDatabase(doc(), msgs, "high", List.of(p), "Init").firstdo());
		assertFalse(msgs.containsErrors(), msgs.getMessages());
		assertEquals(0.9, init(p));
		assertEquals("high", link(p).getProperty(DBLogProps.PROP_DATABASE));
	}
}
