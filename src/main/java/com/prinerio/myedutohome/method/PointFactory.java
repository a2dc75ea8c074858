/*
 * Builds PointBean records for pen strokes from touch events. Down events go through the
 * three-argument factory, while moves and ups go through the full one, which also records the
 * previous point and the pen color.
 */
package com.prinerio.myedutohome.method;

import com.prinerio.myedutohome.model.PointBean;

public class PointFactory {
	public static final int EVENT_DOWN = 1;
	public static final int EVENT_MOVING = 2;
	public static final int EVENT_UP = 3;

	/**
	 * Returns null when eventType is EVENT_DOWN, so callers must check the result. Every other
	 * type gets all seven values, including unknown event numbers.
	 */
	public static PointBean createPointBean(Long cTime, float cX, float cY, int eventType, float pX, float pY, int color) {
		PointBean pb = null;
		// 不存储按下事件
		if (eventType !=EVENT_DOWN) {
			pb = new PointBean();
			pb.setcTime(cTime);
			pb.setcX(cX);
			pb.setcY(cY);
			pb.setEventType(eventType);
			pb.setpX(pX);
			pb.setpY(pY);
			pb.setPenColor(color);

		}
		return pb;
	}

	/**
	 * Records a down event with only its time and position; the previous point and color are left
	 * unset on the bean.
	 */
	public static PointBean createPointBean(Long cTime, float cX, float cY) {
		PointBean pb = new PointBean();
		pb.setcTime(cTime);
		pb.setcX(cX);
		pb.setcY(cY);
		pb.setEventType(EVENT_DOWN);
		return pb;
	}

}
