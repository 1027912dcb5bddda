/*
 * Plain holder for a stored card's id, number and type as strings.
 */
package com.nornefen.passenger.models;

public class CardData {
    public String id;
    public String card_number;
    public String type;

    public CardData(String id, String card_number, String type){
        this.id = id;
        this.card_number = card_number;
        this.type = type;
    }
    /**
     * Leaves all three fields null until the setters fill them.
     */
    public CardData(){}

    public String getId(){
        return id;
    }
    public String getCard_number(){
        return card_number;
    }
    public String getType(){
        return type;
    }
    public void setId(String id){
        this.id = id;
    }

    public void setCard_number(String card_number){
        this.card_number = card_number;
    }

    public void setType(String type){
        this.type = type;
    }
    /**
     * Only the id is returned, so anything that renders this object as text shows the id, not the
     * card number.
     */
    @Override
    public String toString() {
        return this.id;
    }
}
