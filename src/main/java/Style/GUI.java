/*
 * Holds the shared Swing styling: two public colors, factories for fixed-size spacer components
 * and glue, and preferred sizes for text fields.
 */
package Style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

/**
 * Class containing methods which define the shared style of the GUI 
 *
 */
public class GUI {

	public static Color ICGreen = new Color(118,184,42);
	public static Color ICGray = new Color(157,156,156);
	
	//SPACING BOXES
	private static final int NORMALSPACING = 10;
	private static final int SMALLSPACING = 5;
	private static final int VERYSMALLSPACING = 2;

	public static Component createVerySmallVerticalSpacing(){
		return Box.createRigidArea(new Dimension(0, VERYSMALLSPACING));
	}
	
	public static Component createSmallVerticalSpacing(){
		return Box.createRigidArea(new Dimension(0, SMALLSPACING));
	}
	
	public static Component createVerticalSpacing(){
		return Box.createRigidArea(new Dimension(0, NORMALSPACING));
	}
	
	/**
	 * Glue stretches to take up spare space in a box layout, while the rigid areas keep a fixed
	 * size.
	 */
	public static Component createVerticalGlue(){
		return Box.createVerticalGlue();
	}
	
	public static Component createVerySmallHorizontalSpacing(){
		return Box.createRigidArea(new Dimension(VERYSMALLSPACING, 0));
	}
	
	public static Component createSmallHorizontalSpacing(){
		return Box.createRigidArea(new Dimension(SMALLSPACING,0));
	}
	
	public static Component createHorizontalSpacing(){
		return Box.createRigidArea(new Dimension(NORMALSPACING,0));
	}
	
	public static Component createHorizontalGlue(){
		return Box.createHorizontalGlue();
	}
	
	//BOX DIMENSIONS
	public static Dimension getSizeStringTextField() {
		// 100 wide by 20 high. The integer field below keeps the same height at half the width.
		int stringFieldHeight = 20;
		int stringFieldWidth = 100;
		return new Dimension(stringFieldWidth,stringFieldHeight);
	}
	
	public static Dimension getSizeIntTextField() {
		int stringFieldHeight = 20;
		int stringFieldWidth = 50;
		return new Dimension(stringFieldWidth,stringFieldHeight);
	}
}
