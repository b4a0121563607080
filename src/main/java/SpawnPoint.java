/*
 * Stores a team's spawn position, reads it from a bracketed "(type,x,y)" string or from an older
 * "(x,y)" form whose type the caller supplies, writes it back in the newer form, and draws the
 * team's icon there.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * A team's spawn point. Type 0 is the counter-terrorists, type 1 the terrorists.
 */
public class SpawnPoint extends Entity {
    
    /**
     * Indexed by type, so painting works only for type 0 or 1.
     */
    static final Image[] IMAGES = {
        Toolkit.getDefaultToolkit().createImage(SpawnPoint.class.getResource("CT.png")),
        Toolkit.getDefaultToolkit().createImage(SpawnPoint.class.getResource("T.png"))
    };
    
    int type;
    
    public SpawnPoint(int type, int x, int y) {
        super(x, y);
        this.type = type;
    }
    
    public SpawnPoint(String s) {
        // Removes every bracket, then splits on commas: "(1,40,60)" gives type 1, x 40, y 60.
        String[] split = s.replaceAll("\\(", "").replaceAll("\\)", "").split(",");
        type = Integer.parseInt(split[0]);
        x = Integer.parseInt(split[1]);
        y = Integer.parseInt(split[2]);
    }
    
    public static SpawnPoint parseOld(int type, String s) {
        // Old format "(x,y)", which may have lost either bracket to the split.
        String[] split = s.replaceAll("\\(", "").replaceAll("\\)", "").split(",");
        return new SpawnPoint(type, Integer.parseInt(split[0]), Integer.parseInt(split[1]));
    }
    
    public int getType() {
        return type;
    }
    
    public void paintImage(Graphics g) {
        // Draws the image's top-left corner 16 pixels left of and above the point.
        g.drawImage(IMAGES[type], x - 16, y - 16, null);
    }
    
    public String toString() {
        // Writes the same form that the string constructor reads back.
        return "(" + type + "," + x + "," + y + ")";
    }
}
