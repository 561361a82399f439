package Cvt.Res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The program's texts: found in the bundles whatever the language, the key itself when missing,
 * and message patterns filled with their arguments.
 */
class ResCvtTest
{
	@Test
	void textsOfTheBundles()
	{
		ResCvt.updateLocale(Locale.FRENCH);
		assertEquals("Warning", ResCvt.getString("GLOBAL_WARNING"));
		assertEquals("\u03b1", ResCvt.getString("SYMBOL_ALPHA_MIN"));
		assertEquals("NO_SUCH_KEY", ResCvt.getString("NO_SUCH_KEY"));
		assertNull(ResCvt.findString("NO_SUCH_KEY"));
		assertTrue(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", "model.jwd").contains("model.jwd"));
		assertEquals("NO_SUCH_KEY", ResCvt.msgFormat("NO_SUCH_KEY", 1));
	}
}
