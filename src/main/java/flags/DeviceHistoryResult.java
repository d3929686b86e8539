package flags;

public class DeviceHistoryResult implements ChatEvent {

    private final boolean changed;

    public DeviceHistoryResult(boolean changed) {
        this.changed = changed;
    }

    @Override
    public boolean isChanged() {
        return changed;
    }
}
