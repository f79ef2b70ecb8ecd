// Stand-in for Minecraft 1.21.1 net.minecraft.client.Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    /**
     * A list here, while the game's Options holds an array.
     */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> fov() { return fov; }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { this.cameraType = type; }
}
