/*
 * Holds a player's print-job count and an optional bookmarked block position with its dimension,
 * and converts them to and from an NBT compound. The position is saved as a three-int list, and
 * the dimension is saved only together with a position.
 */
package com.quatelix.dragon.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player persistent tech data: the print-job charge count and the
 * recorder-A bookmark with its dimension.
 */
public class PlayerTechData implements INBTSerializable<CompoundTag> {
    /** Number of one-shot print-job charges. */
    public int printJobs;

    /** Recorder bookmark A and the dimension it was set in. */
    public @Nullable BlockPos recorderA;
    public @Nullable ResourceLocation recorderDimension;

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("PrintJobs", printJobs);
        // Without a bookmark, neither key is written, so a dimension set without a position is not
        // saved.
        if (recorderA != null) {
            ListTag pos = new ListTag();
            pos.add(IntTag.valueOf(recorderA.getX()));
            pos.add(IntTag.valueOf(recorderA.getY()));
            pos.add(IntTag.valueOf(recorderA.getZ()));
            tag.put("RecorderA", pos);
            if (recorderDimension != null)
                tag.putString("RecorderDim", recorderDimension.toString());
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // A missing key reads as 0, so an empty tag loads as zero charges.
        printJobs = tag.getInt("PrintJobs");
        // Both fields are cleared first so that a reused instance keeps no stale bookmark when the
        // tag lacks one.
        recorderA = null;
        recorderDimension = null;

        if (tag.contains("RecorderA", Tag.TAG_LIST)) {
            ListTag pos = tag.getList("RecorderA", Tag.TAG_INT);
            // A list of any other length leaves the position null.
            if (pos.size() == 3)
                recorderA = new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2));
        }

        if (tag.contains("RecorderDim", Tag.TAG_STRING)) {
            // tryParse yields null for a malformed string instead of throwing.
            recorderDimension = ResourceLocation.tryParse(tag.getString("RecorderDim"));
        }
    }
}
