/*
 * Checks module registration in ModuleManager. With ExampleApplication as the application, the
 * agent is already started when a test runs, so its context, the example token and three named
 * modules are in place. The private registerModule, called by reflection, has to return false both
 * for a class name that does not resolve and for InvalidModule, and must leave no instance of the
 * latter.
 */
package com.pelrovo.agent.android;

import com.pelrovo.agent.android.core.AgentModule;
import com.pelrovo.agent.android.core.ModuleManager;
import com.pelrovo.example.ExampleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PelroVoAgentTest {

    @Test
    public void startRegistersAndStartsTheModules() {
        assertNotNull(PelroVoAgent.getContext());
        assertEquals("example-token", PelroVoAgent.agentConfiguration.getApplicationToken());
        // Modules are looked up by their full class name.
        assertNotNull(ModuleManager.getModuleInstance("com.pelrovo.agent.android.module.analysis.PelroVoAnalysis"));
        assertNotNull(ModuleManager.getModuleInstance("com.pelrovo.agent.android.module.health.d"));
        assertNotNull(ModuleManager.getModuleInstance("com.pelrovo.agent.android.module.anr.e"));
    }

    /** A module without an appToken. */
    public static class InvalidModule extends AgentModule {
        @Override
        public void init() {
        }

        @Override
        public void start() {
            // Throwing here makes the test fail if registration ever starts this module.
            throw new AssertionError("an invalid module must not start");
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }
    }

    @Test
    public void aMissingOrInvalidModuleIsNotRegistered() throws Exception {
        // Looked up by its exact parameter types, String and boolean; setAccessible lets the test
        // call it whatever its access.
        Method register = ModuleManager.class.getDeclaredMethod("registerModule", String.class, boolean.class);
        register.setAccessible(true);
        // The class name resolves to no class.
        assertFalse((Boolean) register.invoke(ModuleManager.getInstance(), "com.example.NoSuchModule", true));
        assertFalse((Boolean) register.invoke(ModuleManager.getInstance(), InvalidModule.class.getName(), true));
        // After the refused registration, no instance may be kept under the class name.
        assertNull(ModuleManager.getModuleInstance(InvalidModule.class.getName()));
    }
}
