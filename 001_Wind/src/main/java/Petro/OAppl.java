package Petro;

/**
 * The flow-model module: its files (the definitions of the spreadsheet imports of the profiles,
 * the texts) are looked up beside this class.
 */
public final class OAppl {

	private OAppl() {
	}
}
