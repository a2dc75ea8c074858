/*
 * Holds three ArrayList<String> values, home, application and exchange. Each is stored and
 * returned by reference through its setter and getter.
 */
package com.prinerio.myedutohome.model;

import java.util.ArrayList;

public class MenuModle {
    /**
     * Each list stays null until its setter runs, so callers must check for null before iterating.
     */
    private ArrayList<String> home;
    private ArrayList<String> application;
    private ArrayList<String> exchange;

    public ArrayList<String> getApplication() {
        return application;
    }

    public void setApplication(ArrayList<String> application) {
        this.application = application;
    }


    public ArrayList<String> getHome() {
        return home;
    }

    public void setHome(ArrayList<String> home) {
        this.home = home;
    }

    public ArrayList<String> getExchange() {
        return exchange;
    }

    public void setExchange(ArrayList<String> exchange) {
        this.exchange = exchange;
    }
}
