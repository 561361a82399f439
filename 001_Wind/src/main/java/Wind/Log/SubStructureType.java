/*
 * Two substructure kinds, FIXED and FLOATING, carrying no extra data.
 */
package Wind.Log;

public enum SubStructureType {

    FIXED,
    FLOATING; 
}
