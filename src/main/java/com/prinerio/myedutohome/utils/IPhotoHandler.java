/*
 * Turns a slice of a byte array, given by offset and length, into a Bitmap or a String.
 */
package com.prinerio.myedutohome.utils;

import android.graphics.Bitmap;

public interface IPhotoHandler {
	
	public Bitmap getPhoto(byte[] rawData, int offset, int length);
	

	public String getHandledPhoto(byte[] rawData, int offset, int length);
	
}
