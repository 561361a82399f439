package Moca.CmdsGenHelper;

import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Heading and end of a file given whole to the Monte Carlo engine (a net built elsewhere, such as
 * the one of a fault tree): the options of the computation the file is for, as comments of the
 * engine's language in its "Key=value" option syntax (the engine receives them through its
 * options).
 */
public final class Moca12CmdGenerator {

	private Moca12CmdGenerator() {
	}

	/** The heading: the engine version and the options of the computation. */
	public static void generateMocaHeaderForDAG(Appendable wr, OptionsToolsInterface params) throws IOException {
		wr.append("// Monte Carlo net (").append(MocaEngineManager.getVersion()).append(")\n");
		option(wr, "NbrHistory", params.getProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY));
		option(wr, "Seed", params.getProperty(MocaOptions.MOCA, MocaOptions.SEED));
		option(wr, "Duration", params.getProperty(MocaOptions.MOCA, MocaOptions.DELAYHISTORY));
		option(wr, "Times", params.getProperty(MocaOptions.MOCA, MocaOptions.TIMES));
		option(wr, "Types", params.getProperty(MocaOptions.MOCA, MocaOptions.COMPUTETYPES));
		option(wr, "MaxLoop", params.getProperty(MocaOptions.MOCA, MocaOptions.LOOPDETECT));
		wr.append('\n');
	}

	private static void option(Appendable wr, String key, Object value) throws IOException {
		if (value != null)
			wr.append("// ").append(key).append('=').append(String.valueOf(value)).append('\n');
	}

	/** The end of the file. */
	public static void generateMocaFooter(Appendable wr) throws IOException {
		wr.append("\n// end of the net\n");
	}
}
