package Petro.Tables;

import Cvt.Appl;

import Petri12.Tables.QModelTableTabProfil;

/**
 * Table of the profile tables of a production flow model. Declares no members; behaves exactly as
 * QModelTableTabProfil under the Petro type.
 */
public class OModelTableTabProfil extends QModelTableTabProfil {

	public OModelTableTabProfil(Appl appl) {
		super(appl);
	}
}
