package Cvt;

import java.util.HashSet;
import java.util.Set;

/**
 * Applications of the tests, prepared as {@link Appl#create} prepares them before it builds the
 * frame: bundles, attributes (action map, options, document class), options, modes, and the
 * compute manager with the application's engines. Their documents come from
 * {@link Appl#createDocumentTmp(Class)}.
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
}
