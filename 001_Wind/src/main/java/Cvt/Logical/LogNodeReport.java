/*
 * Declares connecting to a source logical, exposing a LogBlocRef, attaching and detaching.
 */
package Cvt.Logical;

import Cvt.Bloc.LogBlocRef;

public interface LogNodeReport {

	public void setConnect(Logical source) ;
	
	public LogBlocRef getRef() ;
	
	public void attach()  ;

	public void detach()  ;

}
