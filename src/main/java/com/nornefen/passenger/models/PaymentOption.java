/*
 * Holds one payment option with the same four fields, id, name, payment_instrument_id and
 * payment_info, that SaveModels writes as the paymentoptions table's columns.
 */
package com.nornefen.passenger.models;

public class PaymentOption {
    public String id;
    public String name;
    public String payment_instrument_id;
    public String payment_info;

    public PaymentOption(String id, String name, String payment_instrument_id, String payment_info){
        this.id = id;
        this.name = name;
        this.payment_instrument_id = payment_instrument_id;
        this.payment_info = payment_info;
    }
    /**
     * No-arg form leaves every field null for filling through setters.
     */
    public PaymentOption(){}

    public String getId(){
        return id;
    }
    public String getName(){
        return name;
    }
    public String getPayment_instrument_id() {
        return payment_instrument_id;
    }
    public String getPayment_info() {
        return payment_info;
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayment_instrument_id(String payment_instrument_id){
        this.payment_instrument_id = payment_instrument_id;
    }

    public void setPayment_info(String payment_info){
        this.payment_info = payment_info;
    }


    /**
     * Text form is the id alone, so displaying the object as text shows the id rather than the
     * name.
     */
    @Override
    public String toString() {
        return this.id;
    }
}
