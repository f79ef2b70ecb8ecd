// Stand-in for Minecraft 1.21.1 net.minecraft.util.Mth.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }

    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    public static float wrapDegrees(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double wrapDegrees(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    public static int floor(double v) { return (int) Math.floor(v); }

    /**
     * Exact Math.atan2 here; the game's Mth.atan2 is a table-based approximation, so results can
     * differ slightly.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
}
