/*
 * Declares one accessor for an integer value used on export.
 */
package Wind.Export.Proto;

public interface WithProtoValue {
    int getExportValue();
}
