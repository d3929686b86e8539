/*
 * Holds an item together with a label string, exposed only through getters.
 */
package app.model;

public class ItemLabel {
    public ItemLabel(Item item, String label) {
        this.item = item;
        this.label = label;
    }

    public Item getItem() {
        return item;
    }

    public String getLabel() {
        return label;
    }

    private Item item;
    private String label;
}
