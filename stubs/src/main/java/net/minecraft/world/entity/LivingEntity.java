/* Stand-in for Minecraft's LivingEntity: health, attributes, equipment, damage with vanilla's
 * invulnerability window, death, and the last attacker. */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;
    protected float lastHurt;
    public int deathTime;
    private ItemStack useItem = ItemStack.EMPTY;
    private boolean sleeping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Only max health here; vanilla also supplies armor, movement speed and more, so reading
        // those throws.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // --- attributes and health ---

    public AttributeMap getAttributes() { return attributes; }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }

    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.clamp(health, 0.0F, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    /** True for undead: healing harms them and harming heals them. */
    public boolean isInvertedHealAndHarm() { return getType().is(EntityType.INVERTED_HEALING_AND_HARM); }

    /**
     * Only removal blocks damage here; vanilla also honours the entity's invulnerable flag.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }

    /**
     * Takes health. Within the invulnerability window after a hit only damage above the last hit
     * counts, as in vanilla.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isInvulnerableTo(source) || isDeadOrDying() || amount <= 0) return false;
        // A listener's changed amount is ignored here; NeoForge goes on with the event's modified
        // damage.
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) return false;
        float taken = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            taken = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) lastHurtByMob = attacker;
        // Raw damage comes off health here, with no armor, resistance or absorption reduction as
        // in vanilla.
        setHealth(getHealth() - taken);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Does nothing here; vanilla posts NeoForge's death event, credits the killer and drops loot.
     */
    public void die(DamageSource source) {
    }

    /**
     * The attacker is never forgotten here; vanilla clears it after 100 ticks or once it dies.
     */
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    /** Who gets credit for this entity's death: its last attacker. */
    public LivingEntity getKillCredit() { return lastHurtByMob; }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying() && ++deathTime >= 20 && !isRemoved() && !(this instanceof net.minecraft.world.entity.player.Player))
            remove(RemovalReason.KILLED);
    }

    // --- equipment ---

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS),
                getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    public void startUsingItem(InteractionHand hand) { useItem = getItemInHand(hand); }

    public void stopUsingItem() { useItem = ItemStack.EMPTY; }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public boolean isSleeping() { return sleeping; }

    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }

    @Override
    public boolean isPickable() { return !isRemoved(); }
}
