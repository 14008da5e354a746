/*
 * A BaseEvent whose name is fixed to dequeue.
 */
package com.netease.ncg.hex;

public class DequeueRequest extends BaseEvent {
    public DequeueRequest() {
        super("dequeue");
    }
}
