package Cvt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files last opened, the most recent first, at most the number given by the option
 * Options/Recentmax. Stored in the ini as Recent.File.0, Recent.File.1, ...
 */
public class RecentFiles
{
	public static final String PROP_PREFIX = "Recent.File.";
	private static final int DEFAULT_MAX = 8;

	private final Appl _appl;
	private final List<File> _files = new ArrayList<>();

	public RecentFiles(Appl appl)
	{
		_appl = appl;
	}

	private int getMax()
	{
		if (_appl == null || _appl.getApplOptions() == null)
			return DEFAULT_MAX;
		long max = _appl.getApplOptions().getLongProperty("Options", "Recentmax");
		return max > 0 ? (int) max : DEFAULT_MAX;
	}

	/** Puts the file first (moving it when already listed); null is ignored. */
	public void add(File file)
	{
		if (file == null)
			return;
		File abs = file.getAbsoluteFile();
		_files.remove(abs);
		_files.add(0, abs);
		while (_files.size() > getMax())
			_files.remove(_files.size() - 1);
	}

	public List<File> getFiles()
	{
		return _files;
	}

	public void read(ApplProperties props)
	{
		_files.clear();
		for (int i = 0; ; i++)
		{
			String path = props.readStringProperty(PROP_PREFIX + i, null);
			if (path == null)
				break;
			if (_files.size() < getMax())
				_files.add(new File(path));
		}
	}

	public void write(ApplProperties props)
	{
		for (int i = 0; i < _files.size(); i++)
			props.writeStringProperty(PROP_PREFIX + i, _files.get(i).getPath());
	}
}
