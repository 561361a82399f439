package Petro.Doc;

/**
 * Component exported from a Petri prototype ("réseau de Petri"): its sub-net is a copy of the
 * prototype whose names are prefixed by the component's export name.
 */
public interface OComponentWithRdp extends OComponent {

	String getPetriFilePath();
}
