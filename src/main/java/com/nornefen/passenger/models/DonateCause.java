/*
 * Holds one donation cause as eight string fields filled by the constructor and exposed through
 * getters and setters; no field is validated or converted.
 */
package com.nornefen.passenger.models;

public class DonateCause {
    public String id;
    public String name;
    public String description;
    public String ngo;
    public String currency;
    /**
     * Funding amounts are strings, so arithmetic or progress ratios need parsing first, and an
     * unparseable value throws NumberFormatException at that point.
     */
    public String funding_goal;
    public String funding_received;
    /**
     * As a string, sort_order compares lexically: "10" sorts before "9" unless parsed to a number.
     */
    public String sort_order;

    /**
     * Eight positional String parameters in the order id, name, description, ngo, currency, goal,
     * received, sort order; swapped values still compile, so every call must keep this order.
     */
    public DonateCause(String id, String name, String description, String ngo, String currency, String funding_goal,
                       String funding_received, String sort_order){
        this.id = id;
        this.name = name;
        this.description = description;
        this.ngo = ngo;
        this.currency = currency;
        this.funding_goal = funding_goal;
        this.funding_received = funding_received;
        this.sort_order = sort_order;
    }
    public String getId(){
        return id;
    }
    public String getName(){
        return name;
    }
    public String getDescription(){
        return description;
    }
    public String getNgo(){
        return ngo;
    }
    public String getCurrency() {
        return currency;
    }

    public String getFunding_goal() {
        return funding_goal;
    }

    public String getFunding_received() {
        return funding_received;
    }
    public String getSort_order() {
        return sort_order;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNgo(String ngo) {
        this.ngo = ngo;
    }

    public void setCurrency(String currency){
        this.currency = currency;
    }

    public void setFunding_goal(String funding_goal){
        this.funding_goal = funding_goal;
    }

    public void setFunding_received(String funding_received){
        this.funding_received = funding_received;
    }

    public void setSort_order(String sort_order){
        this.sort_order = sort_order;
    }

    /**
     * Text form is the id, so a list showing these objects by toString displays ids rather than
     * names.
     */
    @Override
    public String toString() {
        return this.id;
    }
}
