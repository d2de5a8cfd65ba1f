package URI_Tools;

import java.awt.Component;
import java.awt.Point;

/**
 * Class containing general methods for swing components
 *
 */
public class UITools {

	/**
	 * Returns the location of the component relative to its top-most container, by adding the
	 * locations of the component and each of its parents. Unlike Component.getLocationOnScreen,
	 * this also works for a component that is not showing.
	 */
	public static Point getLocationOnScreen(Component comp) {
		Point location = new Point(0, 0);
		for (Component comp_i = comp; comp_i != null; comp_i = comp_i.getParent()) {
			location.translate(comp_i.getX(), comp_i.getY());
		}
		return location;
	}
}
