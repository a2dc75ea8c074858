/*
 * Holds one integer, hasNew, read and written through a plain getter and setter.
 */
package com.prinerio.myedutohome.model;

public class CheckNewCircleMessage {
   private int hasNew;

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }
}
