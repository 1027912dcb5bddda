/*
 * Holds a country's name, code and short name as strings.
 */
package com.nornefen.passenger.models;

public class CountryInfo {
    public String code;
    public String name;
    public String shortname;

    /**
     * Arguments are taken as name, code, shortname, an order unlike the field declarations, so
     * swapping them compiles but mislabels the country.
     */
    public CountryInfo(String name, String code, String shortname){
        this.name = name;
        this.code = code;
        this.shortname = shortname;
    }
    public String getName(){
        return name;
    }
    public String getCode(){
        return code;
    }

    public String getShortname(){
        return shortname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }
    /**
     * Text form is the short name alone.
     */
    @Override
    public String toString() {
        return this.shortname;
    }
}
