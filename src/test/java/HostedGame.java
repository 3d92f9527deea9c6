import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator without a window, as the host starts it, once a JVM
public abstract class HostedGame {

	/**
	 * Key codes as the emulated device sends them; in this game SOFT_LEFT is Back and SOFT_RIGHT
	 * pause.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static gameMidlet midlet;

	static GameCanvas game;

	static void startGame() {
		// With the system class loader the MIDlet's classes are the test's own, so the casts to
		// gameMidlet and GameCanvas hold.
		Headless.main(new String[] { "--usesystemclassloader", "gameMidlet" });
		midlet = (gameMidlet) MIDletBridge.getCurrentMIDlet();
		game = midlet.mainScreen;
	}

	// Bounded poll: the machines are noisy
	static void waitFor(String what, BooleanSupplier state) throws InterruptedException {
		// A 20 second limit, so a state that never comes fails with its name instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!state.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	// Paints from this thread while it waits, as the host may paint while the game thread changes screens
	static void waitPainting(String what, BooleanSupplier state) throws InterruptedException {
		// An off-screen image of the canvas's size takes the paints.
		Graphics graphics = Image.createImage(game.getWidth(), game.getHeight()).getGraphics();
		waitFor(what, () -> {
			game.paint(graphics);
			return state.getAsBoolean();
		});
	}

	// Runs on the host's event thread, between two paints, as key events do
	static void onHost(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			action.run();
			done.countDown();
		});
		// Fails if the host never runs the action within 20 seconds.
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	static void press(int... keys) throws InterruptedException {
		// All keys go in one call, so no other host event comes between them.
		onHost(() -> {
			for (int key : keys)
				game.keyPressed(key);
		});
	}

	static boolean inMenu() {
		// Background and clouds loaded with the title gone tells the menu apart from the title
		// screen.
		return game.backgroundImage != null && game.cloudImages != null && game.titleImage == null;
	}
}
