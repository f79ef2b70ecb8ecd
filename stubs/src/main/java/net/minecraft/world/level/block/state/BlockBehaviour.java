// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.state.BlockBehaviour.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        float strength;
        boolean replaceable;
        boolean air;

        public static Properties of() { return new Properties(); }

        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        /**
         * Records nothing, unlike Minecraft, where it stops the block from occluding its
         * neighbours.
         */
        public Properties noOcclusion() { return this; }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties air() {
            air = true;
            return replaceable();
        }
    }
}
