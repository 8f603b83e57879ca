// Stand-in for Create's IRedstoneLinkable.
package com.simibubi.create.content.redstone.link;

public interface IRedstoneLinkable {
    boolean isAlive();
}
