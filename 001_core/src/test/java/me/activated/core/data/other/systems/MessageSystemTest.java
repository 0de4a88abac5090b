package me.activated.core.data.other.systems;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * /ignore removes a name from the ignore list as written, so a name counts as ignored only as written.
 */
class MessageSystemTest {

    @Test
    void aNameIsIgnoredOnlyAsTheCommandRemovesIt() {
        MessageSystem messages = new MessageSystem();
        messages.getIgnoreList().add("Notch");
        assertTrue(messages.isIgnoring("Notch"));
        assertFalse(messages.isIgnoring("notch"));
        messages.getIgnoreList().remove("Notch");
        assertFalse(messages.isIgnoring("Notch"));
    }
}
