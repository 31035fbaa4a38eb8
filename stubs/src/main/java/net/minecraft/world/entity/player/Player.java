/* Stand-in for Minecraft's Player: a named living entity with abilities (creative mode) and an
 * inventory holding its hand items. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    /** The open menu; the inventory menu when no other screen is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        setYRot(yRot);
    }

    @Override
    public String getScoreboardName() { return gameProfile.getName(); }

    public Abilities getAbilities() { return abilities; }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Creative invulnerability blocks every source here; vanilla still lets sources that
        // bypass invulnerability, such as the void, through.
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    /** Shows a message to the player (chat or action bar); the server player delivers it. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }
}
