package Cvt.Util;

import Cvt.Appl;
import Cvt.Util.Mem.CommandHistoCleaning;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

/**
 * Memory of the application.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * Logs the memory available once the application is started and, when it runs short, frees the
     * command histories of the open documents.
     */
    public static void loadMemories(Appl appl) {
        Loggeur.log(Loggeur.FINE, "Memory : " + CvtDesktop.getAvailableMemory() / (1 << 20) + " MB free of "
                + Runtime.getRuntime().maxMemory() / (1 << 20) + " MB");
        CommandHistoCleaning.cleanMemory(appl);
    }
}
