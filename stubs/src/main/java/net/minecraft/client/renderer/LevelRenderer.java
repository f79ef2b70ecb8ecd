// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.LevelRenderer: draws no world; carries Voxy's render system.
package net.minecraft.client.renderer;

import me.cortex.voxy.client.core.IGetVoxyRenderSystem;
import me.cortex.voxy.client.core.VoxyRenderSystem;

public class LevelRenderer implements IGetVoxyRenderSystem {
    private VoxyRenderSystem voxy;

    @Override public VoxyRenderSystem getVoxyRenderSystem() { return voxy; }

    @Override public void createRenderer() { voxy = new VoxyRenderSystem(); }

    @Override public void shutdownRenderer() { voxy = null; }
}
