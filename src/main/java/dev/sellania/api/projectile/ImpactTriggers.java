package dev.sellania.api.projectile;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Converts Ars evaluator boundaries into Conflux' trigger contract.
 * Block hits always count; entity hits count under ACTIVATION, or when the hit entity was damaged.
 */
public final class ImpactTriggers
{
    public enum Policy{ENTITY_DAMAGE,ACTIVATION}
    private static final ThreadLocal<Frame> CURRENT=new ThreadLocal<>();

    private static final class Frame
    {
        final Entity expected;
        int depth;
        boolean damaged;
        Frame(Entity expected){this.expected=expected;}
    }

    private ImpactTriggers(){}


    /** Runs the evaluator's native work, then reports one reached impact. */
    public static boolean resolve(HitResult hit, Policy policy, Runnable nativeImpact)
    {Objects.requireNonNull(hit);Objects.requireNonNull(policy);Objects.requireNonNull(nativeImpact);
        var previous=CURRENT.get();var frame=new Frame(hit instanceof EntityHitResult entity?entity.getEntity():null);
        CURRENT.set(frame);try{nativeImpact.run();}finally{if(previous==null)CURRENT.remove();else CURRENT.set(previous);}
        return hit.getType()!=HitResult.Type.MISS
                && (hit.getType()==HitResult.Type.BLOCK || policy==Policy.ACTIVATION || frame.damaged);}


    /** Runs one damage action and records whether its outermost call damaged the hit entity. */
    public static boolean damage(Entity target, Supplier<Boolean> action)
    {var frame=CURRENT.get();if(frame==null)return action.get();
        var root=frame.depth++==0;
        try{var result=action.get();if(root && result && target==frame.expected)frame.damaged=true;return result;}
        finally{frame.depth--;}}
}
