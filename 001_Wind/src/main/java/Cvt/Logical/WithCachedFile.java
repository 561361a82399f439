package Cvt.Logical;

import Cvt.File.LogFile;

/**
 * Logical keeping a file of the document (an image) in the document cache.
 */
public interface WithCachedFile {

	boolean isWithCachedData();

	LogFile getCachedData();
}
