/*
 * Carries one trip history entry as 27 String fields whose names match the trips table columns
 * filled by SaveModels.saveTripHistory, covering the passenger, route, fare, status, payment and
 * assigned driver and vehicle. Values are kept exactly as received with no parsing, so
 * coordinates, fare and distance stay text until a caller converts them. Being Serializable, an
 * instance can travel as a Serializable extra in an Intent or Bundle between screens.
 */
package com.nornefen.passenger.models;

import java.io.Serializable;

public class Trip implements Serializable {
    /**
     * Key used by SaveModels to choose between insert and update, and the value toString returns.
     */
    public String trip_id;
    /**
     * In saved rows city_id is taken from the passenger record, not the trip.
     */
    public String city_id;
    /**
     * Passenger name fields, read from the Passenger object of each history element.
     */
    public String last_name;
    public String first_name;
    /**
     * Filled from the JSON key phone_number when rows come from saveTripHistory.
     */
    public String phone;
    public String email;
    /**
     * The passenger's created value, not the trip's request time, which is request_date.
     */
    public String created;
    /**
     * Coordinates are decimal text; build a LatLng only after Double.parseDouble, which throws
     * NumberFormatException on an empty or malformed value.
     */
    public String origin_gps_lat;
    public String origin_gps_lon;
    public String dest_gps_lat;
    public String dest_gps_lon;
    /**
     * Address text as given in the JSON, kept separate from the coordinates and not derived from
     * them here.
     */
    public String origin_address;
    public String dest_address;
    /**
     * Fare and distance are unparsed strings with no unit or currency attached in this class.
     */
    public String decided_fare;
    public String request_date;
    public String distance_to_travel;
    /**
     * A URL string kept as received; nothing here opens or checks it.
     */
    public String trip_listen_url;
    /**
     * payment_instrument_id is the reference from the Trip object; payment_instrument below is the
     * instrument's display name.
     */
    public String payment_instrument_id;
    /**
     * Status name text from the TripStatus JSON object, not a code, so comparisons must match its
     * exact spelling.
     */
    public String trip_status;
    public String payment_instrument;
    /**
     * Driver fields come from the Driver object; driver_photo may be an empty string when the JSON
     * omitted it.
     */
    public String driver_id;
    public String driver_display_name;
    public String driver_first_name;
    public String driver_last_name;
    public String driver_photo;
    /**
     * Licence plate is required in saved rows, while vehicle_model falls back to an empty string.
     */
    public String vehicle_licence_plate;
    public String vehicle_model;

