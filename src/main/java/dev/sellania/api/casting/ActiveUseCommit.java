/*
 * A one-shot gate: acknowledge runs its commit at most once, only on success and only before
 * close, and once closed, open reports false.
 */
package dev.sellania.api.casting;

public final class ActiveUseCommit {
   private boolean acknowledged;
   private boolean closed;

   public boolean open() {
      return !this.closed;
   }

   public void close() {
      this.closed = true;
   }

   /**
    * A failed acknowledge leaves the gate unused, so a later success can still commit.
    */
   public void acknowledge(boolean success, Runnable commit) {
      if (!this.closed && !this.acknowledged) {
         if (success) {
            this.acknowledged = true;
            commit.run();
         }
      }
   }
}
