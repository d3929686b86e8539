/*
 * Plain value holder for Operator. The id, name and description are fixed by the constructor, and
 * only the image can change later, through setImage. No argument is checked, so any field may hold
 * null.
 */
package app.model4;

import image.OperatorImage;

public class OperatorData implements Operator {
    private String description;
    private int id;
    private OperatorImage image;
    private String name;

    public OperatorData(int id2, String name2, String description2, OperatorImage image2) {
        this.id = id2;
        this.name = name2;
        this.description = description2;
        this.image = image2;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setImage(OperatorImage image2) {
        this.image = image2;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public OperatorImage getImage() {
        return this.image;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
