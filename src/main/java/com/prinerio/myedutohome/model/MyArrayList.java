/*
 * Gives an ArrayList of PointBean its own Serializable type name, adding no members.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyArrayList extends ArrayList<PointBean> implements Serializable {
}
