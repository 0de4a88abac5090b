package me.activated.core.managers.help;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One page of the help command: its number and its lines.
 */
@Getter
@AllArgsConstructor
public class HelpPage {

    private final int page;
    private final List<String> messages;
}
