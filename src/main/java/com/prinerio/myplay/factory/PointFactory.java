/*
 * Builds PointBean records for pen events and stamps each with a time, coordinates, event type and
 * pen colour. The seven-argument overload returns null for a down event, so a down point has to
 * come from the four-argument overload.
 */
package com.prinerio.myplay.factory;

import com.prinerio.myplay.model.PointBean;

public class PointFactory {
	
	public static final int EVENT_DOWN = 1;

	public static final int EVENT_MOVING = 2;

	public static final int EVENT_UP = 3;

	//创建点
	public static PointBean createPointBean(long currentTime,float pX,float pY,int type,float cX,float cY,int color){
        PointBean bean = null;
		// A down event yields null here, and callers must null-check the result.
		if(type == EVENT_DOWN){
			bean = null;
		}else{
			 bean = new PointBean();
			bean.setTime(currentTime);
			bean.setcX(pX);
			bean.setcY(pY);
			bean.setEventType(type);
			bean.setpX(cX);
            bean.setpY(cY);
            bean.setPenColor(color);
            // toHexString drops leading zeros and keeps alpha, so 0xFF00FF00 gives "ff00ff00" and
            // 0x000000FF gives "ff".
            String colorStr = Integer.toHexString(color);
            bean.setPenColorString(colorStr);
		}
		
		return bean;
	}

    public static PointBean createPointBean(long currentTime,float pX, float pY,int color){
        PointBean bean = new PointBean();
        bean.setTime(currentTime);
        bean.setcX(pX);
        bean.setcY(pY);
        bean.setEventType(EVENT_DOWN);
        bean.setPenColor(color);
        String colorStr = Integer.toHexString(color);
        bean.setPenColorString(colorStr);

        return bean;
    }

}
