// Stand-in for Voxy me.cortex.voxy.client.config.VoxyConfig (reached by reflection).
package me.cortex.voxy.client.config;

public class VoxyConfig {
    public static final VoxyConfig CONFIG = new VoxyConfig();
    public boolean enabled = true;
    public boolean enableRendering = false;
    public int sectionRenderDistance = 16;
    public int saves;

    /**
     * Only counts calls here, where Voxy's save writes its config file.
     */
    public void save() { saves++; }
}
