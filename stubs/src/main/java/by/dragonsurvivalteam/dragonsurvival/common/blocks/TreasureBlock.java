// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.common.blocks.TreasureBlock: a treasure pile dragons rest on.
package by.dragonsurvivalteam.dragonsurvival.common.blocks;

import net.minecraft.world.level.block.Block;

public class TreasureBlock extends Block {
    public TreasureBlock(int effectColor, Properties properties, String treasureId) {
        super(properties);
    }
}
