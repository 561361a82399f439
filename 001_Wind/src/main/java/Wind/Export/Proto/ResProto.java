package Wind.Export.Proto;

/**
 * Implemented by enums, where name() is the constant's own name.
 */
public interface ResProto {

    /**
     * Name
     *
     * @return : name of resource, usefull for bundle key
     */
    public String name();
}
