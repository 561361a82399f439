/*
 * Builds the network options panel with a prepared application and presses its proxy search
 * button. It then waits for the button to be visible again and checks that each change of the
 * proxy mode combo made by the search ran on the Swing event thread.
 */
package Cvt.Launcher;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;

import Petri12.QAppl;

import Util.Appl.Application;
import Util.Network.AutoDetect.ResProxy;
import Util.Swing.combo.JComboBoxForEnum;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The network options box. */
class GRIFNetworkConfigPanelTest {

	@AfterEach
	void release() {
		// The application is global state, so it is cleared after each test to keep it out of
		// later ones.
		Application.setAppl(null);
	}

	@Test
	void theProxySearchSetsTheFieldsOnTheEventThread() throws Exception {
		Application.setAppl(ApplFixture.prepare(new QAppl()));
		GRIFNetworkConfigPanel panel = new GRIFNetworkConfigPanel();
		new GRIFNetworkConfigPanelAction().toDlg(panel, new Properties());
		List<Boolean> modeSetOnEventThread = new CopyOnWriteArrayList<>();
		// The panel is built and filled on the event thread, and a listener on the enum combo
		// records, for each action, whether it ran on that thread.
		SwingUtilities.invokeAndWait(() -> {
			panel.doCreate();
			panel.copyToCtrl();
			ApplFixture.find(panel, JComboBoxForEnum.class)
					.addActionListener(e -> modeSetOnEventThread.add(SwingUtilities.isEventDispatchThread()));
		});
		JButton search = (JButton) ApplFixture.find(panel,
				c -> c instanceof JButton b && ResProxy.getString("SEARCH").equals(b.getToolTipText()));
		SwingUtilities.invokeAndWait(search::doClick);
		// Polls up to 200 times at 50 ms, about 10 seconds, for the button to be visible; the
		// empty invokeAndWait then lets events already queued run before the checks.
		for (int i = 0; i < 200 && !search.isVisible(); i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> { });
		// the search ends by setting the mode it found (the Java settings when it finds no proxy)
		assertTrue(search.isVisible());
		assertFalse(modeSetOnEventThread.isEmpty());
		assertFalse(modeSetOnEventThread.contains(false), "the fields are set on the event thread");
	}
}
