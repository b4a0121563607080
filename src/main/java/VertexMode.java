/*
 * Edits collision polygons on the map by selecting, adding, moving and deleting their vertices. No
 * selected polygon is stored: selectedPolygon scans the map's objects on each call and returns the
 * first Polygon marked selected, so the handlers see the selection that the polygons set on
 * themselves. A left press clears polygon selection and lets each polygon test the point; any
 * other button inserts a vertex into the selected polygon or starts a new polygon of the kind
 * chosen in the sidebar. Dragging moves the selected vertex and Delete removes it.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VertexMode extends Mode {
    
    /**
     * The two radio buttons share one group, so exactly one polygon type is chosen for new
     * polygons; Collision starts selected.
     */
    class VertexSidebar extends JPanel {
        public VertexSidebar() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            
            JLabel label = new JLabel("Vertex Mode Options");
            label.setAlignmentX(Component.CENTER_ALIGNMENT);
            add(label);
            add(Box.createRigidArea(new Dimension(140, 10)));
            
            ButtonGroup group = new ButtonGroup();
            
            collisionButton = new JRadioButton("Collision");
            collisionButton.setSelected(true);
            collisionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            group.add(collisionButton);
            add(collisionButton);
            
            playerCollisionButton = new JRadioButton("Player Collision");
            playerCollisionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            group.add(playerCollisionButton);
            add(playerCollisionButton);
        }
    }
    
    JPanel sidebar;
    JRadioButton collisionButton, playerCollisionButton;
    
    public VertexMode(Map map) {
        super(map);
        sidebar = new VertexSidebar();
    }

    @Override
    public JPanel getSidebar() {
        return sidebar;
    }

    @Override
    public String getName() {
        return "Vertex Mode";
    }

    @Override
    public boolean keyTyped(KeyEvent event) {
        return false;
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.VK_DELETE && selectedPolygon() != null) {
            Vertex vertex = selectedPolygon().selectedVertex();
            // The removed vertex's index points at its successor once it is gone, and removing the
            // last vertex wraps to 0; e.g. in four vertices, deleting index 1 selects the old
            // index 2, and deleting index 3 selects index 0.
            int index = selectedPolygon().getVertices().indexOf(vertex);
            if(index == selectedPolygon().getVertices().size() - 1) {
                index = 0;
            }
            selectedPolygon().getVertices().remove(vertex);
            if(selectedPolygon().getVertices().size() == 0) {
                // A polygon with no vertices left is taken off the map instead of selecting a
                // vertex.
                map.getObjects().remove(selectedPolygon());
            } else {
                selectedPolygon().getVertices().elementAt(index).selected = true;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(MouseEvent event, int x, int y) {
        return false;
    }

    @Override
    public boolean mouseReleased(MouseEvent event, int x, int y) {
        return false;
    }

    @Override
    public boolean mousePressed(MouseEvent event, int x, int y) {
        if(event.getButton() == MouseEvent.BUTTON1) {
            // Clearing every polygon first means only the polygons whose checkSelection accepts
            // the clicked point end up selected.
            deselectAllPolygons();
            for(MapObject object : map.getObjects())
                if(object instanceof Polygon)
                    ((Polygon) object).checkSelection(event.getPoint());
            return true;
        } else {
            if(selectedPolygon() != null) {
                // Inserting at the selected vertex's index puts the new vertex just before it,
                // e.g. selected at 2 puts the new one at 2 and shifts the old one to 3.
                int index = selectedPolygon().getVertices().indexOf(selectedPolygon().selectedVertex());
                Vertex vertex = new Vertex(x, y);
                vertex.selected = true;
                // The new vertex becomes the only selected one, so a following drag moves it.
                selectedPolygon().deselectAll();
                selectedPolygon().getVertices().add(index, vertex);
                return true;
            } else if(selectedPolygon() == null && event.getButton() != MouseEvent.BUTTON1) {
                Polygon polygon;
                if(collisionButton.isSelected())
                    polygon = new CollisionPolygon();
                else if(playerCollisionButton.isSelected())
                    polygon = new PlayerCollisionPolygon();
                else
                    return false;
                Vertex vertex = new Vertex(x, y);
                vertex.selected = true;
                polygon.getVertices().add(vertex);
                // Marking it selected lets selectedPolygon find it, so the next presses add
                // vertices to this polygon.
                polygon.setSelected(true);
                map.getObjects().add(polygon);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseEvent event, int x, int y) {
        if(selectedPolygon() != null) {
            // Writes the pointer position straight into the selected vertex.
            selectedPolygon().selectedVertex().x = x;
            selectedPolygon().selectedVertex().y = y;
            return true;
        }
        return false;
    }

    protected void deselectAllPolygons() {
        for(MapObject object : map.getObjects())
            if(object instanceof Polygon)
                object.setSelected(false);
    }
    
    /**
     * Linear scan over all map objects; handlers call it several times per event.
     */
    protected Polygon selectedPolygon() {
        for(MapObject object : map.getObjects())
            if(object instanceof Polygon && object.getSelected())
                return (Polygon) object;
        return null;
    }
}
