package me.activated.core.data.grant;

/**
 * Where a grant made through the menus stands: choosing the server, then the duration (typed in
 * chat when custom), then the reason (typed in chat), then the confirmation menu.
 */
public enum GrantProcedureState {

    SERVER,
    DURATION,
    REASON,
    CONFIRM
}
