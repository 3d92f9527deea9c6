/*
 * Boots a MIDlet game. The first startApp call builds a three-entry config table and passes it to
 * VservManager.showAtStart. Later calls show the GameCanvas through startMainApp, and destroyApp
 * passes the same settings to showAtEnd.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class gameMidlet extends MIDlet {

    public GameCanvas mainScreen;
    public  Display display;
    /**
     * Static, so it stays true across every later startApp call, such as a resume after pauseApp.
     */
    static boolean isStartInstanceRunning = false;
    static Hashtable configHashTable;
    
    public void startMainApp() {
        // Both fields are set together here, so display is never null once mainScreen exists, and
        // repeated calls reuse one canvas.
        if(mainScreen == null) {
            mainScreen = new GameCanvas(this);
            display = Display.getDisplay(this);
        }
        display.setCurrent(mainScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // A fresh table is built here rather than reusing the one from startApp.
        configHashTable = new Hashtable();
        configHashTable.put("showAt", "both");
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");        
        new VservManager(this, configHashTable).showAtEnd();
    }

    public void constructorMainApp() {
    }

    protected void startApp() {
        // On the first start the ad manager runs before the game; later starts go straight to the game
        if(isStartInstanceRunning) {
            startMainApp();
            return;
        }
        isStartInstanceRunning = true;          

        configHashTable = new Hashtable();
        configHashTable.put("showAt", "both");
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");        
        new VservManager(this, configHashTable).showAtStart();               
    }
}
