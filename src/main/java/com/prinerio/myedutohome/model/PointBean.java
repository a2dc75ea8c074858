/*
 * Serializable record of one drawn point: a millisecond timestamp, two float coordinate pairs
 * (cX/cY and pX/pY), an event type, a pen colour and a pen size. Each value is set and read
 * separately.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 记录画线过程中的点的实体类
 *
 */
public class PointBean implements Serializable {
	private long cTimeMillis;// 系统时间毫秒值
	private float cX;
	private float cY;
	private float pX;
	private float pY;
    private int eventType;
	private int penColor;
	private int penSize;



    /**
     * The getter and setter for the timestamp are named getcTime and setcTime, while the field
     * they use is cTimeMillis.
     */
    public long getcTime() {
		return cTimeMillis;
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

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setcTime(Long cTime) {
        this.cTimeMillis = cTime;
    }
    public void setcX(float cX) {
        this.cX = cX;
    }
    public void setcY(float cY) {
        this.cY = cY;
    }
    public void setpX(float pX) {
        this.pX = pX;
    }
    public void setpY(float pY) {
        this.pY = pY;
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

}
