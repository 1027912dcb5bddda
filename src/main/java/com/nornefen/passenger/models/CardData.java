package com.nornefen.passenger.models;

/**
 * Card record kept entirely as strings.
 */
public class CardData {
    public String id;
    public String card_number;
    public String type;

    public CardData(String id, String card_number, String type){
        this.id = id;
        this.card_number = card_number;
        this.type = type;
    }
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
    public void setId(String c){
        this.id = c;
    }

    public void setCard_number(String c){
        this.card_number = c;
    }

    public void setType(String c){
        this.type = c;
    }
    @Override
    public String toString() {
        // Default string display of a card shows its id, not card_number.
        return this.id;
    }
}
