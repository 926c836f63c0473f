package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Menu items, buttons and combo boxes send their action command to ActionDispatcher. */
class ActionDispatcherTest {
    /** A window-like target: package-private handlers, as the toolbar's windows declare them. */
    static class Target {
        final List<String> calls = new ArrayList<>();
        void exec() { calls.add("exec()"); }
        void selectDevice(String arg) { calls.add("selectDevice(" + arg + ")"); }
    }

    private static void fire(ActionDispatcher dispatcher, String command) {
        dispatcher.actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, command));
    }

    @Test
    void plainCommandCallsTheMethodAndNameArgCallsItWithTheArgument() {
        Target target = new Target();
        ActionDispatcher dispatcher = new ActionDispatcher(target);
        fire(dispatcher, "exec");
        fire(dispatcher, "selectDevice-device2");
        // Only the first hyphen splits, so the rest of the command stays in the argument.
        fire(dispatcher, "selectDevice-a-b");
        assertEquals(List.of("exec()", "selectDevice(device2)", "selectDevice(a-b)"), target.calls);
    }

    @Test
    void unknownCommandOrWrongFormCallsNothing() {
        Target target = new Target();
        ActionDispatcher dispatcher = new ActionDispatcher(target);
        fire(dispatcher, "nothing");
        // exec takes no argument and selectDevice needs one.
        fire(dispatcher, "exec-1");
        fire(dispatcher, "selectDevice");
        assertEquals(List.of(), target.calls);
    }
}
