/*
 * Checks that an opened builder window holds components named Library, Canvas, Properties and the
 * root panel name. It finds each one with a depth-first search by component name that starts at
 * the content pane.
 */
package URI_Builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class BuilderWindowTest {

	@Test
	void builderWindowShowsPaletteCanvasAndProperties() throws Exception {
		URI_Builder_view view = BuilderTestSupport.openBuilder();
		BuilderTestSupport.onEdt(() -> {
			assertNotNull(find(view.getContentPane(), "Library"));
			assertNotNull(find(view.getContentPane(), "Canvas"));
			assertNotNull(find(view.getContentPane(), "Properties"));
			assertNotNull(find(view.getContentPane(), URI_Builder_contribution.ROOTPANEL_NAME));
			// Integer division means a Library child count of either 20 or 21 gives 10 and passes.
			assertEquals(10, ((Container) find(view.getContentPane(), "Library")).getComponentCount() / 2);
			// The window is disposed inside the event-thread job, so it is only disposed when
			// every assertion before it holds.
			view.dispose();
		});
	}

	static Component find(Container container, String name) {
		for (Component component_i : container.getComponents()) {
			if (name.equals(component_i.getName())) {
				return component_i;
			}
			// Only JComponent children are searched deeper, so a plain AWT container is matched by
			// its own name but its children are not visited.
			if (component_i instanceof JComponent) {
				Component found = find((Container) component_i, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
