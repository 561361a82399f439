package Risk.Doc;

import ETree.Doc.ELogBarrierLaw;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Collection;

/**
 * A barrier of a scenario of a risk study, as a layer of protection: it fails by its barrier laws.
 */
public interface IBarrier {

	/** Writes the failure of the barrier in a formula. */
	void printEquation(Appendable formulaWriter, OptionsToolsInterface opts) throws IOException;

	/** The barriers (laws) the failure depends on. */
	Collection<ELogBarrierLaw> getELogBarrierLaws();
}
