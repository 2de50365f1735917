/*
 * Client entry point that loads GlowConfig first, since the state-sync hooks registered afterwards
 * read it, then initializes the shape, state-sync, landing-flash and command helpers in that
 * order.
 */
package com.fentatec.client;

import com.fentatec.client.render.LandingFlashTracker;
import com.fentatec.client.render.SlickElytraShape;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ElytraGlowClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        GlowConfig.load();
        SlickElytraShape.initialize();
        ClientVisualStateManager.initialize();
        LandingFlashTracker.initialize();
        ElytraLuminaCommands.initialize();
    }
}
