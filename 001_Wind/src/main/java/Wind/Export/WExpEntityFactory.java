/*
 * Factory that builds an export entity for one logical in an export document.
 */
package Wind.Export;

import Cvt.Logical.Logical;

public interface WExpEntityFactory {

	WExpEntity create(WExportDoc exportDoc, Logical log);
}
