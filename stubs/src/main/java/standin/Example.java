// The example session in the stand-in host: one pilot with a radar module finds and locks a bandit.
package standin;

import com.quatelix.dragon.flywar.client.FWClientHooks;
import com.quatelix.dragon.flywar.registry.FWItems;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        Host host = Host.start();
        ServerPlayer pilot = host.join("Pilot");
        ServerPlayer bandit = host.join("Bandit");
        bandit.setPos(0.5, 64.0, 60.5);                 // straight ahead (yaw 0 looks south, +z)
        pilot.getInventory().add(new ItemStack(FWItems.RADAR_MODULE.get()));

        host.press("key.flywar.toggle_radar");
        host.tick(40);

        System.out.println("radar on: " + FWClientHooks.enabled + ", contacts: " + FWClientHooks.contacts.size()
                + ", lock: " + FWClientHooks.lockState);
        System.out.println("the pilot read: " + Minecraft.getInstance().gui.messages);
        System.out.println("the pilot heard: " + Minecraft.getInstance().getSoundManager().played);
        Path png = Path.of(args.length > 0 ? args[0] : "target/hud.png");
        host.screenshot(png);
        System.out.println("HUD picture: " + png.toAbsolutePath());
        System.exit(0);
    }
}
