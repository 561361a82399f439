package Util.File;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File filter on extensions: "xlsx", "*.jpp" or several joined by ";" ("xls;xlsx"). Folders are
 * accepted so that one can browse them.
 */
public class DocFileFilter extends FileFilter implements java.io.FileFilter {

	private final List<String> _extensions;
	private final String _description;

	public DocFileFilter(String extensions) {
		_extensions = Arrays.stream(extensions.split("[;,]")).map(String::trim).map(e -> e.replaceFirst("^\\*?\\.", "").toLowerCase())
				.filter(e -> !e.isEmpty()).toList();
		_description = String.join(", ", _extensions.stream().map(e -> "*." + e).toList());
	}

	public List<String> getExtensions() {
		return _extensions;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		return _extensions.stream().anyMatch(e -> name.endsWith("." + e));
	}

	@Override
	public String getDescription() {
		return _description;
	}
}
