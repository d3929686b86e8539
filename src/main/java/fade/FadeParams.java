package fade;

/**
 * Shape of a volume fade: its duration, the x range the sigmoid is sampled over, and the sigmoid's
 * steepness.
 */
public class FadeParams {

    private final float duration;
    private final double range;
    private final double steepness;

    public FadeParams(float duration, double range, double steepness) {
        this.duration = duration;
        this.range = range;
        this.steepness = steepness;
    }

    public float getDuration() {
        return duration;
    }

    public double getRange() {
        return range;
    }

    public double getSteepness() {
        return steepness;
    }
}
