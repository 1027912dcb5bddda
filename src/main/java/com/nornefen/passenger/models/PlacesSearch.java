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
    public void setId(String c){
        this.id = c;
    }
    public void setName(String c){
        this.name = c;
    }
    public void setAddress(String c){
        this.address = c;
    }
    public void setLatitude(String c){
        this.latitude = c;
    }
    public void setLongitude(String c){
        this.longitude = c;
    }
    public void setCreated(String c){
        this.created = c;
    }
    public void setStatus(String c){
        this.status = c;
    }

    @Override
    public String toString() {
        // Default string display of a place is its id.
        return this.id;
    }
}
