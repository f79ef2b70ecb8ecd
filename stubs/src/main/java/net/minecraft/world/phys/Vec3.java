// Stand-in for Minecraft 1.21.1 net.minecraft.world.phys.Vec3.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The game's look vector for a pitch and yaw in degrees. */
    public static Vec3 directionFromRotation(float pitch, float yaw) {
        // Uses exact Math trigonometry, while Minecraft uses Mth's float sine table, so results
        // can differ slightly.
        double f = Math.cos(-yaw * (Math.PI / 180.0) - Math.PI);
        double f1 = Math.sin(-yaw * (Math.PI / 180.0) - Math.PI);
        double f2 = -Math.cos(-pitch * (Math.PI / 180.0));
        double f3 = Math.sin(-pitch * (Math.PI / 180.0));
        return new Vec3(f1 * f2, f3, f * f2);
    }

    public Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }

    public Vec3 subtract(Vec3 o) { return new Vec3(x - o.x, y - o.y, z - o.z); }

    public Vec3 subtract(double dx, double dy, double dz) { return new Vec3(x - dx, y - dy, z - dz); }

    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }

    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }

    public Vec3 cross(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }

    public double lengthSqr() { return x * x + y * y + z * z; }

    public double length() { return Math.sqrt(lengthSqr()); }

    public Vec3 normalize() {
        double len = length();
        return len < 1.0E-4 ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    public double distanceToSqr(Vec3 o) { return subtract(o).lengthSqr(); }

    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

    /**
     * Compares with ==, so 0.0 equals -0.0 and NaN never equals itself; Minecraft compares each
     * coordinate with Double.compare.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z; }

    @Override public int hashCode() { return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z); }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
