/*
 * Holder for a named rank and three integer values, all set by the constructor.
 */
package co.draretec.model;

public class Rank {
    public String name;
    public int maxVal = -1;
    public int normR = -1;
    public int succR = -1;

    public Rank(String name, int maxVal, int normR, int succR) {
        this.name = name;
        this.maxVal = maxVal;
        this.normR = normR;
        this.succR = succR;
    }
}
