// Stand-in for Create's RedstoneLinkNetworkHandler.
package com.simibubi.create.content.redstone.link;

import java.util.Collection;
import java.util.Iterator;

public class RedstoneLinkNetworkHandler {

    /**
     * Only prunes dead links; Create's version also computes the frequency's power and sends it to
     * receivers.
     */
    public void updateNetworkOf(Collection<IRedstoneLinkable> frequency) {
        for (Iterator<IRedstoneLinkable> it = frequency.iterator(); it.hasNext();) {
            IRedstoneLinkable link = it.next();
            if (!link.isAlive()) it.remove();
        }
    }
}
