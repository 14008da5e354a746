/*
 * Event carrying the name destroy_ticket_tips and no other data.
 */
package com.netease.ncg.hex;

public final class DestroyTicketTipsEvent extends BaseEvent {

    public DestroyTicketTipsEvent() {
        super("destroy_ticket_tips");
    }
}
