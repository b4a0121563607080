/*
 * Weapon pickup entity whose type indexes tables loaded once from bundled text resources. The
 * static block fills weaponNames and weaponSquares from guns.txt and oldWeaponIDs from
 * oldguns.txt, and shows an error dialog and exits if either read fails. weaponSquares picks each
 * type's cell in a sprite sheet of 32-pixel cells, four per row, and parseOld turns an old-format
 * ID into a current type through oldWeaponIDs.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class Weapon extends Entity {
    
    int weaponType;
    
    static final Image WEAPONS = Toolkit.getDefaultToolkit().createImage(Weapon.class.getResource("guns.png"));
    
    static String[] weaponNames;
    static int[] weaponSquares;
    static int[] oldWeaponIDs;
    
    static {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(Weapon.class.getResourceAsStream("guns.txt")));
            // Each resource starts with an entry count, then one line per entry whose first
            // space-separated field is a number.
            int size = Integer.parseInt(in.readLine());
            weaponNames = new String[size];
            weaponSquares = new int[size];
            for(int i = 0; i < size; i++) {
                String[] splitted = in.readLine().split(" ");
                weaponSquares[i] = Integer.parseInt(splitted[0]);
                weaponNames[i] = splitted[1];
            }
            in.close();
        } catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Error reading weapons", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(Weapon.class.getResourceAsStream("oldguns.txt")));
            int size = Integer.parseInt(in.readLine());
            oldWeaponIDs = new int[size];
            for(int i = 0; i < size; i++) {
                String[] splitted = in.readLine().split(" ");
                oldWeaponIDs[i] = Integer.parseInt(splitted[0]);
            }
            in.close();
        } catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Error reading weapons", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
    }
    
    public Weapon(int x, int y, int weaponType) {
        super(x, y);
        this.weaponType = weaponType;
    }
    
    public Weapon(String s) {
        String[] split = s.replaceAll("\\(", "").replaceAll("\\)", "").split(",");
        // Reads the toString form, e.g. "(2,100,64)" gives type 2 at (100,64).
        weaponType = Integer.parseInt(split[0]);
        x = Integer.parseInt(split[1]);
        y = Integer.parseInt(split[2]);
    }
    
    public static Weapon parseOld(String s) {
        // Old format is "id:(x,y)"; the id indexes oldWeaponIDs to get the current type.
        String[] split = s.split(":");
        String[] coordSplit = split[1].replaceAll("\\(", "").replaceAll("\\)", "").split(",");
        return new Weapon(Integer.parseInt(coordSplit[0]), Integer.parseInt(coordSplit[1]), oldWeaponIDs[Integer.parseInt(split[0])]);
    }
    
    @Override
    public void paintImage(Graphics g) {
        // The cell number becomes a sheet position: square 6 is column 2, row 1, so the source
        // origin is (64,32), and that 32-pixel cell is drawn centred on x,y.
        int px = weaponSquares[weaponType] % 4 * 32;
        int py = weaponSquares[weaponType] / 4 * 32;
        g.drawImage(WEAPONS, x - 16, y - 16, x + 16, y + 16, px, py, px + 32, py + 32, null);
    }
    
    public String toString() {
        return "(" + weaponType + "," + x + "," + y + ")";
    }
}
