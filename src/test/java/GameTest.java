/*
 * The tests share one game, started once, and drive it as the host would: key codes go through
 * press on the host's event thread, and waitFor polls the game's public fields until a state
 * appears. Tests also write fields such as sharks, sharksToKill and ticksLeft directly, so a kill,
 * a win or a timeout comes within a few ticks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The menu, play, win, lose, pause, Back, About and Help, and the rules they rest on, on one running game; each test starts and ends in the menu
public class GameTest extends HostedGame {

	@BeforeClass
	public static void start() throws Exception {
		startGame();
		waitFor("menu", HostedGame::inMenu);
	}

	@Before
	public void backToMenuAtLevelOne() throws Exception {
		// This is checked before the boat, because leaving the win screen can bring up the boat,
		// which the next step then backs out of.
		if (game.winImage != null || game.loseImage != null || game.aboutHelpImage != null)
			press(FIRE);
		if (game.boatImage != null)
			press(SOFT_LEFT);
		// This undoes any hideNotify a test left behind; the win and pause tests both call it.
		game.showNotify();
		// Running this on the host thread lets the reset fall between two paints, like a key
		// event.
		onHost(() -> {
			game.level = 1;
			game.resetGame();
		});
		// From Exit, the last item, three UPs reach Start, and extra UPs stop there.
		press(UP, UP, UP);
		assertTrue(inMenu());
	}

	// Fires from the first spot (8, 43) at a shark that waits under the fork; the others wait off screen
	static void killAShark() throws Exception {
		int aim = game.sharksToKill;
		// Sharks 1 and 2 are parked at x 300, beyond the 0 to 136 span the start test treats as on
		// screen, so only shark 0 can meet the fork.
		game.sharks[1] = new int[] { 300, 100, 1, 1, 0, 0, 0, 0 };
		game.sharks[2] = new int[] { 300, 100, 1, 1, 0, 0, 0, 0 };
		game.sharks[0] = new int[] { 0, 100, 1, 1, 0, 0, 0, 0 };
		press(FIRE);
		waitFor("a kill", () -> game.sharksToKill < aim);
		assertEquals(aim - 1, game.sharksToKill);
		// Element 3 goes from 1, as set above, to 2 once the shark is hit.
		assertEquals(2, game.sharks[0][3]);
	}

	@Test
	public void menuHighlightMovesAndStopsAtTheFirstAndLastItem() throws Exception {
		// UP on Start leaves the highlight there, and 5 selects like FIRE.
		press(UP, Canvas.KEY_NUM8, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertNotNull("8 moves down, 2 up: About", game.aboutHelpImage);
		// From About, four DOWNs pass Help and Exit and then stall, so three UPs land back on
		// Start.
		press(FIRE, DOWN, DOWN, DOWN, DOWN, UP, UP, UP, FIRE);
		assertNotNull("stopped at Exit, then up to Start", game.boatImage);
		press(SOFT_LEFT);
	}

	@Test
	public void startShowsTheBoatWithTimeLevelAndAimAndSharksSwimIn() throws Exception {
		press(FIRE);
		assertNotNull(game.boatImage);
		assertEquals(1, game.level);
		assertEquals(20, game.secondsLeft);
		assertEquals(11, game.sharksToKill);
		waitFor("time counts down", () -> game.secondsLeft < 20);
		// The lambda captures each shark in turn, so every shark must reach state 1 inside the
		// screen span.
		for (int[] shark : game.sharks)
			waitFor("each shark swims on screen", () -> shark[3] == 1 && shark[0] > 0 && shark[0] < 136);
	}

	@Test
	public void fishermanStaysOnTheBoatsSpotsAndHoldsStillWhileTheForkFlies() throws Exception {
		press(FIRE, LEFT, UP);
		assertArrayEquals(new int[] { 8, 43 }, spot());
		press(RIGHT, DOWN);
		assertArrayEquals(new int[] { 44, 74 }, spot());
		press(RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN);
		assertArrayEquals(new int[] { 152, 136 }, spot());
		// The fork sits 10 to the right of the fisherman: 152 + 10 = 162, just as 8 + 10 = 18 in
		// the reset test.
		assertEquals(162, game.projectilePosition[0]);
		// Moves made after FIRE are ignored while the fork is in flight.
		press(FIRE, LEFT, UP);
		assertArrayEquals(new int[] { 152, 136 }, spot());
	}

	static int[] spot() {
		return new int[] { game.playerPosition[0], game.playerPosition[1] };
	}

	@Test
	public void forkThatMeetsALiveSharkKillsItAndLowersAim() throws Exception {
		press(FIRE);
		killAShark();
	}

	@Test
	public void winStartsTheNextLevelWithMoreTimeAndSharks() throws Exception {
		press(FIRE);
		game.sharksToKill = 1;
		killAShark();
		waitPainting("win screen", () -> game.winImage != null);
		assertEquals(2, game.level);
		// Hiding stops the frames, so ticksLeft is still the fresh 400 when it is checked; the
		// next setup shows the canvas again.
		game.hideNotify();
		press(Canvas.KEY_NUM1);
		assertNotNull(game.boatImage);
		// Level 2 doubles level 1's 200 ticks and its 11 sharks.
		assertEquals(400, game.ticksLeft);
		assertEquals(22, game.sharksToKill);
	}

	@Test
	public void timeRunningOutLosesAndTheNextKeyGoesBackToTheMenuAtLevelOne() throws Exception {
		// Starting at level 3 shows that a loss resets to level 1, not just that the level stays
		// the same.
		game.level = 3;
		press(FIRE);
		game.ticksLeft = 5;
		waitPainting("lose screen", () -> game.loseImage != null);
		assertEquals(0, game.secondsLeft);
		press(Canvas.KEY_NUM1);
		assertTrue(inMenu());
		assertEquals(1, game.level);
	}

	@Test
	public void pauseKeyAndHostPauseAndResume() throws Exception {
		press(FIRE, SOFT_RIGHT);
		assertFrozen();
		press(SOFT_RIGHT);
		// Waiting for two frames past this count keeps a frame already under way from passing for
		// a resume.
		int paused = game.frameCount;
		waitFor("resumed by the key", () -> game.frameCount > paused + 1);
		game.hideNotify();
		assertFrozen();
		game.showNotify();
		int hidden = game.frameCount;
		waitFor("resumed by the host", () -> game.frameCount > hidden + 1);
	}

	static void assertFrozen() throws Exception {
		Thread.sleep(300); // a tick already under way ends
		int frame = game.frameCount;
		Thread.sleep(500);
		assertEquals(frame, game.frameCount);
	}

	@Test
	public void backGoesToTheMenuAndResetsTheGame() throws Exception {
		// Moving the fisherman off the first spot makes the reset of his position visible below.
		press(FIRE, RIGHT, DOWN);
		waitFor("time counts down and a shark swims", () -> game.secondsLeft < 20 && game.sharks[0][3] == 1);
		press(SOFT_LEFT);
		assertTrue(inMenu());
		assertArrayEquals(new int[] { 8, 43, 0 }, game.playerPosition);
		assertArrayEquals(new int[] { 18, 43 }, game.projectilePosition);
		assertEquals(0, game.sharks[0][3] + game.sharks[1][3] + game.sharks[2][3]);
		assertEquals(200, game.ticksLeft);
		assertEquals(11, game.sharksToKill);
	}

	@Test
	public void aboutScrollsUpAndStartsOverThenFireGoesBack() throws Exception {
		press(DOWN, FIRE);
		assertNotNull(game.aboutHelpImage);
		// Jumping the scroll close to its end makes the restart come within the wait.
		onHost(() -> game.scrollY = -339);
		waitFor("text starts over and scrolls up", () -> game.scrollY > 0 && game.scrollY < 100);
		press(FIRE);
		assertTrue(inMenu());
		// Leaving About puts the scroll back at its starting value of 100.
		assertEquals(100, game.scrollY);
	}

	@Test
	public void helpShowsAndFiveGoesBack() throws Exception {
		press(DOWN, DOWN, FIRE);
		assertNotNull(game.aboutHelpImage);
		press(Canvas.KEY_NUM5);
		assertTrue(inMenu());
	}
}
