package Util.Action;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an external program on a thread of its own, copying its output (and error output) into
 * the given streams; the result is correct when it exits with 0. A stop request kills it.
 */
public class ProcessLauncher extends StoppableThread {

	private final List<String> _command;
	private final OutputStream _out;
	private final OutputStream _err;
	private final Map<String, String> _env = new HashMap<>();
	private File _dir;
	private volatile Process _process;
	private volatile int _exitCode = -1;

	/** out and err may be null (the output is then dropped). */
	public ProcessLauncher(String[] command, OutputStream out, OutputStream err, String name) {
		super(name);
		_command = List.of(command);
		_out = out;
		_err = err;
	}

	/** Sets a variable of the environment of the program. */
	public void addEnv(String key, String value) {
		_env.put(key, value);
	}

	public int getExitCode() {
		return _exitCode;
	}

	@Override
	public void run() {
		try {
			ProcessBuilder pb = new ProcessBuilder(_command);
			pb.environment().putAll(_env);
			if (_dir != null)
				pb.directory(_dir);
			_process = pb.start();
			Thread errCopy = copy(_process.getErrorStream(), _err);
			copy(_process.getInputStream(), _out).join();
			errCopy.join();
			_exitCode = _process.waitFor();
		} catch (IOException e) {
			Util.Logging.Loggeur.log(ProcessLauncher.class, Util.Logging.Loggeur.SEVERE, e);
		} catch (InterruptedException e) {
			if (_process != null)
				_process.destroyForcibly();
			Thread.currentThread().interrupt();
		}
	}

	private static Thread copy(InputStream in, OutputStream out) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[4096];
			int n;
			try (in) {
				while ((n = in.read(buf)) > 0)
					if (out != null) {
						out.write(buf, 0, n);
						out.flush();
					}
			} catch (IOException e) {
				// the program ended
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	@Override
	public void requestStop() {
		super.requestStop();
		if (_process != null)
			_process.destroyForcibly();
	}

	@Override
	public boolean isResultOK() {
		return super.isResultOK() && _exitCode == 0;
	}
}
