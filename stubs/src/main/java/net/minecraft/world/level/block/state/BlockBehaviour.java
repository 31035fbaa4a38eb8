/* Stand-in for Minecraft's BlockBehaviour: block settings (hardness, piston reaction, air). */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        float destroyTime;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean air;

        public static Properties of() { return new Properties(); }

        /**
         * Sets hardness only; Minecraft's one-argument strength also sets blast resistance to that
         * value.
         */
        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }
    }
}
