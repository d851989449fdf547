/*
 * Mutable holder for one text element's styling values and its text.
 */
package com.syteto.classes;

public class TextDetails {
	public int gradient = 0, color, shadow_color, style, pattern;
	public float opacity, space;
	public String text;
	public int font_size;
	public String color_status;

	public String tag;
}
