/*
 * Plain holder pairing an image URL string with an integer count.
 */
package com.syteto.classes;

public class ArraySelectedImg {
	
	public String url;
	public int count;
}
