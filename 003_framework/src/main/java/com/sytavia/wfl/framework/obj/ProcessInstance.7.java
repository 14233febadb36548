package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiSlot;
import java.util.ArrayList;
import java.util.List;

/**
 * ProcessInstance class
 * <br/>
 * <br/>Registers the server operation definitions for object id 2.
 */
public class ProcessInstance extends WriteableObject {
    static {
        // The static block runs once, when the class is loaded, so every definition below is
        // registered before any ProcessInstance code can use it. Each definition is built from two
        // lists of blocks (send and receive), and each block wraps its own list of slots.
        List sndBlocks = new ArrayList();
        List sndSlots = new ArrayList();

        // Every definition has the object id 2 and the name "ProcessInstance". The operation
        // number (309 here) is what sets one definition apart from the next.
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        // A new slot list is created before the second block is filled. If the list were reused,
        // the first block would share it and could end up holding slots 1 and 43 together,
        // depending on how ApiBlock keeps the list it is given.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(43, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\t', sndSlots));

        // This receive block has no slots, so the definition for 309 describes nothing to read
        // back.
        List rcvSlots = new ArrayList();
        List rcvBlocks = new ArrayList();

        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        ApiDefinition definition = new ApiDefinition(2, "ProcessInstance", 309,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // The same rule applies at every definition boundary from here on. Each variable is
        // pointed at a new list before anything is added, so no list passed to an earlier block or
        // definition is changed afterwards.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(43, null, 3, ',', false));
        rcvSlots.add(new ApiSlot(44, null, 1, '\t', false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 310, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        // The send side for 320 is the largest in the file. Thirty-one slots go in block 1, and
        // their order here is the order they are listed to ApiBlock, so entries must not be sorted
        // or regrouped.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(3, null, 3, false));
        sndSlots.add(new ApiSlot(6, null, 3, false));
        // The second argument is a default value given as a string. It is "0" or "-1" for slots
        // whose third argument is 3, and "" for most whose third argument is 1 or 2. A null in
        // this position means no default is supplied.
        sndSlots.add(new ApiSlot(134, "0", 3, false));
        sndSlots.add(new ApiSlot(135, "", 1, false));
        sndSlots.add(new ApiSlot(17, "0", 3, false));
        sndSlots.add(new ApiSlot(207, "0", 3, false));
        sndSlots.add(new ApiSlot(15, "-1", 3, false));
        sndSlots.add(new ApiSlot(14, null, 1, false));
        sndSlots.add(new ApiSlot(137, "0", 3, false));
        sndSlots.add(new ApiSlot(2, "", 1, false));
        sndSlots.add(new ApiSlot(184, "", 2, false));
        sndSlots.add(new ApiSlot(138, "", 1, false));
        sndSlots.add(new ApiSlot(139, "", 1, false));
        sndSlots.add(new ApiSlot(140, "", 2, false));
        sndSlots.add(new ApiSlot(8, null, 3, false));
        sndSlots.add(new ApiSlot(31, "", 1, false));
        sndSlots.add(new ApiSlot(32, "", 1, false));
        sndSlots.add(new ApiSlot(33, "", 1, false));
        sndSlots.add(new ApiSlot(28, "0", 3, false));
        sndSlots.add(new ApiSlot(29, "0", 3, false));
        sndSlots.add(new ApiSlot(30, "0", 3, false));
        sndSlots.add(new ApiSlot(141, "0", 3, false));
        sndSlots.add(new ApiSlot(34, "", 1, false));
        sndSlots.add(new ApiSlot(35, "", 1, false));
        sndSlots.add(new ApiSlot(36, "", 1, false));
        sndSlots.add(new ApiSlot(37, "", 1, false));
        sndSlots.add(new ApiSlot(38, "", 1, false));
        sndSlots.add(new ApiSlot(128, "0", 3, false));
        sndSlots.add(new ApiSlot(129, "", 1, false));
        sndSlots.add(new ApiSlot(145, "0", 3, false));
        sndSlots.add(new ApiSlot(181, "", 1, false));

        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        // These two slots carry true as the last flag, unlike the rest of the send side. The same
        // slot numbers 130 and 131 appear again for 322 with false, so the flag is set per
        // definition and not per slot number.
        sndSlots.add(new ApiSlot(130, null, 1, true));
        sndSlots.add(new ApiSlot(131, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 0, '\0', sndSlots));

        rcvBlocks = new ArrayList();

        // The receive order is not the send order. Slot 2 comes back first and slot 1 second, so
        // both lists must be edited separately when a slot is added or moved.
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(2, null, 1, false));
        rcvSlots.add(new ApiSlot(1, null, 3, false));
        rcvSlots.add(new ApiSlot(13, null, 2, false));
        rcvSlots.add(new ApiSlot(134, null, 1, false));
        rcvSlots.add(new ApiSlot(22, null, 3, false));
        rcvSlots.add(new ApiSlot(21, null, 3, false));
        rcvSlots.add(new ApiSlot(52, null, 3, false));
        rcvSlots.add(new ApiSlot(120, null, 3, false));
        rcvSlots.add(new ApiSlot(53, null, 1, false));
        rcvSlots.add(new ApiSlot(54, null, 1, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(57, null, 2, false));
        rcvSlots.add(new ApiSlot(58, null, 2, false));
        rcvSlots.add(new ApiSlot(59, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(61, null, 3, false));
        rcvSlots.add(new ApiSlot(99, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(101, null, 3, false));
        rcvSlots.add(new ApiSlot(102, null, 3, false));
        rcvSlots.add(new ApiSlot(23, null, 3, false));
        rcvSlots.add(new ApiSlot(20, null, 3, false));
        rcvSlots.add(new ApiSlot(169, null, 3, false));
        rcvSlots.add(new ApiSlot(170, null, 3, false));
        rcvSlots.add(new ApiSlot(168, null, 3, false));
        rcvSlots.add(new ApiSlot(98, null, 3, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 320,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Operation 322 shares many slot numbers with 320 but uses different defaults. For
        // example, slots 3 and 6 default to "-1" here and have no default in 320, and slot 137 is
        // "" here but "0" in 320. Values must not be copied across from one definition to the
        // other.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(17, "0", 3, false));
        sndSlots.add(new ApiSlot(207, "0", 3, false));
        sndSlots.add(new ApiSlot(135, "", 1, false));
        sndSlots.add(new ApiSlot(14, null, 1, false));
        sndSlots.add(new ApiSlot(2, null, 1, false));
        sndSlots.add(new ApiSlot(136, "", 1, false));
        sndSlots.add(new ApiSlot(137, "", 1, false));
        sndSlots.add(new ApiSlot(184, null, 2, false));
        sndSlots.add(new ApiSlot(138, "", 2, false));
        sndSlots.add(new ApiSlot(139, "0", 3, false));
        sndSlots.add(new ApiSlot(31, null, 1, false));
        sndSlots.add(new ApiSlot(32, null, 1, false));
        sndSlots.add(new ApiSlot(33, null, 1, false));
        sndSlots.add(new ApiSlot(28, "0", 3, false));
        sndSlots.add(new ApiSlot(29, null, 3, false));
        sndSlots.add(new ApiSlot(30, null, 3, false));
        sndSlots.add(new ApiSlot(3, "-1", 3, false));
        sndSlots.add(new ApiSlot(6, "-1", 3, false));
        sndSlots.add(new ApiSlot(15, "-1", 3, false));
        sndSlots.add(new ApiSlot(34, null, 1, false));
        sndSlots.add(new ApiSlot(35, null, 1, false));
        sndSlots.add(new ApiSlot(36, null, 1, false));
        sndSlots.add(new ApiSlot(37, null, 1, false));
        sndSlots.add(new ApiSlot(38, null, 1, false));
        sndSlots.add(new ApiSlot(129, "", 1, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(130, "", 1, false));
        // This constructor takes an extra character argument before the flag, '\f' here. Other
        // slots pass a string such as "\r\n" in that position, so both overloads of ApiSlot are in
        // use.
        sndSlots.add(new ApiSlot(131, "", 1, '\f', false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(2, null, 1, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 322,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Operations 350, 349 and 348 build identical send and receive layouts. A change to one of
        // them is not made in the others automatically.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(92, "0", 3, false));
        sndSlots.add(new ApiSlot(93, "", 1, false));
        sndSlots.add(new ApiSlot(94, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 350, false, sndBlocks,
                rcvBlocks);
        addDefinition(definition);


        // This registers a second definition for operation 350. It is told apart from the earlier
        // one only by the extra argument 2 passed to ApiDefinition below, and here its send side
        // is a single block.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, "\r", false));
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        // The added argument 2 is what keeps this entry from matching the definition for 350
        // registered above. Both are passed to addDefinition, so removing the argument would
        // register two entries with the same object id and operation number.
        definition = new ApiDefinition(2, "ProcessInstance", 350, 2, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(92, "0", 3, false));
        sndSlots.add(new ApiSlot(93, "", 1, false));
        sndSlots.add(new ApiSlot(94, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        // This is the only call in the file that passes two booleans before the block lists. The
        // constructor therefore differs from the one used by 350 and 348, even though the layouts
        // are the same.
        definition = new ApiDefinition(2, "ProcessInstance", 349,
                false, false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(92, "0", 3, false));
        sndSlots.add(new ApiSlot(93, "", 1, false));
        sndSlots.add(new ApiSlot(94, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 348, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(94, null, 3, false));
        rcvSlots.add(new ApiSlot(93, null, 1, false));
        rcvSlots.add(new ApiSlot(2, null, 1, false));
        rcvSlots.add(new ApiSlot(1, null, 3, false));
        rcvSlots.add(new ApiSlot(146, null, 3, false));
        rcvSlots.add(new ApiSlot(145, null, 3, false));
        rcvSlots.add(new ApiSlot(169, null, 3, false));
        rcvSlots.add(new ApiSlot(170, null, 3, false));
        rcvSlots.add(new ApiSlot(168, null, 3, false));
        // The last receive slot carries "\r\n" as its extra argument. The same pattern closes the
        // receive lists of 1323, 1328, 1330, 1336 and 177.
        rcvSlots.add(new ApiSlot(28, "0", 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        // The separator is written as the string "\0" instead of the character '\0' used
        // elsewhere. This selects the ApiBlock overload that takes a String.
        rcvBlocks.add(new ApiBlock(-1, 0, "\0", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 353, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        // The receive block list stays empty, and unlike 309 it has no block with an empty slot
        // list. The definitions for 380 and 391 therefore register no receive block at all.
        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 380,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 391,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(95, null, 2, false));
        rcvSlots.add(new ApiSlot(96, null, 2, false));
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(97, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(121, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1323,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Slot 103 is sent with a default of "-1" and also appears in the receive list. Its third
        // argument is 3 on both sides.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(103, "-1", 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(69, null, 3, false));
        rcvSlots.add(new ApiSlot(71, null, 3, false));
        rcvSlots.add(new ApiSlot(70, null, 3, false));
        rcvSlots.add(new ApiSlot(72, null, 1, false));
        rcvSlots.add(new ApiSlot(73, null, 1, false));
        rcvSlots.add(new ApiSlot(74, null, 3, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(119, null, 1, false));
        rcvSlots.add(new ApiSlot(117, null, 3, false));
        rcvSlots.add(new ApiSlot(86, null, 1, false));
        rcvSlots.add(new ApiSlot(105, null, 1, false));
        rcvSlots.add(new ApiSlot(106, null, 1, false));
        rcvSlots.add(new ApiSlot(104, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1328,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(130, "", 1, "\f", false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        // The receive block is numbered 1 instead of -1 and has no slots.
        rcvBlocks.add(new ApiBlock(1, 1, "\0", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1500,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        // Slot 59 is both sent, flagged true, and listed among the received slots. The same pair
        // is used for both versions of 1501.
        sndSlots.add(new ApiSlot(59, null, 3, true));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(52, null, 3, false));
        rcvSlots.add(new ApiSlot(120, null, 3, false));
        rcvSlots.add(new ApiSlot(53, null, 1, false));
        rcvSlots.add(new ApiSlot(54, null, 1, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(57, null, 2, false));
        rcvSlots.add(new ApiSlot(58, null, 2, false));
        rcvSlots.add(new ApiSlot(59, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(61, null, 3, false));
        rcvSlots.add(new ApiSlot(99, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(101, null, 3, false));
        rcvSlots.add(new ApiSlot(102, null, 3, false));
        rcvSlots.add(new ApiSlot(23, null, 3, false));
        rcvSlots.add(new ApiSlot(20, null, 3, false));
        rcvSlots.add(new ApiSlot(194, null, 3, false));
        rcvSlots.add(new ApiSlot(198, null, 1, false));
        rcvSlots.add(new ApiSlot(200, null, 3, false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1501,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(59, null, 3, true));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(52, null, 3, false));
        rcvSlots.add(new ApiSlot(120, null, 3, false));
        rcvSlots.add(new ApiSlot(53, null, 1, false));
        rcvSlots.add(new ApiSlot(54, null, 1, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(57, null, 2, false));
        rcvSlots.add(new ApiSlot(58, null, 2, false));
        rcvSlots.add(new ApiSlot(59, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(61, null, 3, false));
        rcvSlots.add(new ApiSlot(99, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(101, null, 3, false));
        rcvSlots.add(new ApiSlot(102, null, 3, false));
        rcvSlots.add(new ApiSlot(23, null, 3, false));
        rcvSlots.add(new ApiSlot(20, null, 3, false));
        rcvSlots.add(new ApiSlot(194, null, 3, false));
        rcvSlots.add(new ApiSlot(198, null, 1, false));
        rcvSlots.add(new ApiSlot(200, null, 3, false));
        rcvSlots.add(new ApiSlot(202, null, 2, false));
        // This slot takes a trailing int, 7. Slot 209 in 1508 takes 9 and slot 207 in 460 takes 6
        // in the same position. Only these three slots in the file use that form.
        rcvSlots.add(new ApiSlot(187, "0", 3, false, 7));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        // This is the second definition for 1501, told apart by the argument 2. Its receive list
        // is the one above plus slots 202 and 187; the send side is unchanged.
        definition = new ApiDefinition(2, "ProcessInstance", 1501, 2,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(208, "", 1, "\r\n", false));

        // Operations 1504, 1506, 5857, 1520, 1531, 1338, 1339, 1535, 1536 and 381 pass plain slot
        // lists to ApiDefinition instead of block lists, and they leave out the boolean argument.
        definition = new ApiDefinition(2, "ProcessInstance", 1504,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        // Slot 67 is the only slot here whose third argument is 4, and it is sent by 1505 and
        // returned by 1506. Slot 73 in the fourth send block of 460 also uses 4.
        sndSlots.add(new ApiSlot(67, null, 4, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1505,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(67, null, 4, false));

        definition = new ApiDefinition(2, "ProcessInstance", 1506,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        // Operation 1508 is the only one whose receive side has three numbered blocks, 1 to 3,
        // each ending its last slot with '\f'. Slot 103 opens all three blocks.
        rcvBlocks = new ArrayList();

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(104, null, 3, false));
        rcvSlots.add(new ApiSlot(105, null, 1, false));
        rcvSlots.add(new ApiSlot(106, null, 1, false));
        rcvSlots.add(new ApiSlot(107, null, 3, false));
        rcvSlots.add(new ApiSlot(108, null, 3, false));
        rcvSlots.add(new ApiSlot(109, null, 3, false));
        rcvSlots.add(new ApiSlot(110, null, 3, false));
        rcvSlots.add(new ApiSlot(111, null, 3, false));
        rcvSlots.add(new ApiSlot(127, null, 3, false));
        rcvSlots.add(new ApiSlot(112, null, 1, false));
        rcvSlots.add(new ApiSlot(172, null, 3, false));
        rcvSlots.add(new ApiSlot(173, null, 3, false));
        rcvSlots.add(new ApiSlot(199, null, 3, false));
        rcvSlots.add(new ApiSlot(203, null, 3, false));
        rcvSlots.add(new ApiSlot(204, "", 1, false));
        rcvSlots.add(new ApiSlot(205, "", 1, false));
        rcvSlots.add(new ApiSlot(209, "0", 3, false, 9));
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(70, null, 3, false));
        rcvSlots.add(new ApiSlot(122, null, 3, false));
        rcvSlots.add(new ApiSlot(123, null, 1, false));
        rcvSlots.add(new ApiSlot(124, null, 1, false));
        rcvSlots.add(new ApiSlot(125, null, 1, false));
        rcvSlots.add(new ApiSlot(126, null, 1, false));
        rcvSlots.add(new ApiSlot(152, null, 3, false));
        rcvSlots.add(new ApiSlot(153, null, 3, '\f', false));
        rcvBlocks.add(new ApiBlock(1, 0, "\r", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(117, null, 3, false));
        rcvSlots.add(new ApiSlot(72, null, 1, false));
        rcvSlots.add(new ApiSlot(73, null, 1, false));
        rcvSlots.add(new ApiSlot(86, null, 1, false));
        rcvSlots.add(new ApiSlot(119, null, 1, false));
        rcvSlots.add(new ApiSlot(150, null, 3, false));
        rcvSlots.add(new ApiSlot(151, null, 3, '\f', false));
        // Slots 117, 72, 73, 86 and 119 occur in both block 2 and block 3. They are listed
        // separately for each block and must be kept in step by hand.
        rcvBlocks.add(new ApiBlock(2, 0, "\r", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(71, null, 3, false));
        rcvSlots.add(new ApiSlot(62, null, 3, false));
        rcvSlots.add(new ApiSlot(118, null, 3, false));
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(114, null, 1, false));
        rcvSlots.add(new ApiSlot(115, null, 3, false));
        rcvSlots.add(new ApiSlot(174, null, 3, false));
        rcvSlots.add(new ApiSlot(175, null, 1, false));
        rcvSlots.add(new ApiSlot(176, null, 3, false));
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(70, null, 3, false));
        rcvSlots.add(new ApiSlot(117, null, 3, false));
        rcvSlots.add(new ApiSlot(72, null, 1, false));
        rcvSlots.add(new ApiSlot(73, null, 1, false));
        rcvSlots.add(new ApiSlot(86, null, 1, false));
        rcvSlots.add(new ApiSlot(119, null, 1, false));
        rcvSlots.add(new ApiSlot(150, null, 3, false));
        rcvSlots.add(new ApiSlot(151, null, 3, false));
        rcvSlots.add(new ApiSlot(167, "-1", 3, false));
        rcvSlots.add(new ApiSlot(206, null, 3, '\f', false));
        rcvBlocks.add(new ApiBlock(3, 0, "\r", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1508, false, sndBlocks,
                rcvBlocks);
        // Raw mode is turned on before the definition is handed to addDefinition. Of all the
        // definitions in this file, only 1508 sets it.
        definition.setRawMode(true);
        addDefinition(definition);


        sndSlots = new ArrayList();
        // Slot 50 is sent with the fixed default "710". It is listed ahead of slot 1, which comes
        // first in every other send list in this file.
        sndSlots.add(new ApiSlot(50, "710", 3, false));
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(47, "0", 3, false));
        sndSlots.add(new ApiSlot(48, "1", 3, false));
        sndSlots.add(new ApiSlot(49, null, 1, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 5857,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndSlots = new ArrayList();
        // The send block for 177 is created with an empty slot list, so the request carries no
        // slots. Only the receive side has content.
        sndBlocks = new ArrayList();

        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(143, null, 3, false));
        rcvSlots.add(new ApiSlot(144, null, 1, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 177,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Operation 460 is the only one with four send blocks. Blocks 2 and 4 end their last slot
        // with '\f', as the receive blocks of 1508 do.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(100, null, 1, false));
        sndSlots.add(new ApiSlot(147, null, 3, false));
        sndSlots.add(new ApiSlot(75, "0", 3, false));
        sndSlots.add(new ApiSlot(154, null, 1, false));
        sndSlots.add(new ApiSlot(80, null, 3, false));
        sndSlots.add(new ApiSlot(14, null, 1, false));
        sndSlots.add(new ApiSlot(155, null, 1, false));
        sndSlots.add(new ApiSlot(156, null, 1, false));
        sndSlots.add(new ApiSlot(90, null, 2, false));
        sndSlots.add(new ApiSlot(157, null, 2, false));
        sndSlots.add(new ApiSlot(31, null, 1, false));
        sndSlots.add(new ApiSlot(32, null, 1, false));
        sndSlots.add(new ApiSlot(33, null, 1, false));
        sndSlots.add(new ApiSlot(34, null, 1, false));
        sndSlots.add(new ApiSlot(35, null, 1, false));
        sndSlots.add(new ApiSlot(28, "0", 3, false));
        sndSlots.add(new ApiSlot(29, "0", 3, false));
        sndSlots.add(new ApiSlot(30, "0", 3, false));
        // Slots 148 and 149 are the only true-flagged slots inside this block. The rest of its
        // slots are false.
        sndSlots.add(new ApiSlot(148, "", 1, true));
        sndSlots.add(new ApiSlot(149, "0", 3, true));
        sndSlots.add(new ApiSlot(183, "0", 3, false));
        sndSlots.add(new ApiSlot(184, null, 2, false));
        sndSlots.add(new ApiSlot(185, null, 2, false));
        sndSlots.add(new ApiSlot(207, "0", 3, false, 6));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(130, null, 1, true));
        sndSlots.add(new ApiSlot(131, null, 1, '\f', true));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(158, null, 1, true));
        sndSlots.add(new ApiSlot(159, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(73, null, 4, false));
        sndSlots.add(new ApiSlot(165, null, 1, false));
        sndSlots.add(new ApiSlot(81, null, 3, false));
        sndSlots.add(new ApiSlot(83, null, 3, false));
        sndSlots.add(new ApiSlot(160, null, 3, false));
        sndSlots.add(new ApiSlot(161, null, 1, false));
        sndSlots.add(new ApiSlot(162, null, 1, false));
        sndSlots.add(new ApiSlot(163, null, 3, false));
        sndSlots.add(new ApiSlot(164, null, 3, '\f', false));
        sndBlocks.add(new ApiBlock(4, 0, '\0', sndSlots));

        rcvBlocks = new ArrayList();

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(75, null, 3, false));
        rcvSlots.add(new ApiSlot(76, null, 1, false));
        rcvSlots.add(new ApiSlot(87, null, 1, false));
        rcvSlots.add(new ApiSlot(88, null, 1, false));
        rcvSlots.add(new ApiSlot(13, null, 2, false));
        rcvSlots.add(new ApiSlot(145, null, 3, "\r", false));
        // The receive blocks for 460 use string separators and are numbered 1 to 3. Each block's
        // last slot ends with "\r" or '\t' instead of "\r\n".
        rcvBlocks.add(new ApiBlock(1, 1, "\0", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(158, null, 1, "\r", false));
        rcvBlocks.add(new ApiBlock(2, 1, "\0", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(166, null, 1, '\t', false));
        rcvBlocks.add(new ApiBlock(3, 0, "\0", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 460,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, false));
        sndSlots.add(new ApiSlot(168, null, 3, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1520,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        // Operations 1515 and 1516 differ only by slot 179, which 1515 sends with a default of "".
        // Both return slot 100 alone.
        sndSlots.add(new ApiSlot(177, null, 1, false));
        sndSlots.add(new ApiSlot(178, null, 1, false));
        sndSlots.add(new ApiSlot(179, "", 1, false));

        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1515,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(177, null, 1, false));
        sndSlots.add(new ApiSlot(178, null, 1, false));

        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1516,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(100, null, 1, false));

        definition = new ApiDefinition(2, "ProcessInstance", 1531,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(146, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(180, null, 3, false));
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(133, null, 1, false));
        rcvSlots.add(new ApiSlot(47, "0", 3, false));
        rcvSlots.add(new ApiSlot(113, null, 1, false));
        rcvSlots.add(new ApiSlot(62, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1330,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Operations 1331, 1332 and 1337 send the same slots 180, 63, 113 and 47 that 1330 and
        // 1336 return. The defaults differ between them: slot 63 defaults to "-1" in 1331 and 1332
        // but to "0" in 1337 and 1338.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(146, null, 3, false));
        sndSlots.add(new ApiSlot(201, "0", 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "-1", 3, false));
        sndSlots.add(new ApiSlot(113, "", 1, false));
        sndSlots.add(new ApiSlot(47, "-1", 3, false));
        sndBlocks.add(new ApiBlock(3, 0, "\0", sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1331,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndBlocks = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(146, null, 3, false));
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "-1", 3, true));
        sndSlots.add(new ApiSlot(113, "", 1, true));
        sndSlots.add(new ApiSlot(47, "-1", 3, true));
        sndSlots.add(new ApiSlot(201, "0", 3, true));
        // Operation 1332 puts these slots into one block numbered -1 and then adds a block
        // numbered 2. This differs from 1331, which splits the same slots across blocks 1 and 3.
        sndBlocks.add(new ApiBlock(-1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, "", 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1332,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        // Slot 133 is sent with the third argument 3 but is listed with 1 in the receive list of
        // this definition, as it is in 1330.
        sndSlots.add(new ApiSlot(133, "0", 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(180, null, 3, false));
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(133, null, 1, false));
        rcvSlots.add(new ApiSlot(47, "0", 3, false));
        rcvSlots.add(new ApiSlot(113, null, 1, false));
        rcvSlots.add(new ApiSlot(62, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1336,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(201, "0", 3, false));
        sndBlocks.add(new ApiBlock(1, 1, "\r", sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, "\r", sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "0", 3, false));
        sndSlots.add(new ApiSlot(113, "", 1, false));
        sndSlots.add(new ApiSlot(47, "-1", 3, false));
        sndBlocks.add(new ApiBlock(3, 0, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1337,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(133, "0", 3, false));
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "0", 3, true));
        sndSlots.add(new ApiSlot(113, "", 1, true));
        sndSlots.add(new ApiSlot(47, "-1", 3, true));
        sndSlots.add(new ApiSlot(201, "0", 3, true));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1338,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(63, null, 3, false));
        sndSlots.add(new ApiSlot(133, "0", 3, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1339,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        // This is a -1 block that uses '\r' as its separator instead of '\0'. The receive list for
        // 1532 ends with '\f' instead of "\r\n".
        sndBlocks.add(new ApiBlock(-1, 1, '\r', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(104, null, 3, false));
        rcvSlots.add(new ApiSlot(196, null, 2, false));
        rcvSlots.add(new ApiSlot(103, null, 1, false));
        rcvSlots.add(new ApiSlot(197, null, 3, '\f', false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1532,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        // Operation 1535 sends slot 181 and 1536 returns it. Each takes slot 1 as the only other
        // input.
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(181, null, 1, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1535,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(181, null, 1, false));

        definition = new ApiDefinition(2, "ProcessInstance", 1536,
                sndSlots, rcvSlots);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        // Operation 381 is registered last, out of numeric order. Nothing in this block depends on
        // the order in which definitions are added.
        sndSlots.add(new ApiSlot(186, "0", 3, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 381,
                sndSlots, rcvSlots);
        addDefinition(definition);

    }
}
