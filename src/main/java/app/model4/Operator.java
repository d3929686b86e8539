/*
 * Describes an operator by id, name and description, with an image that can be replaced after
 * creation.
 */
package app.model4;

import image.OperatorImage;

public interface Operator {
    String getDescription();

    void setImage(OperatorImage image);

    int getId();

    OperatorImage getImage();

    String getName();
}
