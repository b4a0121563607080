/*
 * Lets the user paint a tile map with textures from the map's texture set, and manage that set
 * from a sidebar. The sidebar builds its buttons through createButton with the outer mode as
 * listener, so every button press arrives at actionPerformed and is told apart by its action
 * command string. The two chosen images, foregroundTexture and backgroundTexture, are shared by
 * the sidebar icons, the painting code and the map-wide clear and replace actions. Mouse presses
 * and drags paint the 32-pixel tile under the cursor, and the image depends on which button was
 * last pressed.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class TileMode extends Mode implements ActionListener {
    
    
    /**
     * Vertical options panel that assigns the outer mode's list, button and chooser fields, so
     * those fields are null until this constructor has run.
     */
    class TileSidebar extends JPanel {
        
        public TileSidebar() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            JLabel title = new JLabel("Tile Mode Options");
            title.setAlignmentX(Component.CENTER_ALIGNMENT);
            add(title);
            add(Box.createRigidArea(new Dimension(0, 10)));

            foreground = TileMode.createButton(TileMode.this, "Foreground", "foreground");
            add(foreground);
            background = TileMode.createButton(TileMode.this, "Background", "background");
            add(background);
            // Needs foregroundTexture and backgroundTexture to be set already, which the TileMode
            // constructor does before it builds the sidebar.
            updateButtonIcons();

            // Create list of textures to paint with.
            add(Box.createRigidArea(new Dimension(0, 10)));
            // The cast means the texture set object must itself implement ListModel, otherwise it
            // throws ClassCastException; actionPerformed later casts each selected list value to
            // ImageIcon.
            texList = new JList((ListModel) map.getTexSet());
            texList.setMaximumSize(new Dimension(140, Integer.MAX_VALUE));
            texList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            texList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            texList.setAlignmentX(Component.CENTER_ALIGNMENT);
            // With HORIZONTAL_WRAP, a row count of -1 lets the list wrap cells across the
            // 140-pixel width and use as many rows as needed.
            texList.setVisibleRowCount(-1);
            JScrollPane scroll = new JScrollPane(texList);
            scroll.setPreferredSize(new Dimension(140, 200));
            add(scroll);

            addTexButton = TileMode.createButton(TileMode.this, "Add Textures", "add textures");
            add(addTexButton);

            removeTexButton = TileMode.createButton(TileMode.this, "Remove Texture", "remove texture");
            add(removeTexButton);

            clearButton = TileMode.createButton(TileMode.this, "Clear Map", "clear map");
            add(clearButton);
            
            replaceButton = TileMode.createButton(TileMode.this, "Replace Textures", "replace textures");
            add(replaceButton);
            
            // Kept in a field and reused, so each Add Textures dialog opens in the directory where
            // the previous one was left, starting from the working directory.
            fc = new JFileChooser(".");
        }
        
        /**
         * Makes fresh icons from the current images; the buttons keep no link to the fields, so
         * this must be called after either image changes.
         */
        public void updateButtonIcons() {
            foreground.setIcon(new ImageIcon(foregroundTexture));
            background.setIcon(new ImageIcon(backgroundTexture));
        }
    }
    
    TileSidebar sidebar;
    
    Image foregroundTexture;
    Image backgroundTexture;
    /**
     * Button of the most recent real press, because drag events forwarded from mouseDragged may
     * report NOBUTTON; it starts at 0, which is not BUTTON1, so painting uses the background image
     * until a press is seen.
     */
    int lastMousePress;

    JList texList;
    JButton foreground, background;
    JButton addTexButton, removeTexButton;
    JButton clearButton, replaceButton;
    JFileChooser fc;

    public TileMode(Map map) {
        super(map);
        // Both selections start at the first entry of the texture set.
        foregroundTexture = map.getTexSet().elementAt(0);
        backgroundTexture = map.getTexSet().elementAt(0);
        sidebar = new TileSidebar();
    }

    @Override
    public JPanel getSidebar() {
        return sidebar;
    }

    @Override
    public String getName() {
        return "Tile Mode";
    }

    @Override
    public void mapChanged() {
        // Resets both selections to the first entry of the map's current texture set and redraws
        // the button icons to match.
        foregroundTexture = map.getTexSet().elementAt(0);
        backgroundTexture = map.getTexSet().elementAt(0);
        sidebar.updateButtonIcons();
    }
    
    @Override
    public boolean keyTyped(KeyEvent e) {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        return false;
    }

    @Override
    public boolean keyReleased(KeyEvent e) {
        return false;
    }

    @Override
    public boolean mouseClicked(MouseEvent e, int x, int y) {
        return false;
    }

    @Override
    public boolean mouseReleased(MouseEvent e, int x, int y) {
        return false;
    }

    @Override
    public boolean mousePressed(MouseEvent e, int x, int y) {
        // Bounds are in pixels, tile count times 32: a map 20 tiles wide accepts x from 0 to 639.
        if(e.getX() < map.getTileMapSize().width * 32 && e.getY() < map.getTileMapSize().height * 32 && e.getX() >= 0 && e.getY() >= 0) {
            // Only a real button number replaces the stored one; otherwise a drag reporting
            // NOBUTTON would switch a foreground stroke to the background image.
            if(e.getButton() != MouseEvent.NOBUTTON)
                lastMousePress = e.getButton();
            // The left button paints the foreground image and any other button paints the
            // background image.
            Image tex = lastMousePress == MouseEvent.BUTTON1 ? foregroundTexture : backgroundTexture;
            // Integer division turns pixels into tile indices, e.g. x 70 and y 31 give column 2,
            // row 0.
            map.setTile(e.getX() / 32, e.getY() / 32, tex);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseEvent e, int x, int y) {
        // Each drag event paints again through the press logic, so a stroke fills every tile the
        // pointer passes while it stays on the map.
        return mousePressed(e, x, y);
    }

    /**
     * Checks the action command against each string set in createButton; the branches do not
     * depend on each other, and a branch returns early on an empty selection or a declined dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("foreground")) {
            // With no list selection there is no texture to assign, so the press does nothing.
            if(texList.getSelectedIndex() == -1)
                return;
            foregroundTexture = ((ImageIcon) texList.getSelectedValue()).getImage();
            sidebar.updateButtonIcons();
        }
        if(e.getActionCommand().equals("background")) {
            if(texList.getSelectedIndex() == -1)
                return;
            backgroundTexture = ((ImageIcon) texList.getSelectedValue()).getImage();
            sidebar.updateButtonIcons();
        }
        if(e.getActionCommand().equals("add textures")) {
            if(fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                // Loads textures from the chosen file's path into the map's set; a cancelled
                // dialog adds nothing.
                map.getTexSet().addTexturesFrom(fc.getSelectedFile().getPath(), texList);
            }
        }
        if(e.getActionCommand().equals("remove texture")) {
            // Besides an empty selection, this rejects an index that lies past the end of the set.
            if(texList.getSelectedIndex() == -1 || texList.getSelectedIndex() >= map.getTexSet().getSize())
                return;

            // A texture still placed on the map is refused, so tiles keep pointing at images that
            // are in the set.
            if(map.checkTileUsed(((ImageIcon) texList.getSelectedValue()).getImage())) {
                JOptionPane.showMessageDialog(null, "The texture is used in the map.", "Remove Texture", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Identity checks, made before removal while the selection still points at the old
            // entry, record whether a chosen image is about to disappear.
            boolean refreshForeground = ((ImageIcon) texList.getSelectedValue()).getImage() == foregroundTexture;
            boolean refreshBackground = ((ImageIcon) texList.getSelectedValue()).getImage() == backgroundTexture;

            map.getTexSet().removeElementAt(texList.getSelectedIndex());
            // Tells the set's listeners, with the sidebar as source, that its contents changed.
            map.getTexSet().fireEvent(sidebar);
            
            // A chosen image that was removed falls back to the first texture left in the set.
            if(refreshForeground)
                foregroundTexture = map.getTexSet().elementAt(0);
            if(refreshBackground)
                backgroundTexture = map.getTexSet().elementAt(0);
            sidebar.updateButtonIcons();
        }
        if(e.getActionCommand().equals("clear map")) {
            int sure = JOptionPane.showConfirmDialog(null, "Are you sure you want to clear the tilemap?", "Clear Map",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if(sure != JOptionPane.YES_OPTION)
                return;

            // Sets every tile, column by column, to the background image, then repaints the
            // drawing area once at the end.
            Dimension size = map.getTileMapSize();
            for(int x = 0; x < size.width; x++)
                for(int y = 0; y < size.height; y++)
                    map.setTile(x, y, backgroundTexture);
            area.repaint();
        }
        if(e.getActionCommand().equals("replace textures")) {
            int sure = JOptionPane.showConfirmDialog(null, "This will replace all usages of the foreground texture" +
                    " with the background texture. Continue?", "Replace Textures", JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if(sure != JOptionPane.YES_OPTION)
                return;
            // Hands both images to the map, which swaps uses of the foreground image for the
            // background image as the dialog states.
            map.replaceTexture(foregroundTexture, backgroundTexture);
            area.repaint();
        }
    }

    /**
     * Static helper used by the sidebar; the action command given here is the string
     * actionPerformed compares against, so the two must match exactly.
     */
    public static JButton createButton(ActionListener listener, String title, String actionCommand) {
        JButton returnVal = new JButton(title);
        returnVal.setActionCommand(actionCommand);
        returnVal.setAlignmentX(Component.CENTER_ALIGNMENT);
        returnVal.addActionListener(listener);
        return returnVal;
    }
}
