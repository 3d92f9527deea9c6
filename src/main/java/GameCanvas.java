/*
 * Draws and runs a small shark-hunting game on a fullscreen canvas: a logo and title sequence, a
 * bouncing menu, about and help screens, the play field, and win and lose screens. A background
 * thread in run() advances the active screen about every 100 ms and asks for a repaint, while
 * paint() draws whatever gameState currently selects and keyPressed() moves between screens. Each
 * screen change calls unloadImages for the old state, then sets gameState, then calls loadImages
 * for the new one, so only the images that screen needs are held. The loop thread holds the canvas
 * lock during these swaps, and paint() holds the same lock while drawing.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

	// Menu options
	private final String[][] menuItems = {
		{ "", "Start", "", "" }, 
		{ "", "About", "", "" }, 
		{ "", "Help", "", "" }, 
		{ "", "Exit", "", "" } 
	};
	
	// Menu animation variables
	private byte[] menuBounce = { 0, 2, 4, 6 }; // Current bounce offset for each column of the highlighted row
	
	/**
	 * Together with menuBounce this makes a ping-pong between 0 and 8 in steps of 2, with columns
	 * out of phase; column 3 starts at 6, reaches 8, flips and falls back through 6, 4 and so on.
	 */
	private byte[] menuBounceDir = { 0, 0, 0, 0 }; // Bounce direction: 0=down, 1=up

	public long startTime = 0;

	public Thread gameThread; // Main game loop thread

	public Random random; // Random number generator
	
	/**
	 * Menu entries map onto the states as menuIndex + 1: Start is 1 (game), About is 2, Help is 3
	 * and Exit is 4.
	 */
	private int gameState = 10; // Current game state (default: logo screen)

	// Game state constants
	private final byte STATE_MENU = 0,
					   STATE_GAME = 1;
	
	private final byte STATE_ABOUT = 2,
			   		   STATE_HELP  = 3;
	
	private final byte STATE_EXIT  = 4;
	
	private final byte STATE_LOGO  = 10,
					   STATE_INTRO = 11,
					   STATE_WIN   = 12,
					   STATE_LOSE  = 13;
	
	// Key code constants for non-standard keys.
	private final byte KEY_UP    = -1,
					   KEY_DOWN  = -2,
					   KEY_LEFT  = -3,
					   KEY_RIGHT = -4,
					   KEY_FIRE  = -5;
	
	private final byte KEY_SOFT_LEFT = -6,
			           KEY_SOFT_RIGHT = -7;
	
	/**
	 * Stays within 0..3, because keyPressed stops at both ends.
	 */
	private byte menuIndex = 0; // Current menu selection index

	private final int screenWidth; // Screen width
	
	private final int screenHeight; // Screen height

	/**
	 * Written from key and visibility callbacks and read by the loop thread, hence volatile.
	 */
	private volatile boolean paused = false; // Game pause flag
	
	private boolean isThrowing = false; // Projectile throwing flag
	
	private gameMidlet midlet; // Reference to main MIDlet

	// Images
	public Image logoImage, backgroundImage, bubbleImage, boatImage, forkImage,
		         titleImage, aboutHelpImage, loseImage, winImage;
	
	public Image[] heroImages; // Player image
	
	public Image[][] sharkImages, cloudImages; // Shark and cloud images

	// Game loop control
	public boolean running = true;
	
	public final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL); // Font

	/**
	 * Decremented once per paint while the about screen shows, and set back to 100 when the last
	 * line has reached the top or when the screen is left.
	 */
	public int scrollY = 100; // Scroll position for the about screen

	/**
	 * Never reset, so the logo and intro thresholds in run() are absolute frame counts since
	 * start.
	 */
	public int frameCount = 0; // Game loop tick counter
	
	// Color variables for text effects
	public int flashR = 0, flashG = 0, flashB = 0, textR = 0, textG = 0, textB = 0, textCallCount;

	// Game stats
	public int level = 1, secondsLeft, ticksLeft, sharksToKill;
	
	/**
	 * Holds x, y and the hero image index; indices 0 and 1 are the idle animation and 2 is the
	 * throwing pose.
	 */
	public int[] playerPosition = { 8, 43, 0 };
	
	/**
	 * Reads playerPosition, so it must stay declared after it; at start this gives 8 + 10 = 18 and
	 * 43 + 0 * 5 = 43.
	 */
	public int[] projectilePosition = { playerPosition[0] + 10, playerPosition[1]
			+ playerPosition[2] * 5 };
	
	/**
	 * Status values are 0 for a free slot that respawns on the next tick, 1 for swimming and 2 for
	 * hit; the timestamp is the frameCount at the hit.
	 */
	public int[][] sharks = { 
			{ 0, 0, 0, 0, 0, 0, 0, 0 }, // x, y, direction, status, timestamp, animation frame, current index, speed
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 } 
	};
	
	/**
	 * State 0 means a new target is needed and 1 means moving; x direction 0 is left and 1 is
	 * right, y direction 0 is up and 1 is down; primary direction 0 is the x axis and 1 is the y
	 * axis.
	 */
	private int[][] clouds = { 
			{ 50, 50, 0, 0, 0, 0, 0, 0, 0, 0 }, // x, y, state, target x, target y, x direction, y direction, primary direction, step interval, animation frame index
			{ 100, 100, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 30, 120, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 70, 80, 0, 0, 0, 0, 0, 0, 0, 0 }, 
			{ 150, 120, 0, 0, 0, 0, 0, 0, 0, 0 }, 
			{ 130, 60, 0, 0, 0, 0, 0, 0, 0, 0 } 
	};
	
	/**
	 * The start position of (500, -500) keeps bubbles off screen until the first relocation at
	 * frame 300.
	 */
	private int[][] bubbles = { { 500, -500, 0 }, 
				 			    { 500, -500, 0 }, 
				 				{ 500, -500, 0 } }; // x, y, unused
	
    /**
     * Only the logo image is loaded here, because the first state is the logo and loadImages has
     * no logo case. resetGame must run before the thread starts so that the level timer and target
     * are set.
     */
    public GameCanvas(gameMidlet midlet) {
        // Set fullscreen mode
    	setFullScreenMode(true);
        
    	this.midlet = midlet;
		
		// Load logo image
		try {
			logoImage = Image.createImage("/logo.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		random = new Random();
		
		// Get screen dimensions
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		resetGame();
		
        // Start game loop thread
        gameThread = new Thread(this);
        gameThread.start();
		
    } 
    
    /**
     * Synchronized with the loop thread's image swaps, so no image reference is nulled while a
     * screen draws.
     */
    public synchronized void paint(Graphics graphics) {
    	graphics.setFont(font);
    	
    	int xPosition, yPosition;
    	
    	switch (gameState) {
			case STATE_MENU:
				// Draw background
				graphics.drawImage(backgroundImage, 0, 0, 0);
				
				xPosition = 48;
				yPosition = 40;
				
				// Draw menu items
				for (int row = 0; row < 4; row++) {
					for (int col = 0; col < 4; col++) {
						// Only the highlighted row goes through drawOutlinedText, and each of its
						// columns is shifted down by that column's bounce offset.
						if (row == menuIndex)
							drawOutlinedText(graphics, menuItems[row][col], xPosition,
								yPosition + menuBounce[col], 0);
						else {
							graphics.setColor(0xffffff);
							graphics.drawString(menuItems[row][col], xPosition, yPosition,
								0);
						}
						
						xPosition += 20;
					}
					
					xPosition = 48;
					yPosition += 20;
				}

				yPosition = 20; // Reset y position
				
				// Draw clouds
				for (int cloud = 0; cloud < 6; cloud++)
					graphics.drawImage(cloudImages[cloud][clouds[cloud][9]],
							clouds[cloud][0], clouds[cloud][1], 0);

				for (int bubble = 0; bubble < 3; bubble++)
					graphics.drawImage(bubbleImage, bubbles[bubble][0], bubbles[bubble][1],
						0);

				break;

			// The clouds and bubbles drawn here use cloudImages and bubbleImage, which are loaded
			// only for the menu and never unloaded; the game is reached from the menu, so they are
			// already present.
			case STATE_GAME:
				// Draw background
				graphics.drawImage(boatImage, 0, 0, 0);

				// Draw player and projectile
				graphics.drawImage(heroImages[playerPosition[2]],
						playerPosition[0], playerPosition[1], 0);
				
				graphics.drawImage(forkImage, projectilePosition[0], projectilePosition[1],
						0);

				// Draw sharks
				for (int shark = 0; shark < 3; shark++)
					graphics.drawImage(sharkImages[shark][sharks[shark][6]],
							sharks[shark][0], sharks[shark][1], 0);

				// Draw clouds
				for (int cloud = 0; cloud < 6; cloud++)
					graphics.drawImage(cloudImages[cloud][clouds[cloud][9]],
							clouds[cloud][0], clouds[cloud][1], 0);

				// Draw bubbles
				for (int bubble = 0; bubble < 3; bubble++)
					graphics.drawImage(bubbleImage, bubbles[bubble][0], bubbles[bubble][1],
						0);

				// Draw HUD
				drawOutlinedText(graphics, "Level" + level, screenWidth / 2, 0,
						Graphics.HCENTER | Graphics.TOP);
				
				drawOutlinedText(graphics, "Time" + secondsLeft, 0, 0,
						Graphics.LEFT | Graphics.TOP);
				
				drawOutlinedText(graphics, "Aim" + sharksToKill, screenWidth, 0,
						Graphics.RIGHT | Graphics.TOP);
				
				drawOutlinedText(graphics, "Back", 0, screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
				
				drawOutlinedText(graphics, "Pause", screenWidth, screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
				
				break;

			case STATE_ABOUT:
				// Draw background
				graphics.drawImage(aboutHelpImage, 0, 0, 0);

				// Auto scroll for display
				scrollY--;

				// Set clipping area for scrolling
				graphics.setClip(0, 0, screenWidth, screenHeight - 30);

				// The offsets run from 20 to 320 in steps of 20 over the 16 lines, so the final
				// value of spacing is 320.
				int spacing = 20; // Spacing between lines
				
				// Draw about text with scrolling
				drawOutlinedText(graphics, "Funbox is a professional",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "company which deals in mobile",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "games and other mobile products,",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "you can find the best and ",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "cheapest games here which can",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "make your game experience much",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "more wonderful, each game is",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "selected carefully by our ", screenWidth
						/ 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "professional staffs in order", screenWidth
						/ 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "to make you satisfied. If you ", screenWidth
						/ 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "have any questions or suggestions,",
						screenWidth / 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "please login our website ", screenWidth / 2,
						scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "www.funbox.example to find ", screenWidth
						/ 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "the answers or email us at ", screenWidth
						/ 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;

				drawOutlinedText(graphics, "support@funbox.example,", screenWidth / 2,
						scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "we will be always there and", screenWidth
						/ 2, scrollY + spacing, Graphics.HCENTER | Graphics.TOP);
				
				spacing += 20;
				
				drawOutlinedText(graphics, "waiting for you!", screenWidth / 2, scrollY
						+ spacing, Graphics.HCENTER | Graphics.TOP);
				
				// The last line reaches the top at scrollY = -320, which from a start of 100 takes
				// 420 paints before the text restarts below.
				if (scrollY == -spacing) // Reset scroll when text goes out of view
					scrollY = 100;
				
				// Restore clipping area
				graphics.setClip(0, 0, screenWidth, screenHeight);
				
				// Draw back option
				drawOutlinedText(graphics, "back", screenWidth / 2, screenHeight,
						Graphics.HCENTER | Graphics.BOTTOM);
				
				break;

			case STATE_HELP:
				// Draw background
				graphics.drawImage(aboutHelpImage, 0, 0, 0);
				
				// Draw instructions
				drawOutlinedText(graphics, "Within limited time", screenWidth / 2, 30,
						Graphics.HCENTER | Graphics.TOP);
				
				drawOutlinedText(graphics, "Kill certain amount of", screenWidth / 2, 50,
						Graphics.HCENTER | Graphics.TOP);
				
				drawOutlinedText(graphics, "sharks to pass the game", screenWidth / 2,
						70, Graphics.HCENTER | Graphics.TOP);
				
				drawOutlinedText(graphics, "Up/Down/Left/Right key: Move",
						screenWidth / 2, 90, Graphics.HCENTER | Graphics.TOP);
				
				drawOutlinedText(graphics, "Key ok: Throw", screenWidth / 2, 110,
						Graphics.HCENTER | Graphics.TOP);
				
				drawOutlinedText(graphics, "back", screenWidth / 2, screenHeight,
						Graphics.HCENTER | Graphics.BOTTOM);
				
				break;

			// running is set to false so the loop thread ends, and the MIDlet is then destroyed.
			case STATE_EXIT:
				// Exit program
				running = false;
				midlet.destroyApp(true);
				break;
				
			case STATE_LOGO:
				// Draw logo
				graphics.drawImage(logoImage, 0, 0, 0);
				break;
				
			case STATE_INTRO:
				// Draw title screen
				graphics.drawImage(backgroundImage, 0, 0, 0);
				graphics.drawImage(titleImage, 0, -10, 0);
				break;
				
			case STATE_WIN:
				// Draw win screen
				graphics.drawImage(winImage, 0, 0, 0);
				drawOutlinedText(graphics, "Press any key to back", screenWidth / 2,
						screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			
			case STATE_LOSE:
				// Draw lose screen
				graphics.drawImage(loseImage, 0, 0, 0);
				drawOutlinedText(graphics, "Press any key to back", screenWidth / 2,
						screenHeight - 55, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			
		}
    }

    /**
     * Each pass advances frameCount, updates the current screen, repaints and then sleeps 100 ms,
     * so timers measured in ticks are roughly tenths of a second. While paused, the pass skips the
     * update, the repaint and the sleep.
     */
    public void run() {
        while (running) {
            // 程序暂停
			if (paused)
				continue;
			
			frameCount++;
			
			// 菜单与游戏
			switch (gameState) {
				case STATE_MENU:
				// The menu and the game fall through to the same code, so the bounce, bubble and
				// cloud animation also runs during play; the shark logic below is gated on
				// STATE_GAME.
				case STATE_GAME:
					// 菜单动画
					for (int col = 0; col < 4; col++)
						if (menuBounceDir[col] == 0) {
							menuBounce[col] += 2;
							if (menuBounce[col] >= 8)
								menuBounceDir[col] = 1;
						} else {
							menuBounce[col] -= 2;
							if (menuBounce[col] <= 0)
								menuBounceDir[col] = 0;
						}
					
					// 气泡移动
					if (frameCount % 300 == 0)
						for (int bubble = 0; bubble < 3; bubble++) {
							// Every 300th frame each bubble jumps to a random spot in 0..width-1
							// by 0..height-1. On other frames the bubbles rise by 3 px, and they
							// are not clamped, so they leave the top until the next jump.
							bubbles[bubble][0] = Math.abs(random.nextInt() % screenWidth);
							bubbles[bubble][1] = Math.abs(random.nextInt() % screenHeight);
						}
					else
						for (int bubble = 0; bubble < 3; bubble++)
							bubbles[bubble][1] -= 3;
					
					// 云朵移动
					for (int cloud = 0; cloud < 6; cloud++) {
						// Clouds drift toward random targets along a stepped diagonal. The primary
						// axis moves 1 px every tick, and the other axis moves 1 px only on frames
						// divisible by the step interval.
						int deltaX = 0, deltaY = 0;
						
						// 当云朵到达目标位置时，选择新的方向
						if (clouds[cloud][7] == 0) {
							// Arrival is checked on the primary axis only; the other axis may
							// still be short of its target when a new one is chosen.
							if (clouds[cloud][0] == clouds[cloud][3])
								clouds[cloud][2] = 0;
						} else {
							if (clouds[cloud][1] == clouds[cloud][4])
								clouds[cloud][2] = 0;
						}

						// 生成新的云朵方向
						if (clouds[cloud][2] == 0) {
							// The tick that picks a new target does not move the cloud; movement
							// starts on the next tick.
							clouds[cloud][2] = 1;
							clouds[cloud][3] = Math.abs(random.nextInt() % screenWidth);
							clouds[cloud][4] = Math.abs(random.nextInt() % screenHeight);
							
							if (clouds[cloud][4] < clouds[cloud][1])
								clouds[cloud][6] = 0;
							else if (clouds[cloud][4] > clouds[cloud][1])
								clouds[cloud][6] = 1;
							else
								deltaY = 1;
							
							if (clouds[cloud][3] < clouds[cloud][0])
								clouds[cloud][5] = 0;
							else if (clouds[cloud][3] > clouds[cloud][0])
								clouds[cloud][5] = 1;
							else
								deltaX = 1;

							// After these branches, deltaX and deltaY are the absolute distances
							// to the target on each axis.
							if (clouds[cloud][5] == 0)
								deltaX = clouds[cloud][0] - clouds[cloud][3];
							else
								deltaX = clouds[cloud][3] - clouds[cloud][0];

							if (clouds[cloud][6] == 0)
								deltaY = clouds[cloud][1] - clouds[cloud][4];
							else
								deltaY = clouds[cloud][4] - clouds[cloud][1];

							// 确定主要移动方向
							if (deltaX > deltaY && deltaY != 0) {
								// Example: 60 px across and 20 px down gives an interval of 60 /
								// 20 = 3, so y steps on every third frame while x steps on each
								// one. A zero distance on either axis lands in the last branch,
								// which uses the x axis with interval 1.
								clouds[cloud][7] = 0;
								clouds[cloud][8] = deltaX / deltaY;
							} else if (deltaX < deltaY && deltaX != 0) {
								clouds[cloud][7] = 1;
								clouds[cloud][8] = deltaY / deltaX;
							} else {
								clouds[cloud][7] = 0;
								clouds[cloud][8] = 1;
							}
						}
						// 更新云朵移动和动画
						else {
							// The x direction is recomputed every tick from the target. Leftward
							// clouds cycle animation frames 0 and 1, and rightward clouds cycle
							// frames 2 and 3.
							if (clouds[cloud][3] < clouds[cloud][0]) {
								clouds[cloud][5] = 0;
								clouds[cloud][9]++;
								if (clouds[cloud][9] >= 2)
									clouds[cloud][9] = 0;
							} else {
								clouds[cloud][5] = 1;
								clouds[cloud][9]++;
								if (clouds[cloud][9] >= 4)
									clouds[cloud][9] = 2;
							}
							
							// Integer division leaves the interval at 1 or more whenever it is
							// set, so the modulo cannot divide by zero; the != 0 checks only guard
							// the initial zeros.
							if (clouds[cloud][7] == 0) {
								// X方向移动
								if (clouds[cloud][5] == 0)
									clouds[cloud][0]--;
								else
									clouds[cloud][0]++;
								
								// Y方向移动
								if (clouds[cloud][8] != 0)
									if (frameCount % clouds[cloud][8] == 0) {
										if (clouds[cloud][6] == 0)
											clouds[cloud][1]--;
										else
											clouds[cloud][1]++;
									}
							} else {
								// Y方向移动
								if (clouds[cloud][6] == 0)
									clouds[cloud][1]--;
								else
									clouds[cloud][1]++;
								
								// X方向移动
								if (clouds[cloud][8] != 0)
									if (frameCount % clouds[cloud][8] == 0) {
										if (clouds[cloud][5] == 0)
											clouds[cloud][0]--;
										else
											clouds[cloud][0]++;
									}
							}

						}

					}
					
					// 游戏逻辑
					if (gameState == STATE_GAME) {
						// 处理投掷动画和碰撞检测
						if (isThrowing) {
							// The loop checks every swimming shark in the same tick, so one throw
							// can count more than one shark that overlaps the fork.
							for (int shark = 0; shark < 3; shark++)
								if (sharks[shark][3] == 1)
									if (projectilePosition[0] > sharks[shark][0] - 10
											&& projectilePosition[0] < sharks[shark][0] + 40
											&& projectilePosition[1] + 21 > sharks[shark][1] + 5
											&& projectilePosition[1] + 21 < sharks[shark][1] + 30) {
										// The shark's hitbox spans x from -10 to +40 of the shark
										// and y from +5 to +30, tested against the fork's x and
										// its y + 21.
										sharksToKill--;
										sharks[shark][3] = 2;
										sharks[shark][4] = frameCount;
										isThrowing = false;
										
										if (sharksToKill <= 0) {
											synchronized (this) { // not while paint draws
												unloadImages(gameState);
												level++;
												gameState = STATE_WIN;
												loadImages(gameState);
											}
										}
									}
							// 向下移动投掷物
							projectilePosition[1] += 5;
							
							// 当投掷物出屏幕时重置
							if (projectilePosition[1] > 170) {
								// Once the fork falls below y = 170 it returns to the player, at
								// player x + 10 and player y + frame * 5.
								isThrowing = false;
								projectilePosition[0] = playerPosition[0] + 10;
								projectilePosition[1] = playerPosition[1]
										+ playerPosition[2] * 5;
							}
						} else {
							// 更新玩家动画
							playerPosition[2]++;
							
							// While idle, the hero alternates between frames 0 and 1, and the
							// fork's y follows it at player y + frame * 10.
							if (playerPosition[2] >= 2)
								playerPosition[2] = 0;
							
							projectilePosition[1] = playerPosition[1]
									+ playerPosition[2] * 10;
						}

						// 生成鲨鱼
						for (int shark = 0; shark < 3; shark++)
							if (sharks[shark][3] == 0) {
								// A free slot respawns on the very next tick at a random y of
								// 70..139. The parity of that y picks the direction: even enters
								// from x = -40 heading right, and odd enters from the right edge
								// heading left.
								sharks[shark][3] = 1;
								sharks[shark][1] = Math.abs(random.nextInt() % 70) + 70;
								sharks[shark][2] = sharks[shark][1] % 2;
								// nextInt() % 5 lies in -4..4, so the speed is 2..10 px per tick.
								sharks[shark][7] = Math.abs(random.nextInt() % 5 + 6);
								if (sharks[shark][2] == 0)
									sharks[shark][0] = -40;
								else
									sharks[shark][0] = screenWidth;
							} else if (sharks[shark][3] == 1) {
								sharks[shark][5]++;
								
								if (sharks[shark][5] >= 2)
									sharks[shark][5] = 0;
								
								// Swimming image indices are 4 and 5 for rightward sharks and 0
								// and 1 for leftward ones; the hit images at 619 add 2, giving 6
								// and 7 or 2 and 3.
								sharks[shark][6] = sharks[shark][5] + (1 - sharks[shark][2])
										* 4;
								
								// 移动鲨鱼并检查屏幕外
								if (sharks[shark][2] == 0) {
									// A shark that leaves the screen frees its slot at x > 200
									// when heading right or x < -70 when heading left, without
									// counting toward the target.
									sharks[shark][0] += sharks[shark][7];
									if (sharks[shark][0] > 200)
										sharks[shark][3] = 0;
								} else {
									sharks[shark][0] -= sharks[shark][7];
									if (sharks[shark][0] < -70)
										sharks[shark][3] = 0;
								}
							} else {
								// A hit shark stops moving and plays its hit frames for 15 ticks
								// from the timestamp, then frees the slot for a respawn.
								sharks[shark][5]++;
								
								if (sharks[shark][5] >= 2)
									sharks[shark][5] = 0;
								
								sharks[shark][6] = sharks[shark][5] + (1 - sharks[shark][2])
										* 4 + 2;
								
								// 死亡鲨鱼后重置
								if (frameCount - sharks[shark][4] >= 15)
									sharks[shark][3] = 0;
							}
						
						// 更新游戏计时器
						ticksLeft--;
						// Integer division means secondsLeft hits 0 once ticksLeft drops to 9. At
						// level 1 that is 200 - 9 = 191 ticks.
						secondsLeft = ticksLeft / 10;
						
						// 检查游戏结束条件
						if (secondsLeft <= 0) {
							// Reaching zero on the timer switches to the lose screen. The game
							// images are released here, except for the hero, fork and shark
							// frames, which loadImages keeps once loaded.
							synchronized (this) { // not while paint draws
								unloadImages(gameState);
								gameState = STATE_LOSE;
								loadImages(gameState);
							}
						}
					
					}
					
					break;
					
				case STATE_LOGO:
					
					// 帧数达到36后进入介绍状态
					if (frameCount >= 36) {
						// After 36 ticks the logo is released and the title and background are
						// loaded.
						synchronized (this) { // not while paint draws
							unloadImages(gameState);
							gameState = STATE_INTRO;
							loadImages(gameState);
						}
					}
					
					break;
					
				case STATE_INTRO:
					
					// 帧数达到50后进入菜单
					if (frameCount >= 50) {
						// Leaving the intro at frame 50 gives it 14 ticks. Only the title is
						// unloaded, so the background carries over to the menu and is not
						// reloaded.
						synchronized (this) { // not while paint draws
							unloadImages(gameState);
							gameState = STATE_MENU;
							loadImages(gameState);
						}
					}
					
					break;
			}
			
			// 重绘画面
			repaint();
			
			// 延迟以控制帧率
			try {
				// This fixed sleep is the only frame pacing, so the tick length also includes the
				// time spent updating.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }

    // 内存管理 - 卸载图片
    public void unloadImages(int stateNumber) {
		// Each state releases only its own screen image. The cloud, bubble, hero, fork and shark
		// images are never nulled, so they are loaded once and reused.
		switch (stateNumber) {
			case STATE_INTRO:
				titleImage = null;
				System.gc();
				break;
				
			case STATE_MENU:
				backgroundImage = null;
				System.gc();
				break;
				
			case STATE_GAME:
				boatImage = null;
				System.gc();
				break;
				
			case STATE_ABOUT:
				aboutHelpImage = null;
				System.gc();
				break;
				
			case STATE_HELP:
				aboutHelpImage = null;
				System.gc();
				break;
			
			case STATE_LOGO:
				logoImage = null;
				System.gc();
				break;
			
			case STATE_WIN:
				winImage = null;
				System.gc();
				break;
			
			case STATE_LOSE:
				loseImage = null;
				System.gc();
				break;
		}
	}
    
    // 内存管理 - 加载图片
    public void loadImages(int stateNumber) {
    	// Every branch loads only the images that are null, so calling it again for a state
    	// already entered costs nothing. An IOException is printed and leaves the affected image
    	// null.
    	switch (stateNumber) {
			case STATE_INTRO:
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/beijing.png");
						while (backgroundImage == null) {
						} // 等待图片加载完成
					}
					
					if (titleImage == null) {
						titleImage = Image.createImage("/mingcheng.png");
						while (titleImage == null) {
						} // 等待图片加载完成
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
				
			case STATE_MENU:
				try {
					if (backgroundImage == null) {
						backgroundImage = Image.createImage("/beijing.png");
						while (backgroundImage == null) {
						} // 等待图片加载完成
					}
					
					if (cloudImages == null) {
						cloudImages = new Image[6][4];
						
						for (int cloud = 0; cloud < 6; cloud++)
							for (int frame = 0; frame < 4; frame++) {
								// Clouds i and i + 3 share the same image set through cloud % 3,
								// while each keeps its own position and frame.
								cloudImages[cloud][frame] = Image.createImage("/yun" + (cloud % 3) + "_" + frame
										+ ".png");
								while (cloudImages[cloud][frame] == null) {
								} // 等待图片加载完成
							}
					}

					if (bubbleImage == null) {
						bubbleImage = Image.createImage("/qipao.png");
						while (bubbleImage == null) {
						} // 等待图片加载完成
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
				
			case STATE_GAME:
				
				try {
					if (boatImage == null) {
						boatImage = Image.createImage("/chuan.png");
						while (boatImage == null) {
						} // 等待图片加载完成
					}
					
					if (forkImage == null) {
						forkImage = Image.createImage("/chazi.png");
						while (forkImage == null) {
						} // 等待图片加载完成
					}
					
					if (heroImages == null) {
						heroImages = new Image[3];
						for (int frame = 0; frame < 3; frame++) {
							heroImages[frame] = Image.createImage("/hero" + frame
									+ ".png");
							while (heroImages[frame] == null) {
							} // 等待图片加载完成
						}
					}
					
					if (sharkImages == null) {
						sharkImages = new Image[3][8];
						
						for (int shark = 0; shark < 3; shark++)
							for (int frame = 0; frame < 8; frame++) {
								// Each of the three shark slots has its own row of 8 frames: 0..3
								// are used when heading left and 4..7 when heading right.
								sharkImages[shark][frame] = Image.createImage("/shayu" + shark
										+ "_" + frame + ".png");
								while (sharkImages[shark][frame] == null) {
								} // 等待图片加载完成
							}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				break;
				
			case STATE_ABOUT:
				try {
					if (aboutHelpImage == null) {
						aboutHelpImage = Image.createImage("/AandH.png");
						while (aboutHelpImage == null) {
						} // 等待图片加载完成
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
				
			case STATE_HELP:
				try {
					if (aboutHelpImage == null) {
						aboutHelpImage = Image.createImage("/AandH.png");
						while (aboutHelpImage == null) {
						} // 等待图片加载完成
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
				
			case STATE_WIN:
				try {
					if (winImage == null) {
						winImage = Image.createImage("/shengli.png");
						while (winImage == null) {
						} // 等待图片加载完成
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
				
			case STATE_LOSE:
				try {
					if (loseImage == null) {
						loseImage = Image.createImage("/shibai.png");
						while (loseImage == null) {
						} // 等待图片加载完成
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
	}
    
    // 按键处理输入
    public void keyPressed(int keyCode) {
		// Only the screens listed here react to keys; the logo and intro screens ignore all input.
		switch (gameState) {
			case STATE_MENU:
				switch (keyCode) {
					// 确定键或5键选择
					case KEY_FIRE:
					case Canvas.KEY_NUM5:
						unloadImages(gameState);
						// With menuIndex 3, this sets the state to exit, which paint() then
						// handles.
						gameState = menuIndex + 1;
						loadImages(gameState);
						break;
					
					// 菜单高亮导航
					case KEY_DOWN:
					case Canvas.KEY_NUM8:
						// The keypad keys 8 and 2 mirror down and up, and menuIndex stops at 3 and
						// 0 rather than wrapping.
						if (menuIndex != 3)
							menuIndex++;
						break;
						
					case KEY_UP:
					case Canvas.KEY_NUM2:
						if (menuIndex != 0)
							menuIndex--;
						break;
				}

				break;
				
			case STATE_GAME:
				switch (keyCode) {
					// 向下移动
					case KEY_DOWN:
						// Rows are 31 px apart. Starting from y = 43, the player can reach 74, 105
						// and 136, and the check < 130 stops it at 136. The fork moves by the same
						// amount, so it stays aligned.
						if (playerPosition[1] < 130 && !isThrowing) {
							playerPosition[1] += 31;
							projectilePosition[1] += 31;
						}
						break;
					
					// 向上移动
					case KEY_UP:
						if (playerPosition[1] > 43 && !isThrowing) {
							playerPosition[1] -= 31;
							projectilePosition[1] -= 31;
						}
						break;
					
					// 向右移动
					case KEY_RIGHT:
						// Columns are 36 px apart from x = 8, giving 8, 44, 80, 116 and 152. None
						// of the moves is allowed while a throw is in flight.
						if (playerPosition[0] < 152 && !isThrowing) {
							playerPosition[0] += 36;
							projectilePosition[0] += 36;
						}
						break;
					
					// 向左移动
					case KEY_LEFT:
						if (playerPosition[0] > 8 && !isThrowing) {
							playerPosition[0] -= 36;
							projectilePosition[0] -= 36;
						}
						break;
					
					// 投掷
					case KEY_FIRE:
						// A throw is refused while one is already falling; setting the hero frame
						// to 2 shows the throw pose until the fork returns.
						if (!isThrowing) {
							playerPosition[2] = 2;
							isThrowing = true;
						}
						break;
						
					// 右软键暂停
					case KEY_SOFT_RIGHT:
						// This toggles the same flag that hideNotify and showNotify set, so the
						// loop stops updating until the key is pressed again.
						paused = !paused;
						break;
						
					// 左软键返回主菜单
					case KEY_SOFT_LEFT:
						// resetGame runs here without touching level, so a later Start resumes at
						// the same level with a fresh timer and target.
						unloadImages(gameState);
						gameState = STATE_MENU;
						
						resetGame();
						loadImages(gameState);
						break;

				}
				break;
				
			case STATE_ABOUT:
				switch (keyCode) {
					// 返回主菜单
					case KEY_FIRE:
					case Canvas.KEY_NUM5:
						scrollY = 100;
						unloadImages(gameState);
						gameState = STATE_MENU;
						loadImages(gameState);
						break;
				}
				break;
				
			case STATE_HELP:
				switch (keyCode) {
					// 返回主菜单
					case KEY_FIRE:
					case Canvas.KEY_NUM5:
						scrollY = 100;
						unloadImages(gameState);
						gameState = STATE_MENU;
						loadImages(gameState);
						break;
				}
				break;
				
			case STATE_WIN:
				// Any non-zero key continues. The level was already raised when the win happened,
				// so resetGame sizes the next round from the new level.
				if (keyCode != 0) {
					unloadImages(gameState);
					// 生成下一关
					resetGame();
					gameState = STATE_GAME;
					loadImages(gameState);
				}
				break;
				
			case STATE_LOSE:
				if (keyCode != 0) {
					unloadImages(gameState);
					// level goes back to 1 before resetGame so that the timer and target are sized
					// for the first level.
					level = 1;
					resetGame();
					gameState = STATE_MENU;
					loadImages(gameState);
				}
				break;
		}
	}
    
    // 画文字带描边+闪色效果
    private void drawOutlinedText(Graphics graphics, String text, int xPosition, int yPosition, int anchor) {
		// The count spans every call across all screens. Colors are re-rolled on the first call
		// and then on every 30th call, so screens that draw more text per frame flash faster.
		textCallCount++;
		
		// The fill is the complement of the outline on each channel; for example, an outline of
		// (200, 40, 0) gets a fill of (55, 215, 255).
		if (textCallCount == 1) {
			flashR = Math.abs(random.nextInt() % 256);
			flashG = Math.abs(random.nextInt() % 256);
			flashB = Math.abs(random.nextInt() % 256);
			textR = 255 - flashR;
			textG = 255 - flashG;
			textB = 255 - flashB;
		}
		
		if (textCallCount % 30 == 0) {
			flashR = Math.abs(random.nextInt() % 256);
			flashG = Math.abs(random.nextInt() % 256);
			flashB = Math.abs(random.nextInt() % 256);
			textR = 255 - flashR;
			textG = 255 - flashG;
			textB = 255 - flashB;
		}

		// 绘制描边
		graphics.setColor(flashR, flashG, flashB);
		// Drawing the text offset by one pixel in the four directions makes the outline, and the
		// fill is drawn on top of it.
		graphics.drawString(text, xPosition - 1, yPosition, anchor);
		graphics.drawString(text, xPosition + 1, yPosition, anchor);
		graphics.drawString(text, xPosition, yPosition - 1, anchor);
		graphics.drawString(text, xPosition, yPosition + 1, anchor);
		
		// 绘制文字
		graphics.setColor(textR, textG, textB);
		graphics.drawString(text, xPosition, yPosition, anchor);
	}   

    // 游戏重置
    public void resetGame() {
    	// 初始化状态
		for (int shark = 0; shark < 3; shark++)
			sharks[shark][3] = 0;
		
		// 初始化位置
		playerPosition[0] = 8;
		// This clears all sharks and puts the player back at the first row and column with the
		// idle frame.
		playerPosition[1] = 43;
		playerPosition[2] = 0;
		projectilePosition[0] = playerPosition[0] + 10;
		projectilePosition[1] = playerPosition[1] + playerPosition[2] * 5;
		
		// 初始化时间和目标敌人
		ticksLeft = level * 200;
		// The time scales with the level: 200 ticks, or 20 seconds on the HUD, at level 1, and 400
		// at level 2.
		secondsLeft = ticksLeft / 10;
		// This is 11 sharks per level: 11 at level 1 and 22 at level 2.
		sharksToKill = level + level * 10;
	}
    
    // 改手机状态
    public void hideNotify() {
   	 	// Game Paused
        paused = true;
    }
    
    /**
     * This clears the pause on return even if the player had paused with the right soft key.
     */
    public void showNotify() {
   	 	// Game Resumed
        paused = false;
    }
}
