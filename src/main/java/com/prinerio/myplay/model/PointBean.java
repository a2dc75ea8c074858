/*
 * A serializable sample of pen input: a timestamp, two coordinate pairs cX/cY and pX/pY, an int
 * event type, a pen size, and a pen color held both as an int and as a string. The coordinate
 * setters round to two decimal places before storing. Every other setter stores its argument
 * unchanged. MyBinarySearch locates these by getTime, so lists of them are expected to be sorted
 * by time.
 */
package com.prinerio.myplay.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PointBean implements Serializable{

	
	private long time;
	private float cX;
	private float cY;
	private float pX;
	private float pY;
	private int eventType;
	private int penColor;
	private int penSize;
	private String penColorString;

	public long getTime() {
		return time;
	}

	public float getcX() {
		return cX;
	}

	public float getcY() {
		return cY;
	}

	public float getpX() {
		return pX;
	}

	public float getpY() {
		return pY;
	}

	public int getEventType() {
		return eventType;
	}

	public int getPenColor() {
		return penColor;
	}

	public int getPenSize() {
		return penSize;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setcX(float cX) {
		//设置将float类型的值用固定的格式格式化，以保留两位小数点
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)); 
		// Locale.US fixes the decimal separator to a dot so Float.valueOf can parse the text;
		// "#.##" also drops trailing zeros, so 3.14159f becomes "3.14" and 2.5f stays "2.5".
		this.cX = Float.valueOf(df.format(cX));
	}

	public void setcY(float cY) {
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)); 
		this.cY = Float.valueOf(df.format(cY));
	}

	public void setpX(float pX) {
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)); 
		this.pX = Float.valueOf(df.format(pX));
	}

	public void setpY(float pY) {
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)); 
		this.pY = Float.valueOf(df.format(pY));
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
	}

	public void setPenSize(int penSize) {
		this.penSize = penSize;
	}

	public String getPenColorString() {
		return penColorString;
	}

	public void setPenColorString(String penColorString) {
		this.penColorString = penColorString;
	}
}
