/*
 * Central registry and send helpers for the radar and countermeasure packets. register binds each
 * payload type to its codec and handler under one protocol version: seven client-to-server types
 * and six server-to-client types. The static send methods build a payload record and hand it to
 * NeoForge's PacketDistributor, so game code never builds packets itself. The server-side helpers
 * target one ServerPlayer each, while the helpers with no parameters send from the client to the
 * server. Enum values such as the radar mode travel as ordinals, so both sides must share the same
 * enum order.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.combat.RadarContact;
import com.quatelix.dragon.flywar.combat.RadarData;
import com.quatelix.dragon.flywar.combat.RadarMode;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 雷达/对抗网络包注册与便捷发送方法。
 *
 * <pre>
 *   客户端 → 服务端
 *     ToggleRadarPayload       雷达开关
 *     DeployChaffPayload       投放箔条
 *     DeployFlarePayload       投放红外诱饵弹
 *     FireMissilePayload       发射导弹
 *     CycleMissilePayload      切换所选导弹类型
 *     CycleRadarModePayload    切换雷达工作模式
 *     RadarSettingsPayload     雷达参数：扫描角/量程/刷新间隔/模式
 *
 *   服务端 → 客户端
 *     RadarSyncPayload           目标列表 + 锁定状态 + 所选导弹类型 + 雷达参数
 *     LockWarningPayload         锁定预警
 *     OverloadSyncPayload        过载/黑视/失控
 *     CountermeasureSyncPayload  诱饵弹/箔条计数
 *     MissileLaunchPayload       导弹发射通知
 *     MissileEvadedPayload       导弹被规避通知
 * </pre>
 */
public final class FWNetwork {

    /** 协议版本。客户端与服务端版本不匹配时拒绝连接，避免旧版本读错已改动的包结构。 */
    private static final String PROTOCOL = "6";

    private FWNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // All thirteen payloads below are registered through this one registrar, so they share the
        // PROTOCOL version. Changing any codec's field order or types is a reason to raise it.
        PayloadRegistrar r = event.registrar(PROTOCOL);

        // playToServer entries are decoded and handled on the server, and each handler gets the
        // sending player from its context rather than from the payload.
        r.playToServer(ToggleRadarPayload.TYPE, ToggleRadarPayload.CODEC, ToggleRadarPayload::handle);
        r.playToServer(DeployChaffPayload.TYPE, DeployChaffPayload.CODEC, DeployChaffPayload::handle);
        r.playToServer(DeployFlarePayload.TYPE, DeployFlarePayload.CODEC, DeployFlarePayload::handle);
        r.playToServer(FireMissilePayload.TYPE, FireMissilePayload.CODEC, FireMissilePayload::handle);
        r.playToServer(CycleMissilePayload.TYPE, CycleMissilePayload.CODEC, CycleMissilePayload::handle);
        r.playToServer(CycleRadarModePayload.TYPE, CycleRadarModePayload.CODEC, CycleRadarModePayload::handle);
        r.playToServer(RadarSettingsPayload.TYPE, RadarSettingsPayload.CODEC, RadarSettingsPayload::handle);

        // playToClient entries run on the receiving client, and each handler passes the decoded
        // record to FWClientHooks on the client's main thread.
        r.playToClient(RadarSyncPayload.TYPE, RadarSyncPayload.CODEC, RadarSyncPayload::handle);
        r.playToClient(LockWarningPayload.TYPE, LockWarningPayload.CODEC, LockWarningPayload::handle);
        r.playToClient(OverloadSyncPayload.TYPE, OverloadSyncPayload.CODEC, OverloadSyncPayload::handle);
        r.playToClient(CountermeasureSyncPayload.TYPE, CountermeasureSyncPayload.CODEC, CountermeasureSyncPayload::handle);
        r.playToClient(MissileLaunchPayload.TYPE, MissileLaunchPayload.CODEC, MissileLaunchPayload::handle);
        r.playToClient(MissileEvadedPayload.TYPE, MissileEvadedPayload.CODEC, MissileEvadedPayload::handle);
    }

    // ---- 服务端 → 客户端：便捷发送 ----

    /** 推送雷达同步包，使用 data 中的全部目标。 */
    public static void sendRadarSync(ServerPlayer player, RadarData data) {
        // Passes the RadarData's own contact list. RadarSyncPayload.of copies it, so later changes
        // to data.contacts do not alter a packet that is already built.
        sendRadarSync(player, data, data.contacts);
    }

    /** 推送雷达同步包，使用调用方给出的目标列表。 */
    public static void sendRadarSync(ServerPlayer player, RadarData data,
                                     List<RadarContact> contacts) {
        // The contacts argument lets a caller send a filtered subset. The lock state, mode and
        // refresh values are still read from data either way.
        PacketDistributor.sendToPlayer(player, RadarSyncPayload.of(data, contacts));
    }

    public static void sendLockWarning(ServerPlayer player, int stage,
                                       List<LockWarningPayload.Threat> threats) {
        // Each threat name must fit the 64-character limit that LockWarningPayload.CODEC applies
        // when writing.
        PacketDistributor.sendToPlayer(player, new LockWarningPayload(stage, threats));
    }

    public static void sendOverload(ServerPlayer player, double g, double blackout, boolean outOfControl) {
        // The g and blackout values travel as full doubles, so the client sees the exact server
        // values with no float narrowing.
        PacketDistributor.sendToPlayer(player, new OverloadSyncPayload(g, blackout, outOfControl));
    }

    public static void sendCountermeasures(ServerPlayer player, int flares, int chaff) {
        PacketDistributor.sendToPlayer(player, new CountermeasureSyncPayload(flares, chaff));
    }

    /** 通知玩家有导弹发射。 */
    public static void sendMissileLaunch(ServerPlayer player, String missileId, String targetName, int kind) {
        // missileId is written with a 64-character limit and targetName with a 128-character
        // limit, so longer strings cannot be encoded. kind goes as a VarInt.
        PacketDistributor.sendToPlayer(player, new MissileLaunchPayload(missileId, targetName, kind));
    }

    public static void sendMissileEvaded(ServerPlayer player) {
        // Carries no data; the arrival of the packet is the whole message.
        PacketDistributor.sendToPlayer(player, new MissileEvadedPayload());
    }

    // ---- 客户端 → 服务端：便捷发送 ----

    public static void sendToggleRadar() { PacketDistributor.sendToServer(new ToggleRadarPayload()); }
    /**
     * These senders take no parameters and go from the client to the server. The payloads are
     * empty, so the server identifies the player only from the connection.
     */
    public static void sendDeployChaff() { PacketDistributor.sendToServer(new DeployChaffPayload()); }
    public static void sendDeployFlare() { PacketDistributor.sendToServer(new DeployFlarePayload()); }
    public static void sendFire()        { PacketDistributor.sendToServer(new FireMissilePayload()); }
    public static void sendCycle()       { PacketDistributor.sendToServer(new CycleMissilePayload()); }

    /** mode 为 null 时按 SRC 发送。 */
    public static void sendSettings(double scanAngle, double range, int baseRefreshTicks,
                                     RadarMode mode) {
        // The mode travels as its ordinal and is clamped again on the server. A null mode becomes
        // RadarMode.SRC.ordinal().
        PacketDistributor.sendToServer(new RadarSettingsPayload(
                scanAngle, range, baseRefreshTicks,
                mode == null ? RadarMode.SRC.ordinal() : mode.ordinal()));
    }

    /**
     * The request carries no mode, so the server side chooses which mode comes next.
     */
    public static void sendRadarMode() { PacketDistributor.sendToServer(new CycleRadarModePayload()); }
}
