/*
 * Pairs an IndexedItem's event number with a Payload.
 */
package unnamed;

public final class IndexedPayload extends IndexedItem {
    public final Payload payload;

    public IndexedPayload(int event, Payload payload) {
        super(event);
        this.payload = payload;
    }
}
