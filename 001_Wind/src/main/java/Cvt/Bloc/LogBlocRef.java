package Cvt.Bloc;

/**
 * A logical standing for a bloc shown again elsewhere (a repeated bloc): the nodes reporting it
 * (LogNodeReport) are bound to it.
 */
public interface LogBlocRef
{
}
