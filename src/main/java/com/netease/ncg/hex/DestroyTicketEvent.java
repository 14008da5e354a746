/*
 * Event carrying the name destroy_ticket and no other data.
 */
package com.netease.ncg.hex;

public class DestroyTicketEvent extends BaseEvent {

    public DestroyTicketEvent() {
        super("destroy_ticket");
    }
}
