/*
 * Holds one accepted trip's details in 26 public String fields covering the trip, passenger,
 * driver, origin, destination, fare and status. Values go in through the 26-argument constructor,
 * through the setters, or by writing the public fields directly. They are read back the same ways,
 * and no method copies or checks them. Implementing Serializable lets whole instances be written
 * out and read back, and toString reduces an instance to its trip id.
 */
package com.nornefen.passenger.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or renaming a field changes that value, and bytes written with the old shape then fail
 * to deserialize.
 */
public class TripAccepted implements Serializable {
    /**
     * Every field is a String, including coordinates, distances, fare, dates and the finished
     * flag. Callers must parse these values and handle null, empty or malformed text themselves,
     * because nothing here validates a value.
     */
    public String trip_id;
    public String driver_start_longitude;
    public String driver_id;
    public String passenger_last_name;
    public String passenger_id;
    public String passenger_email;
    public String origin_address;
    public String driver_avatar;
    public String driver_eta;
    public String origin_gps_lat;
    public String distance_to_travel;
    public String dest_address;
    public String passenger_phone_number;
    public String dest_gps_lat;
    public String decided_fare;
    public String origin_ps_lon;
    public String last_updated;
    public String dest_gps_lon;
    public String driver_phone;
    public String driver_name;
    public String trip_status_id;
    public String driver_start_latitude;
    public String request_date;
    public String driver_to_pickup_distance;
    public String city_id;
    /**
     * finished is text rather than a boolean, so any test on it has to compare its exact string
     * content.
     */
    public String finished;

    /**
     * Leaves all 26 fields null. Any getter called before its matching setter or field write
     * returns null.
     */
    public TripAccepted() {

    }

    /**
     * All 26 parameters are Strings taken by position, so the compiler cannot catch two swapped
     * arguments. For example, passing dest_gps_lon where dest_gps_lat belongs builds an object
     * whose destination coordinates are silently reversed. The parameter order matches the field
     * declaration order, which lets a call site be checked against the field list.
     */
    public TripAccepted(String trip_id, String driver_start_longitude, String driver_id, String passenger_last_name, String passenger_id,
                        String passenger_email, String origin_address, String driver_avatar, String driver_eta, String origin_gps_lat,
                        String distance_to_travel, String dest_address, String passenger_phone_number, String dest_gps_lat,
                        String decided_fare, String origin_ps_lon, String last_updated, String dest_gps_lon, String driver_phone,
                        String driver_name, String trip_status_id, String driver_start_latitude, String request_date,
                        String driver_to_pickup_distance, String city_id, String finished) {
        // References are stored exactly as given, with no trim or null check, so a null argument
        // leaves that field null.
        this.trip_id = trip_id;
        this.driver_start_longitude = driver_start_longitude;
        this.driver_id = driver_id;
        this.passenger_last_name = passenger_last_name;
        this.passenger_id = passenger_id;
        this.passenger_email = passenger_email;
        this.origin_address = origin_address;
        this.driver_avatar = driver_avatar;
        this.driver_eta = driver_eta;
        this.origin_gps_lat = origin_gps_lat;
        this.distance_to_travel = distance_to_travel;
        this.dest_address = dest_address;
        this.passenger_phone_number = passenger_phone_number;
        this.dest_gps_lat = dest_gps_lat;
        this.decided_fare = decided_fare;
        this.origin_ps_lon = origin_ps_lon;
        this.last_updated = last_updated;
        this.dest_gps_lon = dest_gps_lon;
        this.driver_phone = driver_phone;
        this.driver_name = driver_name;
        this.trip_status_id = trip_status_id;
        this.driver_start_latitude = driver_start_latitude;
        this.request_date = request_date;
        this.driver_to_pickup_distance = driver_to_pickup_distance;
        this.city_id = city_id;
        this.finished = finished;
    }

    /**
     * Getters return the stored reference unchanged and are interchangeable with reading the
     * public field directly. A value written through a setter or straight to a field is seen by
     * both paths.
     */
    public String getTrip_id() {
        return trip_id;
    }