    /**
     * 27 positional Strings in field declaration order; since all share one type, a swapped
     * argument compiles and silently lands in the wrong field.
     */
    public Trip(String trip_id, String city_id, String last_name, String first_name,
                String phone, String email, String created, String origin_gps_lat,
                String origin_gps_lon, String dest_gps_lat, String dest_gps_lon, String origin_address,
                String dest_address, String decided_fare, String request_date, String distance_to_travel,
                String trip_listen_url, String payment_instrument_id, String trip_status, String payment_instrument,
                String driver_id,String driver_display_name, String driver_first_name, String driver_last_name,
                String driver_photo, String vehicle_licence_plate, String vehicle_model){
        this.trip_id = trip_id;
        this.city_id = city_id;
        this.last_name = last_name;
        this.first_name = first_name;
        this.phone = phone;
        this.email = email;
        this.created = created;
        this.origin_gps_lat = origin_gps_lat;
        this.origin_gps_lon = origin_gps_lon;
        this.dest_gps_lat = dest_gps_lat;
        this.dest_gps_lon = dest_gps_lon;
        this.origin_address = origin_address;
        this.dest_address = dest_address;
        this.decided_fare = decided_fare;
        this.request_date = request_date;
        this.distance_to_travel = distance_to_travel;
        this.trip_listen_url = trip_listen_url;
        this.payment_instrument_id = payment_instrument_id;
        this.trip_status = trip_status;
        this.payment_instrument = payment_instrument;
        this.driver_id = driver_id;
        this.driver_display_name = driver_display_name;
        this.driver_first_name = driver_first_name;
        this.driver_last_name = driver_last_name;
        this.driver_photo = driver_photo;
        this.vehicle_licence_plate = vehicle_licence_plate;
        this.vehicle_model = vehicle_model;
    }
    /**
     * Getters return the stored strings directly, including null for fields never set.
     */
    public String getTrip_id() {
        return trip_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCreated() {
        return created;
    }

    public String getOrigin_gps_lat() {
        return origin_gps_lat;
    }

    public String getOrigin_gps_lon() {
        return origin_gps_lon;
    }

    public String getDest_gps_lat() {
        return dest_gps_lat;
    }

    public String getDest_gps_lon() {
        return dest_gps_lon;
    }

    public String getOrigin_address() {
        return origin_address;
    }

    public String getDest_address() {
        return dest_address;
    }

    public String getDecided_fare() {
        return decided_fare;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getDistance_to_travel() {
        return distance_to_travel;
    }

    public String getTrip_listen_url() {
        return trip_listen_url;
    }

    public String getPayment_instrument_id() {
        return payment_instrument_id;
    }

    public String getTrip_status() {
        return trip_status;
    }

    public String getPayment_instrument() {
        return payment_instrument;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getDriver_display_name() {
        return driver_display_name;
    }

    public String getDriver_first_name() {
        return driver_first_name;
    }

    public String getDriver_last_name() {
        return driver_last_name;
    }

    public String getDriver_photo() {
        return driver_photo;
    }

    public String getVehicle_licence_plate() {
        return vehicle_licence_plate;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }



    /**
     * Setters overwrite a single field with no validation, so an instance built by the constructor
     * can later be patched field by field.
     */
    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email){
        this.email = email;
    }
    public void setCreated(String created){
        this.created = created;
    }
    public void setOrigin_gps_lat(String origin_gps_lat){
        this.origin_gps_lat = origin_gps_lat;
    }
    public void setOrigin_gps_lon(String origin_gps_lon){
        this.origin_gps_lon = origin_gps_lon;
    }
    public void setDest_gps_lat(String dest_gps_lat){
        this.dest_gps_lat = dest_gps_lat;
    }
    public void setDest_gps_lon(String dest_gps_lon){
        this.dest_gps_lon = dest_gps_lon;
    }
    public void setOrigin_address(String origin_address){
        this.origin_address = origin_address;
    }
    public void setDest_address(String dest_address){
        this.dest_address = dest_address;
    }
    public void setDecided_fare(String decided_fare){
        this.decided_fare = decided_fare;
    }
    public void setRequest_date(String request_date){
        this.request_date = request_date;
    }
    public void setDistance_to_travel(String distance_to_travel){
        this.distance_to_travel = distance_to_travel;
    }
    public void setTrip_listen_url(String trip_listen_url){
        this.trip_listen_url = trip_listen_url;
    }
    public void setPayment_instrument_id(String payment_instrument_id){
        this.payment_instrument_id = payment_instrument_id;
    }
    public void setTrip_status(String trip_status){
        this.trip_status = trip_status;
    }
    public void setPayment_instrument(String payment_instrument){
        this.payment_instrument = payment_instrument;
    }
    public void setDriver_id(String driver_id){
        this.driver_id = driver_id;
    }
    public void setDriver_display_name(String driver_display_name){
        this.driver_display_name = driver_display_name;
    }
    public void setDriver_first_name(String driver_first_name){
        this.driver_first_name = driver_first_name;
    }
    public void setDriver_last_name(String driver_last_name){
        this.driver_last_name = driver_last_name;
    }
    public void setDriver_photo(String driver_photo){
        this.driver_photo = driver_photo;
    }
    public void setVehicle_licence_plate(String vehicle_licence_plate){
        this.vehicle_licence_plate = vehicle_licence_plate;
    }
    public void setVehicle_model(String vehicle_model){
        this.vehicle_model = vehicle_model;
    }

    /**
     * Only the trip id is returned, so any text rendering of a Trip, such as a log line, shows the
     * id alone.
     */
    @Override
    public String toString() {
        return this.trip_id;
    }
}
