/*
 * Immutable record holding one radar contact's id, offsets, distance, velocity, name and datalink
 * flag.
 */
package com.quatelix.dragon.flywar.combat;

import java.util.UUID;

public record RadarContact(UUID id, double dx, double dy, double dz, double distance,
                           double vx, double vy, double vz, String name, boolean fromDatalink) {
}
