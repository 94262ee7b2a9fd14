/*
 * Counts how many hits happened within a sliding time window, keeping one timestamp per hit in
 * arrival order. Both hit and getLastN_Count first drop timestamps older than the window, so the
 * count always reflects the current time.
 */
package com.elvalio.itelmobiledialer.media.controller.Utils;

import java.util.LinkedList;

public class LastN_HitCounter {
    private final LinkedList<Long> hitNodes;
    private int lastN_duration;

    public LastN_HitCounter(int millis) {
        hitNodes = new LinkedList<>();
        lastN_duration = millis;
    }

    private void deleteOldNodes() {
        long currentTime = System.currentTimeMillis();
        // Timestamps are appended in order, so the oldest is always at the head and trimming can
        // stop at the first one still inside the window. A hit exactly lastN_duration old is kept.
        // With a 3000 ms window, hits at 0 and 1000 are both dropped by a hit at 4500, leaving a
        // count of 1.
        while (hitNodes.size() > 0 && (currentTime - hitNodes.getFirst()) > lastN_duration) {
            hitNodes.removeFirst();
        }
    }

    public void hit() {
        deleteOldNodes();
        hitNodes.addLast(System.currentTimeMillis());
        System.out.print(hitNodes);
    }

    public int getLastN_Count() {
        deleteOldNodes();
        return hitNodes.size();
    }

    /**
     * Demo that hits at random 0.5 to 1 s intervals and pauses an extra 2.5 s after the eleventh
     * hit so that the count drops.
     */
    public static void main(String[] args) throws InterruptedException {
        LastN_HitCounter lastN_hitCounter = new LastN_HitCounter(3000);
        for (int i = 0; i < 100; ) {
            Thread.sleep((long) (500 + Math.random() * 500));
            lastN_hitCounter.hit();
            System.out.println(" " + lastN_hitCounter.getLastN_Count());
            if (++i == 11) {
                Thread.sleep(2500);
            }
        }
    }
}
