package io.github.evvelio.createfixpack;

import static io.github.evvelio.createfixpack.CreateFixPack.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.RequestPromiseQueue;
import com.simibubi.create.content.redstone.link.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class FixesTest {

    private static final BlockPos TARGET = new BlockPos(0, 0, 1);
    private static final ItemStack GEAR = new ItemStack("gear", 1);
    /**
     * The level's inventory at TARGET is this same list, so inserted items show up here and look()
     * refills it in place.
     */
    private final List<ItemStack> chest = new ArrayList<>();
    private final RequestPromiseQueue queue = new RequestPromiseQueue();

    private Level level() {
        Level level = new Level();
        level.loaded.add(TARGET);
        level.inventories.put(TARGET, chest);
        return level;
    }

    @Test
    void crafterKeepsItsResultWhileItsTargetIsNotLoaded() {
        Level level = level();
        // The first insert happens while the target is unloaded: the result must be kept, then
        // land in the chest once the target loads.
        level.loaded.clear();
        var crafter = new MechanicalCrafterBlockEntity(level, TARGET, GEAR);
        crafter.tryInsert();
        level.loaded.add(TARGET);
        crafter.tryInsert();
        assertEquals(List.of(GEAR), chest);

        // Loaded but with no inventory there, the result is dropped even with the fix on.
        level.inventories.clear();
        var loadedWithoutInventory = new MechanicalCrafterBlockEntity(level, TARGET, GEAR);
        loadedWithoutInventory.tryInsert();
        assertEquals(List.of(GEAR), loadedWithoutInventory.dropped);

        CRAFTER_KEEPS_OUTPUT.enabled = false;
        var off = new MechanicalCrafterBlockEntity(new Level(), TARGET, GEAR);
        off.tryInsert();
        assertEquals(List.of(GEAR), off.dropped);
    }

    @Test
    void emptyDepotHasRoomForAStack() {
        DepotBehaviour depot = new DepotBehaviour();
        // An empty depot holds EMPTY, whose max stack size is 1 in the stubs, so without the fix
        // only 1 fits. With the fix 64 fit, and 64 - 10 = 54 once ten gears are held.
        assertEquals(64, depot.getRemainingSpace());
        EJECTOR_TAKES_STACKS.enabled = false;
        assertEquals(1, depot.getRemainingSpace());
        EJECTOR_TAKES_STACKS.enabled = true;
        depot.heldItem = new ItemStack("gear", 10);
        assertEquals(54, depot.getRemainingSpace());
    }

    @Test
    void linkWaitingForItsChunkStaysOnItsFrequency() {
        // Link 0 is alive at the loaded target, 1 waits for its position to load, 2 and 3 are gone.
        Level level = level();
        List<LinkBehaviour> links = new ArrayList<>();
        for (int x = 0; x < 4; x++) {
            links.add(new LinkBehaviour(new BlockEntity()));
            links.get(x).blockEntity.level = level;
            links.get(x).blockEntity.pos = new BlockPos(x, 0, 1 - x);
        }
        links.get(2).blockEntity.removed = true;
        links.get(3).blockEntity.chunkUnloaded = true;
        Set<IRedstoneLinkable> frequency = new HashSet<>(links);
        LINK_KEEPS_WAITING_LINKS.enabled = true;
        new RedstoneLinkNetworkHandler().updateNetworkOf(frequency);
        assertEquals(Set.copyOf(links.subList(0, 2)), frequency);
        LINK_KEEPS_WAITING_LINKS.enabled = false;
        // This pass runs on the already pruned set {0, 1}; without the fix, link 1 fails isAlive
        // because its position is not loaded.
        new RedstoneLinkNetworkHandler().updateNetworkOf(frequency);
        assertEquals(Set.of(links.get(0)), frequency);
    }

    /** Returns the iron still promised after the packagers see this much in the chest. */
    private int look(int iron, PackagerBlockEntity... packagers) {
        chest.clear();
        chest.add(new ItemStack("iron", iron));
        for (PackagerBlockEntity packager : packagers) packager.getAvailableItems();
        // The entry always exists because each test puts it first, and itemEnteredSystem only
        // lowers it and never removes it, so unboxing cannot fail.
        return queue.promised.get("iron");
    }

    @Test
    void singleplayerArrivalClearsThePromiseOnce() {
        for (boolean on : new boolean[] {true, false}) {
            GAUGE_SINGLEPLAYER_ONCE.enabled = on;
            queue.promised.put("iron", 10);
            Level client = level();
            client.clientSide = true;
            var packagers = new PackagerBlockEntity[] {
                new PackagerBlockEntity(level(), TARGET, queue), new PackagerBlockEntity(client, TARGET, queue)};
            // The first look only sets both packagers' baselines. The second sees a rise of 3 at
            // each: with the fix it is cleared once (10 - 3 = 7), without it twice (10 - 6 = 4).
            look(0, packagers);
            assertEquals(on ? 7 : 4, look(3, packagers));
        }
    }

    @Test
    void lookAfterABlindLookCountsNothingAsNew() {
        for (boolean on : new boolean[] {true, false}) {
            GAUGE_FORGET_WHILE_BLIND.enabled = on;
            queue.promised.put("iron", 10);
            Level level = level();
            var packager = new PackagerBlockEntity(level, TARGET, queue);
            look(3, packager);
            level.loaded.clear();
            // The look while unloaded leaves an empty summary, so without the fix the reload
            // counts all 3 as new (7); with it nothing is cleared (10).
            look(3, packager);
            level.loaded.add(TARGET);
            assertEquals(on ? 10 : 7, look(3, packager));
        }
    }

    @Test
    void itemsTakenOutDoNotCountAsArrived() {
        for (boolean on : new boolean[] {true, false}) {
            GAUGE_NO_OVER_REQUEST.enabled = on;
            queue.promised.put("iron", 10);
            var packager = new PackagerBlockEntity(level(), TARGET, queue);
            look(6, packager);
            // Going from 6 to 2 is a fall of 4, which the stub reports as 4 arrived (10 - 4 = 6)
            // unless fixed. The rise from 2 to 5 then clears 3.
            assertEquals(on ? 10 : 6, look(2, packager));
            assertEquals(on ? 7 : 3, look(5, packager));
        }
    }
}
