package com.quatelix.dragon.flywar.combat;

import com.quatelix.dragon.flywar.entity.MissileType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Dữ liệu radar của 1 người chơi. */
public final class RadarData {
    public boolean enabled;
    public double range = RadarManager.DEFAULT_RANGE;
    public double scanAngle = RadarManager.DEFAULT_SCAN_ANGLE;
    public int baseRefreshTicks = RadarManager.DEFAULT_REFRESH;
    /** đếm ticks từ lần quét cuối; khởi tạo lớn để quét ngay lần đầu. */
    public int ticksSinceScan = Integer.MAX_VALUE;

    public RadarMode mode = RadarMode.SRC;
    public LockState lockState = LockState.SEARCH;
    public int acquireTimer;
    public int requiredAcquireTicks = RadarManager.MIN_ACQUIRE_TICKS;
    public UUID lockTarget;

    public final List<RadarContact> contacts = new ArrayList<>();
    /**
     * FireHandler replaces this with the first type that still has ammo when the selected type
     * runs out.
     */
    public MissileType selectedType = MissileType.AAM_IR;
    /** cooldown giữa các lần đồng bộ dữ liệu sang client. */
    public int syncCooldown;

    /**
     * Besides dropping the target, this restores the acquire time to its minimum, so the next lock
     * starts from the base delay.
     */
    public void resetLock() {
        lockState = LockState.SEARCH;
        acquireTimer = 0;
        lockTarget = null;
        requiredAcquireTicks = RadarManager.MIN_ACQUIRE_TICKS;
    }
}