    public String getDriver_start_longitude() {
        return driver_start_longitude;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getPassenger_last_name() {
        return passenger_last_name;
    }

    public String getPassenger_id() {
        return passenger_id;
    }

    public String getPassenger_email() {
        return passenger_email;
    }

    public String getOrigin_address() {
        return origin_address;
    }

    public String getDriver_avatar() {
        return driver_avatar;
    }

    public String getDriver_eta() {
        return driver_eta;
    }

    public String getOrigin_gps_lat() {
        return origin_gps_lat;
    }

    public String getDistance_to_travel() {
        return distance_to_travel;
    }

    public String getDest_address() {
        return dest_address;
    }

    public String getPassenger_phone_number() {
        return passenger_phone_number;
    }

    public String getDest_gps_lat() {
        return dest_gps_lat;
    }

    public String getDecided_fare() {
        return decided_fare;
    }

    public String getOrigin_ps_lon() {
        return origin_ps_lon;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public String getDest_gps_lon() {
        return dest_gps_lon;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getTrip_status_id() {
        return trip_status_id;
    }

    public String getDriver_start_latitude() {
        return driver_start_latitude;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getDriver_to_pickup_distance() {
        return driver_to_pickup_distance;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getFinished() {
        return finished;
    }

    /**
     * Setters overwrite one field without any check and without touching the others, so a partly
     * filled object is possible. For instance, after only setTrip_id("42") on a new instance,
     * getDriver_id() still returns null.
     */
    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setDriver_start_longitude(String driver_start_longitude) {
        this.driver_start_longitude = driver_start_longitude;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public void setPassenger_last_name(String passenger_last_name) {
        this.passenger_last_name = passenger_last_name;
    }

    public void setPassenger_id(String passenger_id) {
        this.passenger_id = passenger_id;
    }

    public void setPassenger_email(String passenger_email) {
        this.passenger_email = passenger_email;
    }

    public void setOrigin_address(String origin_address) {
        this.origin_address = origin_address;
    }

    public void setDriver_avatar(String driver_avatar) {
        this.driver_avatar = driver_avatar;
    }

    public void setDriver_eta(String driver_eta) {
        this.driver_eta = driver_eta;
    }

    public void setOrigin_gps_lat(String origin_gps_lat) {
        this.origin_gps_lat = origin_gps_lat;
    }

    public void setDistance_to_travel(String distance_to_travel) {
        this.distance_to_travel = distance_to_travel;
    }

    public void setDest_address(String dest_address) {
        this.dest_address = dest_address;
    }

    public void setPassenger_phone_number(String passenger_phone_number) {
        this.passenger_phone_number = passenger_phone_number;
    }

    public void setDest_gps_lat(String dest_gps_lat) {
        this.dest_gps_lat = dest_gps_lat;
    }

    public void setDecided_fare(String decided_fare) {
        this.decided_fare = decided_fare;
    }

    public void setOrigin_ps_lon(String origin_ps_lon) {
        this.origin_ps_lon = origin_ps_lon;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public void setDest_gps_lon(String dest_gps_lon) {
        this.dest_gps_lon = dest_gps_lon;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setTrip_status_id(String trip_status_id) {
        this.trip_status_id = trip_status_id;
    }

    public void setDriver_start_latitude(String driver_start_latitude) {
        this.driver_start_latitude = driver_start_latitude;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public void setDriver_to_pickup_distance(String driver_to_pickup_distance) {
        this.driver_to_pickup_distance = driver_to_pickup_distance;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    /**
     * Equals and hashCode are inherited from Object, so two instances with the same trip_id print
     * alike but are still unequal, and collections treat them as distinct.
     */
    @Override
    public String toString() {
        // Only trip_id is returned, so anything that prints or displays an instance shows just the
        // id. When trip_id is unset this method returns null itself, which string concatenation
        // turns into the text null.
        return this.trip_id ;
    }
}
