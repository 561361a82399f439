package Cvt.File;

import Cvt.File.Wrapper.WrapperFile;
import Cvt.File.Wrapper.WrapperImage;
import Cvt.File.Wrapper.WrapperPDF;

/**
 * Kinds of files a document may keep, each with its wrapper (recognition, printing).
 */
public enum LogFileType {
	IMAGE(new WrapperImage()),
	PDF(new WrapperPDF());

	private final WrapperFile _wrapper;

	LogFileType(WrapperFile wrapper) {
		_wrapper = wrapper;
	}

	public WrapperFile getWrapper() {
		return _wrapper;
	}

	/** Kind of the file named name, or null. */
	public static LogFileType getType(String name) {
		for (LogFileType type : values()) {
			if (type._wrapper.match(name)) {
				return type;
			}
		}
		return null;
	}
}
