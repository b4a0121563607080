/*
 * Map marker entity, drawn as one shared icon centred on its position and written as "(x,y)", the
 * form the String constructor reads back.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class Waypoint extends Entity {
    
    static final Image IMAGE = Toolkit.getDefaultToolkit().createImage(Waypoint.class.getResource("WP.png"));
    
    public Waypoint(int x, int y) {
        super(x, y);
    }
    
    public Waypoint(String s) {
        // Removes the parentheses and splits on commas, e.g. "(40,96)" gives x 40, y 96.
        String[] split = s.replaceAll("\\(", "").replaceAll("\\)", "").split(",");
        x = Integer.parseInt(split[0]);
        y = Integer.parseInt(split[1]);
    }
    
    public static Waypoint parseOld(String s) {
        return new Waypoint(s);
    }
    
    public void paintImage(Graphics g) {
        g.drawImage(IMAGE, x - 16, y - 16, null);
    }
    
    public void drawScreenshot(Graphics g) {
    }
    
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
