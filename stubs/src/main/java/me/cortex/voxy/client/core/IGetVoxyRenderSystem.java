// Stand-in for Voxy me.cortex.voxy.client.core.IGetVoxyRenderSystem (mixed into LevelRenderer).
package me.cortex.voxy.client.core;

public interface IGetVoxyRenderSystem {
    VoxyRenderSystem getVoxyRenderSystem();

    void createRenderer();

    void shutdownRenderer();
}
