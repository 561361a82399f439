package Cvt;

/**
 * The current document of the application.
 */
public class CentralizedDocument extends CentralisedData {

	public Document getDocument() {
		return (Document) objectValue();
	}
}
