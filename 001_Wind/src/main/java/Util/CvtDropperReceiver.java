package Util;

import java.io.File;
import java.util.List;

/**
 * Receives the files dropped on a component.
 */
public interface CvtDropperReceiver {

	void receiveFile(List<File> files);
}
