/*
 * Wraps a replaceable java.awt.Font and keeps its underline setting across changes of family,
 * style or size. Each setter builds a fresh Font, which carries no attributes, so it first reads
 * the underline state and then reapplies it through setUnderlineFontStyle. Underline is stored as
 * the TextAttribute.UNDERLINE integer: 0 (UNDERLINE_ON) counts as on, and -1 or a missing
 * attribute counts as off.
 */
package Style;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public class URIFont {
	
	private Font font;
	
	/**
	 * Each constant carries a family name in the form Font.getFamily reports it.
	 */
	public enum FontFamilies{
		Dialog("Dialog"),
		DejaVuSans("DejaVu Sans"),
		MonoSpaced("Monospaced"),
		Serif("Serif");

		public final String label;

		private FontFamilies(String label) {
		    this.label = label;
		}

		/**
		 * A linear search that returns null when no label matches, so getFontFamily returns null
		 * for any other family.
		 */
		public static FontFamilies valueOfLabel(String label) {
		    for (FontFamilies e : values()) {
		        if (e.label.equals(label)) {
		            return e;
		        }
		    }
		    return null;
		}
	}
	
	/**************CONSTRUCTORS*********************/
	/**
	Creates a URIFont object wrapping the given font
	*/
	public URIFont(Font font){
		this.font = font;
	}
	
	/**
	Creates a copy of the old font object
	*/
	public URIFont(URIFont font){
		// Shares the same Font instance. The setters replace the field rather than change that
		// Font, so the two wrappers still change independently.
		this.font = font.getFont();
	}
	
	/**
	Creates a new font object using the provided settings
	*/
	public URIFont(String fontFamily, int fontStyle, int fontSize, int fontUnderline){
		// fontUnderline is stored as the UNDERLINE value, so 0 gives an underlined font and -1 a
		// plain one, as isUnderlineFontActive reads it back.
		Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
		fontAttributes.put( TextAttribute.UNDERLINE, fontUnderline);
		this.font = new Font(fontFamily, fontStyle, fontSize).deriveFont(fontAttributes);
	}
	
	/*****************GETTERS AND SETTERS*****************/
	public Font getFont(){
		return this.font;
	}
	
	public void setNewFontFamily(String newFontFamily){
		boolean bUnderlineActive = isUnderlineFontActive();
		this.font = new Font(newFontFamily, this.font.getStyle(), this.font.getSize());
		this.setUnderlineFontStyle(bUnderlineActive);
	}
	
	public void setNewFontStyle(int newFontStyle){
		boolean bUnderlineActive = isUnderlineFontActive();
		this.font = new Font(this.font.getFamily(), newFontStyle, this.font.getSize());
		this.setUnderlineFontStyle(bUnderlineActive);
	}
	
	public void setNewFontSize(int newFontSize){
		boolean bUnderlineActive = isUnderlineFontActive();
		this.font = new Font(this.font.getFamily(), this.font.getStyle(), newFontSize);
		this.setUnderlineFontStyle(bUnderlineActive);
	}
	
	public void setUnderlineFontStyle(boolean bUnderline){
		Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
		if(bUnderline){
			fontAttributes.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		else{
			// -1 reads back as off, because only values above -1 count as active.
			fontAttributes.put( TextAttribute.UNDERLINE, -1);
		}
		this.font = this.font.deriveFont(fontAttributes);
	}
	
	public FontFamilies getFontFamily(){
		return FontFamilies.valueOfLabel(this.font.getFamily());
	}
	
	/**
	Check if the given property is active for this font
	*/
	public boolean isFontActive(int fontStyle){
		// Tests style bits as a mask. Style BOLD|ITALIC is 3, and 3 & ITALIC (2) gives 2, so the
		// result is true. Passing PLAIN (0) always gives false.
		return ((this.font.getStyle() & fontStyle) > 0);
	}
	
	public int getUnderlineAttribute(){
		Map<TextAttribute, ?> fontAttributes = this.font.getAttributes();
		Object underlineValue = fontAttributes.get( TextAttribute.UNDERLINE);
		if(underlineValue instanceof Integer){
			return ((Integer) underlineValue).intValue();
		}
		else{
			// A missing attribute or a non-Integer value is reported as -1, meaning no underline.
			return -1;
		}
	}
	
	public boolean isUnderlineFontActive(){
		return (getUnderlineAttribute() > -1);
	}
}
