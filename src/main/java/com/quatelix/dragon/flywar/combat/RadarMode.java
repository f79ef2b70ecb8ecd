package com.quatelix.dragon.flywar.combat;

/**
 * Each mode holds a lang suffix, a cone cap in degrees, and multipliers for the refresh period and
 * lock time. Declaration order is the cycle order used by next().
 */
public enum RadarMode {
    SRC("src", 180.0, 1.0, 1.0),
    TWS("tws", 120.0, 0.9, 0.85),
    TRK("trk", 30.0, 0.6, 0.55),
    ACM("acm", 20.0, 0.5, 0.35),
    HMS("hms", 60.0, 0.9, 0.7);

    private final String key;
    private final double angleCapDeg;
    private final double refreshScale;
    private final double acquireScale;

    RadarMode(String key, double angleCapDeg, double refreshScale, double acquireScale) {
        this.key = key;
        this.angleCapDeg = angleCapDeg;
        this.refreshScale = refreshScale;
        this.acquireScale = acquireScale;
    }

    /** Lang-key suffix: {@code screen.flywar.radar.mode.<key>}. */
    public String key() {
        return key;
    }

    /** The mode can narrow the sector but never exceed this cone. */
    public double angleCapDeg() {
        return angleCapDeg;
    }

    /** Multiplier on the refresh interval: TRK/ACM scan tighter and faster. */
    public double refreshScale() {
        return refreshScale;
    }

    /** Multiplier on lock time: ACM acquires far sooner than SRC. */
    public double acquireScale() {
        return acquireScale;
    }

    public RadarMode next() {
        RadarMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Matches the constant name, not the lang key, ignoring case. Null or unknown names fall back
     * to SRC.
     */
    public static RadarMode byName(String name) {
        if (name != null) {
            for (RadarMode mode : values()) {
                if (mode.name().equalsIgnoreCase(name)) return mode;
            }
        }
        return SRC;
    }

    /** The angle the scanner really uses: the slider, capped by the mode and at least one degree. */
    public double effectiveAngleDeg(double scanAngle) {
        return Math.max(1.0, Math.min(scanAngle, angleCapDeg));
    }
}
