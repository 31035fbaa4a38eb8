/* Stand-in for Ars Zero's GravitySuppressionAttachment: per-entity record that gravity is suppressed and what it was before. */
package com.github.ars_zero.common.attachment;

public class GravitySuppressionAttachment {
    private boolean active;
    private boolean wasNoGravity;

    public boolean isActive() { return active; }

    public boolean wasNoGravity() { return wasNoGravity; }

    public void activate(boolean wasNoGravity) {
        this.active = true;
        this.wasNoGravity = wasNoGravity;
    }
}
