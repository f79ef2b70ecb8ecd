/*
 * Server-to-client packet carrying a lock-warning stage and a list of threats for the HUD. The
 * codec writes the stage, then a VarInt count, then each threat's fields in a fixed order. The
 * decoder reads them back in that same order, and the handler passes the record to
 * FWClientHooks.onLockWarning on the client's main thread.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.client.FWClientHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S→C：锁定预警阶段与威胁列表，交给客户端 HUD 显示。
 * 解码时最多读取 128 个威胁。
 */
public record LockWarningPayload(int stage, List<Threat> threats) implements CustomPacketPayload {

    /**
     * 单个威胁。bearing 与 speed 在传输中按 float 编码。
     */
    public record Threat(int alert, double bearing, double distance, double speed, String name,
                         boolean translatable) {}

    public static final CustomPacketPayload.Type<LockWarningPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "lock_warning"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LockWarningPayload> CODEC =
            StreamCodec.of((buf, p) -> {
                buf.writeVarInt(p.stage);
                buf.writeVarInt(p.threats.size());
                for (Threat t : p.threats) {
                    buf.writeVarInt(t.alert);
                    // Narrowing to float keeps about seven significant digits, so a bearing of
                    // 123.456789 arrives as roughly 123.45679. Distance stays a full double.
                    buf.writeFloat((float) t.bearing);
                    buf.writeDouble(t.distance);
                    buf.writeFloat((float) t.speed);
                    // Names longer than 64 characters cannot be written, and the decoder applies
                    // the same limit.
                    buf.writeUtf(t.name, 64);
                    buf.writeBoolean(t.translatable);
                }
            }, buf -> {
                int stage = buf.readVarInt();
                int n = Math.min(buf.readVarInt(), 128);
                List<Threat> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    // Java evaluates constructor arguments left to right, so these reads happen in
                    // exactly the write order above. Reordering either side would shift every
                    // field that follows.
                    list.add(new Threat(
                            buf.readVarInt(),
                            buf.readFloat(), buf.readDouble(), buf.readFloat(),
                            buf.readUtf(64), buf.readBoolean()));
                }
                return new LockWarningPayload(stage, list);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(LockWarningPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> FWClientHooks.onLockWarning(payload));
    }
}
