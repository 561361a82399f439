package Wind;

import Cvt.ApplFixture;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Doc.WDoc;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The wind module started in its test mode (its frame and view host the documents), and helpers
 * building a wind farm the way the data forms do. A test class given this extension
 * (@ExtendWith(WindFixture.class)) has the module started before its tests and stopped after them.
 */
public final class WindFixture implements BeforeAllCallback, AfterAllCallback {

	private static WAppl appl;

	private WindFixture() {
	}

	@Override
	public void beforeAll(ExtensionContext context) throws Exception {
		start();
	}

	@Override
	public void afterAll(ExtensionContext context) throws Exception {
		stop();
	}

	/** Starts the module (once per test class: see {@link #stop()}); needs a display (xvfb-run). */
	public static WAppl start() throws Exception {
		if (appl == null)
			appl = ApplFixture.start(WAppl::new, Files.createTempDirectory("wind-home"));
		return appl;
	}

	public static void stop() throws Exception {
		ApplFixture.stop(appl);
		appl = null;
	}

	public static WAppl getAppl() {
		return appl;
	}

	/** A new wind document of the module with its default data. */
	public static WDoc newDoc() {
		WDoc doc = (WDoc) appl.createDocumentTmp(WDoc.class);
		doc.initNewDoc();
		return doc;
	}

	/**
	 * A new wind document shown in the frame's view, as File > New opens it behind the demo's
	 * refusal to open a model (the licence check stays in the program).
	 */
	public static WDoc openDoc() {
		WDoc[] doc = new WDoc[1];
		onEdt(() -> {
			doc[0] = (WDoc) appl.createDocument();
			appl.addCurrentDoc(doc[0]);
			appl.initNewDoc(doc[0]);
		});
		return doc[0];
	}

	/** A document of the module without default data (to read a file into). */
	public static WDoc emptyDoc() {
		return (WDoc) appl.createDocumentTmp(WDoc.class);
	}

	/** Creates log in doc as the data form does. */
	public static <T extends Logical> T create(Document doc, T log, String name) {
		log.setProperty("Name", name);
		log.setProperty("AutoName", CvtBool.False);
		log.setProperty("ID", new CvtLong(-1));
		onEdt(() -> new CmdCreateLogForm(doc, log).firstdo());
		return log;
	}

	/** Runs r on the event dispatch thread, where the program runs its commands (the map's tools are built there). */
	public static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error err)
				throw err;
			if (e.getCause() instanceof RuntimeException re)
				throw re;
			throw new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A reference to used from a property of parent. */
	public static FormatLogicals ref(Logical used, Logical parent) {
		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(used, parent);
		fl.attachs();
		return fl;
	}
}
