// Stand-in for Voxy me.cortex.voxy.client.core.VoxyRenderSystem.
package me.cortex.voxy.client.core;

public class VoxyRenderSystem {
    private int renderDistance;

    public void setRenderDistance(int distance) { renderDistance = distance; }

    public int getRenderDistance() { return renderDistance; }
}
