/*
 * Holds one place as public string fields, filled either through the full constructor or field by
 * field after the empty one. Coordinates stay text here, so any caller that computes with them,
 * for example through Distance.getDistance, must parse them to doubles first.
 */
package com.nornefen.passenger.models;

/**
 * A chosen place, kept in the placessearches table; every field is a string.
 */
public class PlacesSearch {
    public String id;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String created;
    public String status;
    public String needed;

    /**
     * Arguments are taken in the same order as the fields, with no checks; any of them may be
     * null.
     */
    public PlacesSearch(String id, String name, String address, String latitude, String longitude,
                        String created, String status, String needed){
        this.id = id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.created = created;
        this.status = status;
        this.needed = needed;
    }
    /**
     * Leaves every field null until it is set, so toString also gives null until setId runs.
     */
    public PlacesSearch(){}

    public String getId(){
        return id;
    }
    public String getName(){
        return name;
    }
    public String getAddress(){
        return address;
    }
    public String getLatitude(){
        return latitude;
    }
    public String getLongitude(){
        return longitude;
    }
    public String getCreated(){
        return created;
    }
    public String getStatus(){
        return status;
    }
    public String getNeeded(){
        return needed;
    }
    public void setId(String id){
        this.id = id;
    }
    public void setName(String name){
        this.name = name;
    }
    public void setAddress(String address){
        this.address = address;
    }
    public void setLatitude(String latitude){
        this.latitude = latitude;
    }
    public void setLongitude(String longitude){
        this.longitude = longitude;
    }
    public void setCreated(String created){
        this.created = created;
    }
    public void setStatus(String status){
        this.status = status;
    }

    @Override
    public String toString() {
        // Default string display of a place is its id.
        return this.id;
    }
}
