/*
 * Subclass of QComputeCache with no fields or methods of its own.
 */
package Petro.Computation;

import Petri12.Computation.QComputeCache;

public class OComputeCache extends QComputeCache 
{
	
}
