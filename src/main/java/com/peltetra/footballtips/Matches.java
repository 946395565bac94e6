/*
 * Holds one match row read from the server: an id plus country, date, time, home team, away team,
 * tip and score. The constructor sets every field once, and getters only read them back, with no
 * setters.
 */
package com.peltetra.footballtips;

public class Matches {

    private int bc_id;
    private String bc_country;
    private String bc_date;
    private String bc_time;
    private String bc_home;
    private String bc_away;
    private String bc_tips;
    private String bc_score;

    /**
     * Arguments come in the order id, country, date, time, home, away, tips, score. All but the id
     * are strings, so passing them in another order, such as date before country, would swap
     * fields without any error.
     */
    public Matches(int id, String country, String date, String time, String home, String away, String tips, String score){
        bc_id = id;
        bc_country = country;
        bc_date = date;
        bc_time = time;
        bc_home = home;
        bc_away = away;
        bc_tips = tips;
        bc_score = score;
    }

    public int getBc_id(){
        return bc_id;
    }

    public String getBc_country(){
        return bc_country;
    }

    public String getBc_date(){
        return bc_date;
    }

    public String getBc_time(){
        return bc_time;
    }

    public String getBc_home(){
        return bc_home;
    }

    public String getBc_away(){
        return bc_away;
    }

    public String getBc_tips(){
        return bc_tips;
    }

    public String getBc_score(){
        return bc_score;
    }
}
