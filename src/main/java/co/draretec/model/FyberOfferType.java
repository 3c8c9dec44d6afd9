/*
 * Holds the id and readable label of a single offer type.
 */
package co.draretec.model;

public class FyberOfferType {
    public int offer_type_id;
    public String readable;
    
    public FyberOfferType(int offer_type_id, String readable) {
        this.offer_type_id = offer_type_id;
        this.readable = readable;
    }
}
