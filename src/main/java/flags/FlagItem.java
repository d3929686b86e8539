/*
 * A ChatEvent whose isChanged result is simply the flag passed to the constructor.
 */
package flags;

public class FlagItem implements ChatEvent{
    private boolean flagged;

    public FlagItem(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public boolean isChanged() {
        return flagged;
    }
}
