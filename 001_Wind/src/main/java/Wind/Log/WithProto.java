/*
 * Declares an interface with no members, so implementing it adds no properties or behaviour.
 */
package Wind.Log;

public interface WithProto {

}
