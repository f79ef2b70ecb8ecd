/*
 * Client-to-server radar settings request: scan angle and range as doubles, and base refresh ticks
 * and a mode ordinal as VarInts. On the server's main thread the handler ignores senders that are
 * not a ServerPlayer. It turns the ordinal back into a RadarMode and passes all four values to
 * RadarManager.setSettings.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.combat.RadarManager;
import com.quatelix.dragon.flywar.combat.RadarMode;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C→S：雷达参数设置（扫描角 / 量程 / 基础刷新间隔 / 工作模式）。 */
public record RadarSettingsPayload(
        double scanAngle,
        double range,
        int baseRefreshTicks,
        int mode
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RadarSettingsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "radar_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RadarSettingsPayload> CODEC =
            StreamCodec.of((buf, p) -> {
                buf.writeDouble(p.scanAngle);
                buf.writeDouble(p.range);
                buf.writeVarInt(p.baseRefreshTicks);
                buf.writeVarInt(p.mode);
            }, buf -> new RadarSettingsPayload(buf.readDouble(), buf.readDouble(),
                    buf.readVarInt(), buf.readVarInt()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RadarSettingsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) return;
            // 模式序号夹到合法范围内
            RadarMode[] modes = RadarMode.values();
            // For example, -3 gives max(0, min(last, -3)) = 0, which is the first mode, and any
            // value past the end becomes the last mode. So a received ordinal never indexes
            // outside the array.
            RadarMode m = modes[Math.max(0, Math.min(modes.length - 1, payload.mode))];
            // scanAngle, range and baseRefreshTicks are passed on exactly as received.
            RadarManager.setSettings(sp, payload.scanAngle, payload.range, payload.baseRefreshTicks, m);
        });
    }
}
