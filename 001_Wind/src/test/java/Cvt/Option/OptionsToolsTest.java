/*
 * Each test starts from a sample set of options, one per kind of value, addressed by section and
 * key. writeProfile turns them into Properties keyed section$key, and readProfile parses the text
 * back by the class of each defined default. Copies, clones and listeners are checked on the same
 * sample.
 */
package Cvt.Option;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Option.Profilers.PathProfiler;

import Util.Appl.Option.OptionToolsInterface;
import Util.DigitsFormater;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The option sets: their ini form (read back as written, of the default's class only), their
 * copies, and what their listeners hear.
 */
class OptionsToolsTest
{
	/**
	 * Defines one option of each kind the profile form must handle: boolean, long, double, string,
	 * option objects, a color and a digits formatter, plus a key starting with @ that is
	 * temporary.
	 */
	private static OptionsTools sample()
	{
		OptionsTools opts = new OptionsTools();
		opts.defineProperty("Display", "Grid", Boolean.FALSE);
		opts.defineProperty("Options", "Recentmax", 8L);
		opts.defineProperty("Document", "Zoom", 1.0);
		opts.defineProperty("Template", "Paths", "");
		opts.defineProperty("Node", "Name", new ViewOrToolTipOption(true, false));
		opts.defineProperty("Options", "Ignored", new StringListOption());
		opts.defineProperty("Node", "Color", Color.BLUE);
		opts.defineProperty("Digits", "Format", new DigitsFormater());
		opts.defineProperty("Aralia", "@TMP", "temporary");
		return opts;
	}

	@Test
	void iniFormIsReadBackAsWritten()
	{
		OptionsTools opts = sample();
		opts.setProperty("Display", "Grid", Boolean.TRUE);
		opts.setProperty("Options", "Recentmax", 5L);
		opts.setProperty("Document", "Zoom", 1.5);
		opts.setProperty("Template", "Paths", "a;b");
		opts.setProperty("Node", "Name", new ViewOrToolTipOption(false, true));
		StringListOption lst = new StringListOption();
		// Items holding a semicolon, a backslash, or nothing at all check that the list is written
		// so that each comes back unchanged.
		lst.getList().add("x;y");
		lst.getList().add("back\\slash");
		lst.getList().add("");
		opts.setProperty("Options", "Ignored", lst);
		opts.setProperty("Node", "Color", new Color(10, 20, 30));
		DigitsFormater digits = new DigitsFormater(1e-2, 1e9);
		digits.setDigitsAfterSeparator(2);
		opts.setProperty("Digits", "Format", digits);
		Properties ini = new Properties();
		opts.writeProfile(ini);

		assertEquals("true", ini.getProperty("Display$Grid"));
		assertFalse(ini.containsKey("Aralia$@TMP"), "temporary options are not kept");

		OptionsTools read = sample();
		read.readProfile(ini);
		// equalsBut compares every option except the listed keys, here the temporary one that was
		// never written.
		assertTrue(read.equalsBut(opts, List.of("@TMP")));
		assertEquals(lst, read.getProperty("Options", "Ignored"));
		assertEquals(new Color(10, 20, 30), read.getProperty("Node", "Color"));
		// The formatter comes back with two digits after the separator, so 0.1234 shows as 0.12,
		// and with its scientific end limit of 1e9.
		assertEquals("0.12", read.getFormater().format(0.1234));
		assertEquals(1e9, read.getFormater().getScientificEndLimit());
	}

	@Test
	void aPathWithAnAmpersandOrBracketsIsReadBackAsWritten()
	{
		String path = "R&D" + File.separator + "<proto>.jpp";
		OptionsTools opts = new OptionsTools();
		// The path profiler is registered for this key before writing, so the path passes through
		// it both ways; the value is cleared before reading so the read alone restores it.
		opts.addOptionToolsProfiler("Path", "Generic", new PathProfiler());
		opts.defineProperty("Path", "Generic", path);
		Properties ini = new Properties();
		opts.writeProfile(ini);
		opts.setProperty("Path", "Generic", "");
		opts.readProfile(ini);
		assertEquals(path, opts.getProperty("Path", "Generic"));
	}

	@Test
	void unreadableOrForeignValuesKeepTheCurrentOne()
	{
		Properties ini = new Properties();
		// "many" cannot be read as a long, so Recentmax keeps 8; "2" becomes 2.0 because the
		// default is a double; a key with no defined default is not added.
		ini.setProperty("Options$Recentmax", "many");
		ini.setProperty("Document$Zoom", "2");
		ini.setProperty("Unknown$Key", "1");
		OptionsTools opts = sample();
		long indice = opts.getIndice();
		opts.readProfile(ini);
		assertEquals(8L, opts.getProperty("Options", "Recentmax"));
		assertEquals(2.0, opts.getProperty("Document", "Zoom"));
		assertNull(opts.getProperty("Unknown", "Key"));
		// The counter from getIndice moves after a read, so code that compares it sees the options
		// changed.
		assertTrue(opts.getIndice() != indice, "users of the options see the change");
	}

	@Test
	void copiesAndListeners()
	{
		OptionsTools src = sample();
		src.setProperty("Options", "Recentmax", 3L);
		src.defineProperty("Extra", "Value", 7L);

		OptionsTools existingOnly = sample();
		// copy with true takes values only for keys already defined in the target; with false it
		// also adds the source's extra keys.
		existingOnly.copy(src, true);
		assertEquals(3L, existingOnly.getProperty("Options", "Recentmax"));
		assertNull(existingOnly.getProperty("Extra", "Value"));

		OptionsTools all = sample();
		all.copy(src, false);
		assertEquals(7L, all.getProperty("Extra", "Value"));

		// cloneKey keeps only the named section, and the clone's values are independent of the
		// source's.
		OptionsTools clone = src.cloneKey("Options");
		assertNull(clone.getProperty("Display", "Grid"));
		clone.setProperty("Options", "Recentmax", 4L);
		assertEquals(3L, src.getProperty("Options", "Recentmax"), "a clone is independent");

		List<String> heard = new ArrayList<>();
		// The listener gets the old and new option; setting the same value 3 again or a key never
		// defined does not call it, so only 3->6 is heard.
		src.addOptionsToolsListener((OptionToolsInterface oldOpt, OptionToolsInterface newOpt) -> heard.add(oldOpt.getProperty() + "->" + newOpt.getProperty()));
		src.setProperty("Options", "Recentmax", 3L);
		src.setProperty("Options", "Recentmax", 6L);
		src.setProperty("Undefined", "Key", 1L);
		assertEquals(List.of("3->6"), heard);
	}
}
