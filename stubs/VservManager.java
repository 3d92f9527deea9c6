import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

// Stand-in for the Vserv ad SDK's VservManager: it shows no ad, it only hands on to the game.
public class VservManager {

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	// Before the game: no ad, then the game starts
	public void showAtStart() {
		gameMidlet game = (gameMidlet) midlet;
		game.constructorMainApp();
		game.startMainApp();
	}

	// After the game: no ad, then the MIDlet ends
	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
