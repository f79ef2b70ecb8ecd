// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.ItemStack: an item, a count and damage.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    @Nullable private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public boolean is(Item other) { return getItem() == other; }

    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public int getMaxDamage() { return getItem().getMaxDamage(); }

    public int getDamageValue() { return damage; }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, n);
        copy.damage = damage;
        return copy;
    }

    /** Adds damage; at max damage the stack breaks (is used up). Creative players take none. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The slot goes unused and enchantments play no part; Minecraft also lets Unbreaking
        // cancel damage and tells the entity that the item in that slot broke.
        if (getMaxDamage() <= 0 || entity instanceof Player p && p.getAbilities().instabuild) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    public Component getHoverName() { return getItem().getDescription(); }

    /** The name line, then what the item adds. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Always the item's own name; Minecraft shows a custom name instead when the stack has
        // one.
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    @Override public String toString() { return getCount() + " " + getItem().getDescriptionId(); }
}
