import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class EntityMode extends Mode {
	EntitySidebar sidebar;
	JList list;
	
	String[] listItems;
	
	public EntityMode(Map m) {
		super(m);
		
		// Layout: 0 is the terrorist spawn, 1 the CT spawn, then one entry per weapon, then the
		// waypoint. With 5 weapons the length is 8, index 7 is the waypoint and index 4 is weapon
		// 2. createFromIndex depends on this order.
		listItems = new String[Weapon.weaponNames.length + 3];
		listItems[0] = "Terrorist Spawn";
		listItems[1] = "CT Spawn";
		System.arraycopy(Weapon.weaponNames, 0, listItems, 2, Weapon.weaponNames.length);
		listItems[listItems.length-1] = "Waypoint";
		
		// The sidebar builds the JList from listItems and assigns list, so it must come after
		// listItems is filled and before any mouse press.
		sidebar = new EntitySidebar();
	}
	
	public JPanel getSidebar() {return sidebar;}
	public String getName() {return "Entity Mode";}
	
	public boolean keyTyped(KeyEvent e) {
		return false;
	}
	
	public boolean keyReleased(KeyEvent e) {
		return false;
	}
	
	public boolean keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE && selectedEntity() != null) {
			map.getObjects().remove(selectedEntity());
			return true;
		}
		return false;
	}

	public boolean mouseClicked(MouseEvent e, int x, int y) {
		return false;
	}
	
	public boolean mouseReleased(MouseEvent e, int x, int y) {
		return false;
	}
	
	public boolean mousePressed(MouseEvent e, int x, int y) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			// Everything is deselected first, so at most one entity is selected. The first entity
			// under the unsnapped pointer wins.
			deselectAllEntities();
			for (MapObject o : map.getObjects()) {
				if (o instanceof Entity && ((Entity)o).containsPoint(e.getPoint())) {
					o.setSelected(true);
					return true;
				}
			}
			return true;
		} else {
			// Any other button places the chosen list item at the snapped position. With nothing
			// chosen, no repaint happens.
			if (list.getSelectedIndex() != -1) {
				map.getObjects().add(createFromIndex(list.getSelectedIndex(), x, y));
				return true;
			}
		}
		
		return false;
	}
	
	public boolean mouseDragged(MouseEvent e, int x, int y) {
		// A drag with any button moves the selected entity to the snapped pointer, even if the
		// drag began outside it.
		if (selectedEntity() == null) return false;
		
		selectedEntity().x = x;
		selectedEntity().y = y;
		
		return true;
	}
	
	/**
	 * Set the selected state of all entities to false
	 */
	protected void deselectAllEntities() {
		for (MapObject o : map.getObjects()) {
			if (o instanceof Entity)
				o.setSelected(false);
		}
	}
	
	/**
	 * Find the selected entity in the map. Returns null if no entities are selected.
	 */
	protected Entity selectedEntity() {
		for (MapObject o : map.getObjects()) {
			if (o instanceof Entity && o.getSelected())
				return (Entity)o;
		}
		return null;
	}
	
	/**
	 * Creates an entity based on the index of the listbox item selected.
	 * Inputs:
	 * i: The index of the selected listbox item
	 * x: The x-coordinate to place the new entity
	 * y: The y-coordinate to place the new entity
	 */
	protected Entity createFromIndex(int i, int x, int y) {
		// Team 1 is the terrorists, team 0 the counter-terrorists
		if (i == 0)
			return new SpawnPoint(1, x, y);
		else if (i == 1)
			return new SpawnPoint(0, x, y);
		else if (i == listItems.length - 1)
			return new Waypoint(x, y);
		else
			return new Weapon(x, y, i - 2);
	}
	
	class EntitySidebar extends JPanel {
		public EntitySidebar() {
			super();
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			JLabel title = new JLabel("Entity Mode Options");
			title.setAlignmentX(Component.CENTER_ALIGNMENT);
			add(title);
			
			add(Box.createRigidArea(new Dimension(0, 10)));
			
			list = new JList(listItems);
			list.setPreferredSize(new Dimension(140, 200));
			list.setMaximumSize(new Dimension(140, 800));
			add(list);
		}
	}
}
