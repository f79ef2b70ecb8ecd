/*
 * Server-to-client snapshot of one player's radar. It holds the on/off state, range, scan angle,
 * base and effective refresh ticks, an optional lock target, lock state and progress, the selected
 * missile type, the mode and the contact list. The of factories fill it from a RadarData: they
 * turn enums into ordinals and ask RadarManager for the effective refresh interval and the lock
 * progress. The codec writes the fixed header fields, then a presence flag before the UUID, then a
 * counted contact list, and the decoder reads them in the same order. The client handler passes
 * the decoded record to FWClientHooks.onRadarSync on the main thread.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.client.FWClientHooks;
import com.quatelix.dragon.flywar.combat.RadarContact;
import com.quatelix.dragon.flywar.combat.RadarData;
import com.quatelix.dragon.flywar.combat.RadarManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * S→C：同步 {@link RadarData} 给对应玩家。
 *
 * <p>包含：目标列表（dx/dy/dz/distance/vx/vy/vz/名称/是否来自数据链）、锁定状态（lockTarget/lockState/
 * lockProgress）、所选导弹类型、当前雷达参数 + 工作模式。</p>
 *
 * <p>解码时最多读取 512 个目标。lockTarget 为 null 时只写一个 false 标记。</p>
 */
public record RadarSyncPayload(
        boolean enabled,
        double range,
        double scanAngle,
        int baseRefreshTicks,
        int refreshTicks,
        @Nullable UUID lockTarget,
        int lockState,
        int lockProgress,
        int selectedType,
        int mode,
        List<RadarContact> contacts
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RadarSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "radar_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RadarSyncPayload> CODEC =
            StreamCodec.of((buf, p) -> {
                buf.writeBoolean(p.enabled);
                buf.writeDouble(p.range);
                buf.writeDouble(p.scanAngle);
                buf.writeVarInt(p.baseRefreshTicks);
                buf.writeVarInt(p.refreshTicks);
                // This flag tells the decoder whether a 16-byte UUID follows. Without it, the
                // reader could not know whether to consume one.
                buf.writeBoolean(p.lockTarget != null);
                if (p.lockTarget != null) buf.writeUUID(p.lockTarget);
                buf.writeVarInt(p.lockState);
                buf.writeVarInt(p.lockProgress);
                buf.writeVarInt(p.selectedType);
                buf.writeVarInt(p.mode);
                // Each contact costs a 16-byte UUID, seven 8-byte doubles, the name with its
                // length prefix, and one boolean byte. A 10-character ASCII name gives 16 + 56 +
                // 11 + 1 = 84 bytes, so 512 such contacts come to 43,008 bytes.
                buf.writeVarInt(p.contacts.size());
                for (RadarContact c : p.contacts) {
                    buf.writeUUID(c.id());
                    buf.writeDouble(c.dx());
                    buf.writeDouble(c.dy());
                    buf.writeDouble(c.dz());
                    buf.writeDouble(c.distance());
                    buf.writeDouble(c.vx());
                    buf.writeDouble(c.vy());
                    buf.writeDouble(c.vz());
                    buf.writeUtf(c.name(), 64);
                    buf.writeBoolean(c.fromDatalink());
                }
            }, buf -> {
                boolean enabled = buf.readBoolean();
                double range = buf.readDouble();
                double scan = buf.readDouble();
                int base = buf.readVarInt();
                int refresh = buf.readVarInt();
                // Mirrors the presence flag written above; lock stays null when the flag is false.
                UUID lock = buf.readBoolean() ? buf.readUUID() : null;
                int state = buf.readVarInt();
                int prog = buf.readVarInt();
                int sel = buf.readVarInt();
                int mode = buf.readVarInt();
                int n = Math.min(buf.readVarInt(), 512);
                List<RadarContact> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(new RadarContact(
                            buf.readUUID(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readUtf(64), buf.readBoolean()));
                }
                return new RadarSyncPayload(enabled, range, scan, base, refresh,
                        lock, state, prog, sel, mode, list);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** 从 RadarData 构造包，包含其全部目标。 */
    public static RadarSyncPayload of(RadarData data) {
        // List.copyOf takes a snapshot of the live contact list, and it throws
        // NullPointerException if any element is null.
        return of(data, List.copyOf(data.contacts));
    }

    /** 使用给定目标列表构造包。 */
    public static RadarSyncPayload of(RadarData data, List<RadarContact> contacts) {
        // The refresh interval sent here is the value RadarManager derives from data. It travels
        // alongside baseRefreshTicks, so the client receives both.
        int refresh = RadarManager.effectiveRefreshTicks(data);
        // lockState, selectedType and mode are sent as ordinals, so the client must decode them
        // against the same enum order. The contact list is copied again into an unmodifiable list,
        // so the record's list cannot change after it is built.
        return new RadarSyncPayload(
                data.enabled,
                data.range,
                data.scanAngle,
                data.baseRefreshTicks,
                refresh,
                data.lockTarget,
                data.lockState.ordinal(),
                RadarManager.lockProgress(data),
                data.selectedType.ordinal(),
                data.mode.ordinal(),
                List.copyOf(contacts)
        );
    }

    public static void handle(RadarSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> FWClientHooks.onRadarSync(payload));
    }
}
