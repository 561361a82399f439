package Cvt;

import Util.Appl.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;

/**
 * Applications of the tests, prepared as {@link Appl#create} prepares them before it builds the
 * frame: bundles, attributes (action map, options, document class), options, modes, and the
 * compute manager with the application's engines. Their documents come from
 * {@link Appl#createDocumentTmp(Class)}. Or the whole program started as its main starts it, in
 * its test mode, and the components of its windows.
 */
public final class ApplFixture {

	/** The bundle lists are static, as in the program: each class of application adds its own once. */
	private static final Set<Class<?>> __defined = new HashSet<>();

	private ApplFixture() {
	}

	public static <A extends Appl> A prepare(A appl) {
		if (__defined.add(appl.getClass()))
			appl.defineRessources();
		appl.initAttributes();
		appl.createOptionsTools();
		appl.createModes();
		appl.createComputeManager();
		return appl;
	}

	/** Makes the document the current one of its application, as opening it does (no frame to refresh). */
	public static <D extends Document> D current(D doc) {
		doc.getAppl().getDoc()._value = doc;
		return doc;
	}

	/** The actions of the application, as it makes them before it builds its frame. */
	public static void createActions(Appl appl) {
		appl.createActions();
	}

	/**
	 * Starts the program that newAppl makes as its main does, in its test mode (GRIF.TU) with home as
	 * the user's folder; needs a display (xvfb-run). A start that fails is stopped.
	 */
	public static <A extends Appl> A start(Supplier<A> newAppl, Path home) throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		System.setProperty("grif.user.home", home.toString());
		System.setProperty("GRIF.TU", "true");
		A appl = newAppl.get();
		try {
			Appl.run(appl, new String[0]);
			SwingUtilities.invokeAndWait(() -> { });
		} catch (Throwable t) {
			stop(appl);
			throw t;
		}
		return appl;
	}

	/** Closes the frame of the program (none when null) and leaves the test mode. */
	public static void stop(Appl appl) throws Exception {
		if (appl != null && appl.getFrame() != null)
			SwingUtilities.invokeAndWait(() -> appl.getFrame().dispose());
		Application.setAppl(null);
		System.clearProperty("GRIF.TU");
	}

	/** The first component of the container (depth first) that passes the test, null when none does. */
	public static Component find(Container root, Predicate<Component> test) {
		for (Component c : root.getComponents()) {
			Component found = test.test(c) ? c : c instanceof Container sub ? find(sub, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The first window of the type shown within 10 seconds, null when none is. */
	public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		return showing(type, w -> true);
	}

	/** The first window of the type that passes the test shown within 10 seconds, null when none is. */
	public static <T extends Window> T showing(Class<T> type, Predicate<T> test) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
					return type.cast(w);
			Thread.sleep(50);
		}
		return null;
	}

	/** Approves the next file chooser shown with the file. */
	public static void answerFileChooser(File file) {
		new Thread(() -> {
			try {
				Window w = showing(Window.class, win -> find(win, JFileChooser.class) != null);
				JFileChooser chooser = w == null ? null : find(w, JFileChooser.class);
				if (chooser != null)
					SwingUtilities.invokeLater(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}).start();
	}

	/** The first component of the type in the container (depth first), null when none is. */
	public static <T> T find(Container root, Class<T> type) {
		return type.cast(find(root, type::isInstance));
	}
}
