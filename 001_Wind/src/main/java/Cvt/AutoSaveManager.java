package Cvt;

import Util.Logging.Loggeur;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Saves a modified document at regular intervals into an autosave file beside its file, so that
 * it can be restored after a crash (see AutoSaveManagerAppl).
 */
public class AutoSaveManager {

	private static final ScheduledExecutorService __scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "autosave");
		t.setDaemon(true);
		return t;
	});

	private final Document _doc;
	private ScheduledFuture<?> _task;
	private long _scheduleTime = 0;

	public AutoSaveManager(Document doc) {
		_doc = doc;
	}

	/** Autosave file of the document file. */
	public static File getAutoSaveFile(File docFile) {
		File dir = docFile.getAbsoluteFile().getParentFile();
		return new File(dir, "~" + docFile.getName() + ".autosave");
	}

	public File getAutoSaveFile() {
		return _doc.getFile() == null ? null : getAutoSaveFile(_doc.getFile());
	}

	/** Period of the autosave in milliseconds; 0 or less stops it. */
	public synchronized void setAutoSaveScheduleTime(long millis) {
		stop();
		_scheduleTime = millis;
		if (millis > 0) {
			_task = __scheduler.scheduleAtFixedRate(() -> SwingUtilities.invokeLater(this::autoSave), millis, millis, TimeUnit.MILLISECONDS);
		}
	}

	public synchronized void stop() {
		if (_task != null) {
			_task.cancel(false);
			_task = null;
		}
	}

	/**
	 * Writes the document into its autosave file when it is modified, as its Save does: not when
	 * the licence forbids saving it (the refusal is logged).
	 */
	public void autoSave() {
		File file = getAutoSaveFile();
		if (file == null || !_doc.isModified() || _doc.isReadOnly() || _doc.getLogicalManager() == null) {
			return;
		}
		try {
			_doc.doSave(file, false, false);
		} catch (RuntimeException e) {
			Loggeur.log(e);
		}
	}

	/** Removes the autosave file (the document was saved or closed). */
	public void deleteAutoSaveFile() {
		File file = getAutoSaveFile();
		if (file != null && file.exists() && !file.delete()) {
			file.deleteOnExit();
		}
	}
}
