package Cvt;

import Util.Exception.GrifException;

/**
 * Reads the command line of a module (files to open, options, actions to run...) and runs what it
 * asks once the module is started.
 */
public interface ArgumentReader
{
	/** Reads all arguments; true when the module must exit once they are done. */
	boolean readArguments() throws GrifException;

	/** Reads the argument at currentIdx; returns the number of arguments it used. */
	int readArgument(String[] args, int currentIdx) throws GrifException;

	/** Runs the commands read. */
	void startCommands() throws GrifException;

	/** Reads the arguments and runs their commands; true when the module must then exit. */
	default boolean start() throws GrifException
	{
		boolean exit = readArguments();
		startCommands();
		return exit;
	}
}
