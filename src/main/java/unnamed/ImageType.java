/*
 * Request model that adds one mark string to the fields of BaseModel2.
 */
package unnamed;

/** A task sent under the signed-in user's coins: the task request carries no identity fields. */
public class ImageType extends BaseModel2 {
    private String mark;

    public String getMark() { return mark; }
    public void setMark(String mark) { this.mark = mark; }
}
