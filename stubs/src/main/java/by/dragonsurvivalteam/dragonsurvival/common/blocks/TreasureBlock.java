// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.common.blocks.TreasureBlock: a treasure pile dragons rest on.
package by.dragonsurvivalteam.dragonsurvival.common.blocks;

import net.minecraft.world.level.block.Block;

public class TreasureBlock extends Block {
    private final int effectColor;
    private final String treasureId;

    public TreasureBlock(int effectColor, Properties properties, String treasureId) {
        super(properties);
        this.effectColor = effectColor;
        this.treasureId = treasureId;
    }

    public int getEffectColor() { return effectColor; }

    public String getTreasureId() { return treasureId; }
}
