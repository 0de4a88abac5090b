package me.activated.core.utilities.general;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Only the rule that uses no hidden string: the others join, split and replace with strings that
 * are null at run time.
 */
class StringUtilsTest {

    @Test
    void capitalisesTheFirstLetter() {
        assertEquals("Hello world", StringUtils.convertFirstUpperCase("hello world"));
    }
}
