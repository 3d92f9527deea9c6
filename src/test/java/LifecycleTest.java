import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

// Start, start again after a pause, and Exit, in the order a player meets them
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest extends HostedGame {

	@Test
	public void step1StartShowsLogoThenTitleThenMenu() throws Exception {
		// Started here, not before the class, so the logo is seen from the very first frame.
		startGame();
		// The logo shows before frame 36, the title from 36, the menu from 50.
		assertTrue(game.logoImage != null && game.titleImage == null && game.frameCount < 36);
		waitPainting("title", () -> game.titleImage != null && game.logoImage == null);
		assertTrue(game.frameCount >= 36);
		waitPainting("menu", HostedGame::inMenu);
		assertTrue(game.frameCount >= 50);
		waitFor("canvas shown", () -> Display.getDisplay(midlet).getCurrent() == game);
	}

	@Test
	public void step2StartAgainGoesBackToTheSameCanvas() throws Exception {
		MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
		// Pause then start again, as the host does when the game comes back.
		host.pauseApp();
		host.startApp();
		// The same canvas, not a new one.
		assertSame(game, midlet.mainScreen);
		waitFor("canvas shown again", () -> Display.getDisplay(midlet).getCurrent() == game);
	}

	@Test
	public void step3MenuExitEndsTheMidlet() throws Exception {
		onHost(() -> {}); // the host's show from startApp runs, and queues its hide of the same canvas
		onHost(game::showNotify); // after that hide; shown again, as its window does
		waitFor("menu", HostedGame::inMenu);
		press(DOWN, DOWN, DOWN, FIRE);
		// Exit first stops the loop, then the MIDlet ends.
		waitFor("game loop stopped", () -> !game.running);
		waitFor("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
