/*
 * Carries a visible flag and an int state; the one-argument constructor sets state to 0 and the
 * two-argument one sets it to -1.
 */
package com.rentenor.ticket.model.event;

/**
 * 可视状态事件
 */
public final class VisibilityEvent {
    public boolean visible;
    public int state;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
        this.state = 0;
    }

    public VisibilityEvent(boolean visible, byte state) {
        this.visible = visible;
        this.state = -1;
    }
}
