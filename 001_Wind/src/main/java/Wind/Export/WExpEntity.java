/*
 * Export entity that can reset its own state through clear.
 */
package Wind.Export;

public interface WExpEntity {
	
	void clear ( );

}
