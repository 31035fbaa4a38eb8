/* Stand-in for Minecraft's Direction: the six axis directions with their unit steps. */
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int getStepX() { return dx; }

    public int getStepY() { return dy; }

    public int getStepZ() { return dz; }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    /** The direction closest to the given vector. */
    public static Direction getNearest(Vec3 v) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = v.x * d.dx + v.y * d.dy + v.z * d.dz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
}
