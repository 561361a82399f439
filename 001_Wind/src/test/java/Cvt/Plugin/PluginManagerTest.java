/*
 * Each test writes a jar into a temporary plug-ins directory holding only a service file that
 * names plug-in classes. It then loads plug-ins for a module through the shared manager and checks
 * which are kept, their options and the warnings. The named class itself comes from the test class
 * path.
 */
package Cvt.Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginManagerTest
{
	/** A plug-in made for another module, shipped as a jar of the plug-ins directory. */
	public static class OtherModulePlugin extends GRIFPluginAbstract
	{
		/**
		 * Writes Other.Key = 3 into the options; reading 3 back after loading shows that
		 * loadConfigAndInit ran initOptions.
		 */
		@Override protected PluginOptionsCreator getOptionsCreator() { return options -> options.writeLongProperty("Other.Key", 3L); }
		@Override public String getPluginID() { return "other-module-plugin"; }
		@Override public String getPluginName() { return "Other"; }
		@Override public String getPluginVersion() { return "1.0"; }
		@Override public Icon getIcon() { return null; }
		@Override public ResPlugin getResources() { return null; }
		@Override public ResIconPlugin getIconResources() { return null; }
		/**
		 * Accepted only when the module ID is Other, whatever the year.
		 */
		@Override public boolean isCompatible(int softYear, String moduleID) { return "Other".equals(moduleID); }
		@Override public void loadConfigAndInit() { initOptions(); }
	}

	@Test
	void aJarOfThePluginsDirectoryIsLoadedOnlyForItsModule(@TempDir Path dir) throws Exception
	{
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir.toFile(), "other.jar"))))
		{
			// A service provider file is named after the plug-in interface and lists the
			// implementing classes, one per line.
			jar.putNextEntry(new ZipEntry("META-INF/services/" + GRIFPlugin.class.getName()));
			jar.write(OtherModulePlugin.class.getName().getBytes(StandardCharsets.UTF_8));
		}
		GRIFMessages msgs = new GRIFMessages();
		// Loading for Wind leaves this plug-in out because it is not compatible, and records a
		// warning.
		PluginManager.getInstance().loadPlugins("Wind", msgs, dir.toFile());
		assertFalse(PluginManager.getInstance().hasPlugin("other-module-plugin"));
		assertTrue(msgs.containsWarnings(), msgs.getMessages());

		msgs = new GRIFMessages();
		PluginManager.getInstance().loadPlugins("Other", msgs, dir.toFile());
		GRIFPlugin other = PluginManager.getInstance().getPlugin("other-module-plugin");
		assertNotNull(other, msgs.getMessages());
		assertEquals(3L, other.getOptions().readLongProperty("Other.Key", 0));
	}

	@Test
	void aPluginNotFoundLeavesTheOthersLoaded(@TempDir Path dir) throws Exception
	{
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir.toFile(), "other.jar"))))
		{
			jar.putNextEntry(new ZipEntry("META-INF/services/" + GRIFPlugin.class.getName()));
			// The first line names a class that does not exist: it gives a warning, but the class
			// on the next line is still loaded.
			jar.write(("Missing.Plugin\n" + OtherModulePlugin.class.getName()).getBytes(StandardCharsets.UTF_8));
		}
		GRIFMessages msgs = new GRIFMessages();
		PluginManager.getInstance().loadPlugins("Other", msgs, dir.toFile());
		assertTrue(PluginManager.getInstance().hasPlugin("other-module-plugin"), msgs.getMessages());
		assertTrue(msgs.containsWarnings(), msgs.getMessages());
	}

	@Test
	void thePluginsOfTheProgramLoadWithoutWarningInEachOfItsModules(@TempDir Path dir)
	{
		// The directory is empty, so no jar is added; each module must then load with no warning
		// or error.
		for (String module : new String[] { "Petri12", "Petro", "Flex", "Wind" })
		{
			GRIFMessages msgs = new GRIFMessages();
			PluginManager.getInstance().loadPlugins(module, msgs, dir.toFile());
			assertFalse(msgs.containsWarnings() || msgs.containsErrors(), module + ": " + msgs.getMessages());
		}
	}
}
