package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.api.ApiSystem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Session has no instance state of its own here. Its job in this file is the static initializer,
 * which runs once when the class is first initialized, so the layouts below exist in ApiSystem
 * only after something has touched Session.
 */
public class Session implements Serializable {

	// Builds the send/receive layouts of the session calls and registers them with ApiSystem.
	static {
		ApiDefinition definition = null;
		List<ApiSlot> sndSlots = null;
		List<ApiSlot> rcvSlots = null;
		List<ApiBlock> sndBlocks = null;
		List<ApiBlock> rcvBlocks = null;

		// Each definition gets freshly created lists instead of cleared ones. A list handed to an
		// earlier definition is therefore never touched again by this block, even though the same
		// local variables are reused.
		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		rcvSlots = new ArrayList<>();

		// This is the short constructor form, which takes the slot lists directly with no blocks
		// and no boolean flag. The calls further down that use blocks pass the flag and ApiBlock
		// lists instead.
		definition = new ApiDefinition(2, "Session", 5,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, null, 3, false));
		sndBlocks = new ArrayList<>();
		// There is a single block, built with first argument -1 and char 0 as its separator. Most
		// later blocks use 1 as the second argument on the send side and 0 on the receive side,
		// and this send block uses 0.
		sndBlocks.add(new ApiBlock(-1, 0, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(5, null, 3, false));
		rcvSlots.add(new ApiSlot(60, "0", 3, false));
		// The last receive slot of a block carries "\r\n", while the slots before it carry none.
		// Keep the terminator on whichever slot ends up last if slots are added or reordered.
		rcvSlots.add(new ApiSlot(137, "0", 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 5885, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(88, "0", 3, false));
		rcvSlots = new ArrayList<>();

		// This receive layout has nine slots in a fixed order, 33 through 63 with gaps. The order
		// is the positional order of the layout, so inserting a slot moves every later one.
		rcvSlots.add(new ApiSlot(33, null, 3, false));
		rcvSlots.add(new ApiSlot(34, null, 3, false));
		rcvSlots.add(new ApiSlot(35, null, 3, false));
		rcvSlots.add(new ApiSlot(58, null, 3, false));
		rcvSlots.add(new ApiSlot(59, null, 3, false));
		rcvSlots.add(new ApiSlot(60, null, 3, false));
		rcvSlots.add(new ApiSlot(61, null, 3, false));
		rcvSlots.add(new ApiSlot(62, null, 3, false));
		rcvSlots.add(new ApiSlot(63, null, 3, false));

		definition = new ApiDefinition(2, "Session", 11,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(7, null, 3, false));
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 25,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		// Slot 8 uses type 1 while the rest of this send list uses type 3 with default "0". The
		// same four-slot tail, 3, 7 and 136, recurs in the send list of call 27.
		sndSlots.add(new ApiSlot(8, null, 1, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndSlots.add(new ApiSlot(7, "0", 3, false));
		sndSlots.add(new ApiSlot(136, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(21, null, 3, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 30, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(1, null, 1, false));
		sndSlots.add(new ApiSlot(2, null, 1, false));
		// Call 27 sends slots 1, 2 and 4 ahead of the tail it shares with call 30. The shared part
		// keeps the order 3, 7, 136 in both calls.
		sndSlots.add(new ApiSlot(4, "0", 3, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndSlots.add(new ApiSlot(7, "0", 3, false));
		sndSlots.add(new ApiSlot(136, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(9, null, 1, false));
		rcvSlots.add(new ApiSlot(10, null, 1, false));
		rcvSlots.add(new ApiSlot(11, null, 1, false));
		rcvSlots.add(new ApiSlot(12, null, 3, false));
		rcvSlots.add(new ApiSlot(13, null, 1, false));
		rcvSlots.add(new ApiSlot(14, null, 1, false));
		rcvSlots.add(new ApiSlot(15, null, 3, false));
		rcvSlots.add(new ApiSlot(16, null, 2, false));
		rcvSlots.add(new ApiSlot(17, null, 3, false));
		rcvSlots.add(new ApiSlot(18, null, 1, false));
		rcvSlots.add(new ApiSlot(19, null, 1, false));
		rcvSlots.add(new ApiSlot(20, null, 3, false));
		rcvSlots.add(new ApiSlot(21, null, 3, false));

		// Slots 1, 100 and 101 follow slot 21 here, as they do in calls 30 and 41. They sit in the
		// middle of the list, so their position is fixed by what comes before them.
		rcvSlots.add(new ApiSlot(1, null, 1, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));

		rcvSlots.add(new ApiSlot(26, null, 1, false));
		rcvSlots.add(new ApiSlot(97, null, 3, false));
		// Only the final slot, 98, is flagged true in this receive list. Call 33 declares slot 98
		// with the flag false.
		rcvSlots.add(new ApiSlot(98, null, 2, true));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 27, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		// Every send slot of this call is flagged true, unlike most send lists in this block.
		sndSlots.add(new ApiSlot(44, "0", 3, true));
		sndSlots.add(new ApiSlot(31, "0", 3, true));
		sndSlots.add(new ApiSlot(3, "0", 3, true));
		sndSlots.add(new ApiSlot(5, null, 3, true));
		sndSlots.add(new ApiSlot(41, null, 3, true));
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvBlocks = new ArrayList<>();
		rcvSlots.add(new ApiSlot(42, null, 3, false));
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 38, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		// This differs from the call 38 layout above only in the default of slot 44, "1" instead
		// of "0". The receive side differs far more, so keep the two send lists in step when
		// changing either.
		sndSlots.add(new ApiSlot(44, "1", 3, true));
		sndSlots.add(new ApiSlot(31, "0", 3, true));
		sndSlots.add(new ApiSlot(3, "0", 3, true));
		sndSlots.add(new ApiSlot(5, null, 3, true));
		sndSlots.add(new ApiSlot(41, null, 3, true));
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvBlocks = new ArrayList<>();
		rcvSlots.add(new ApiSlot(5, null, 3, false));
		rcvSlots.add(new ApiSlot(138, null, 3, "\r\n", false));
		// The separator is a two-character String, tab followed by char 0, because the "" in the
		// middle forces string concatenation. Without it, (char) 9 + (char) 0 is int arithmetic
		// and yields 9, which would pick a different overload or fail to compile.
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 9 + "" + (char) 0, rcvSlots));

		// This is the second registration for call 38. The extra argument 1 is the only thing in
		// the header that tells it apart from the one above, so it must stay if both layouts are
		// to be registered separately.
		definition = new ApiDefinition(2, "Session", 38, 1,
				false, sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(3, null, 3, false));
		sndSlots.add(new ApiSlot(5, null, 3, true));
		sndSlots.add(new ApiSlot(6, null, 3, true));
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 37,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 36,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, "11", 3, false));
		sndSlots.add(new ApiSlot(6, "11", 3, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndSlots.add(new ApiSlot(4, "1", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(21, null, 3, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 41, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, null, 3, false));
		sndSlots.add(new ApiSlot(6, null, 3, false));
		sndSlots.add(new ApiSlot(3, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvBlocks = new ArrayList<>();
		// This receive block is given a null slot list rather than an empty one, so the call
		// declares a block header with no slots in it.
		rcvBlocks.add(new ApiBlock(-1, 1, (char) 0, null));

		definition = new ApiDefinition(2, "Session", 42, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(12, null, 3, false));
		// The send default for slot 24 is "-1", but the receive side declares slot 24 with default
		// "0". The two directions carry separate defaults for the same slot number.
		sndSlots.add(new ApiSlot(24, "-1", 3, false));
		sndSlots.add(new ApiSlot(40, "1", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(13, null, 1, false));
		rcvSlots.add(new ApiSlot(12, null, 3, false));
		rcvSlots.add(new ApiSlot(39, null, 3, false));
		rcvSlots.add(new ApiSlot(24, "0", 3, false));
		rcvSlots.add(new ApiSlot(26, null, 1, false));
		rcvSlots.add(new ApiSlot(80, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 106, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(12, null, 3, false));
		sndSlots.add(new ApiSlot(36, "0", 3, false));
		sndSlots.add(new ApiSlot(24, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		// Most slots in this layout are given a tab as their own separator, and the ones from 123
		// on are not. The final slot, 183, ends the block with "\r\n".
		rcvSlots.add(new ApiSlot(37, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(38, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(10, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(11, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(16, null, 2, (char) 9, false));
		rcvSlots.add(new ApiSlot(17, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(113, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(14, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(114, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(115, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(116, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(117, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(118, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(119, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(26, null, 1, (char) 9, false));
		// Slots 12 and 13 appear a second time within this same receive list. The repetition is
		// positional and is not a lookup, so both entries are read.
		rcvSlots.add(new ApiSlot(12, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(13, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(124, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(123, null, 3, false));
		rcvSlots.add(new ApiSlot(9, null, 1, false));
		rcvSlots.add(new ApiSlot(144, null, 3, false));
		rcvSlots.add(new ApiSlot(145, "0", 3, false));
		rcvSlots.add(new ApiSlot(183, "0", 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 170, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		// The send block has an empty slot list, not null, so this call sends a block with no
		// fields at all.
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(86, null, 3, false));
		rcvSlots.add(new ApiSlot(87, null, 1, false));
		rcvSlots.add(new ApiSlot(133, null, 3, false));
		rcvSlots.add(new ApiSlot(134, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 173, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(64, null, 3, false));
		rcvSlots.add(new ApiSlot(65, null, 1, false));
		rcvSlots.add(new ApiSlot(66, null, 1, false));
		rcvSlots.add(new ApiSlot(67, null, 3, false));
		rcvSlots.add(new ApiSlot(68, null, 3, false));
		rcvSlots.add(new ApiSlot(120, null, 3, false));
		rcvSlots.add(new ApiSlot(121, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 174, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(23, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(24, "0", 3, false));
		rcvSlots.add(new ApiSlot(47, null, 1, false));
		rcvSlots.add(new ApiSlot(32, null, 1, false));
		rcvSlots.add(new ApiSlot(43, "1", 3, false));
		rcvSlots.add(new ApiSlot(48, null, 1, false));
		rcvSlots.add(new ApiSlot(49, null, 3, false));
		rcvSlots.add(new ApiSlot(50, null, 1, false));
		rcvSlots.add(new ApiSlot(51, null, 1, false));
		rcvSlots.add(new ApiSlot(2, null, 1, false));
		rcvSlots.add(new ApiSlot(52, null, 3, false));
		rcvSlots.add(new ApiSlot(53, null, 1, false));
		rcvSlots.add(new ApiSlot(54, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		// Slot 82 is listed five times in a row, and only the last occurrence carries the "\r\n"
		// terminator. Slots are positional, so the count matters, and removing a repeat shifts
		// every later field.
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, false));
		rcvSlots.add(new ApiSlot(82, null, 1, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 190, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		// Three of these send slots default to the empty string and one to "j". These defaults are
		// distinct from a null default, which most other slots use.
		sndSlots.add(new ApiSlot(38, "", 1, false));
		sndSlots.add(new ApiSlot(26, "", 1, false));
		sndSlots.add(new ApiSlot(11, "", 1, false));
		sndSlots.add(new ApiSlot(55, "j", 1, false));
		sndSlots.add(new ApiSlot(43, "-1", 3, false));
		sndSlots.add(new ApiSlot(12, "-1", 3, false));
		sndSlots.add(new ApiSlot(23, "2", 3, false));
		sndSlots.add(new ApiSlot(36, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(37, null, 3, (char) 9, false));
		rcvSlots.add(new ApiSlot(38, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(11, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(26, null, 1, (char) 9, false));
		rcvSlots.add(new ApiSlot(43, "1", 3, (char) 9, false));
		// From slot 113 onward the receive slots are flagged true, while the first five are
		// flagged false. The last one ends with "\r\n" instead of a tab.
		rcvSlots.add(new ApiSlot(113, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(14, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(114, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(115, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(116, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(117, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(118, null, 1, (char) 9, true));
		rcvSlots.add(new ApiSlot(119, null, 1, "\r\n",
				true));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 5105, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(83, null, 1, false));
		sndSlots.add(new ApiSlot(85, null, 3, false));
		rcvSlots = new ArrayList<>();

		// Calls 70 and 72 declare identical layouts, but each gets its own lists, so changing one
		// leaves the other untouched.
		definition = new ApiDefinition(2, "Session", 70,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(83, null, 1, false));
		sndSlots.add(new ApiSlot(85, null, 3, false));
		rcvSlots = new ArrayList<>();

		definition = new ApiDefinition(2, "Session", 72,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		// Calls 6030 and 6040 share this send layout and differ only on the receive side. Both
		// receive lists end with slot 23 and "\r\n".
		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(45, "1", 3, false));
		sndSlots.add(new ApiSlot(46, null, 1, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(102, null, 1, false));
		rcvSlots.add(new ApiSlot(25, null, 1, false));
		rcvSlots.add(new ApiSlot(76, null, 1, false));
		rcvSlots.add(new ApiSlot(103, null, 3, false));
		rcvSlots.add(new ApiSlot(104, null, 3, false));
		rcvSlots.add(new ApiSlot(105, null, 3, false));
		rcvSlots.add(new ApiSlot(23, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 6030, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(45, "1", 3, false));
		sndSlots.add(new ApiSlot(46, null, 1, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(108, null, 3, false));
		rcvSlots.add(new ApiSlot(25, null, 1, false));
		rcvSlots.add(new ApiSlot(76, null, 1, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));
		rcvSlots.add(new ApiSlot(109, null, 3, false));
		rcvSlots.add(new ApiSlot(23, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		definition = new ApiDefinition(2, "Session", 6040, false,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(5, null, 3, false));
		sndSlots.add(new ApiSlot(111, null, 1, false));
		// The last two send slots, 110 and 112, are the only ones flagged true in this call.
		sndSlots.add(new ApiSlot(110, null, 1, true));
		sndSlots.add(new ApiSlot(112, "0", 3, true));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(98, null, 2, false));
		definition = new ApiDefinition(2, "Session", 33,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(135, "-1", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(122, null, 1, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		// This is the only definition in the block whose flag is true rather than false.
		definition = new ApiDefinition(2, "Session", 550, true,
				sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(125, null, 3, false));
		sndSlots.add(new ApiSlot(126, null, 3, false));
		sndSlots.add(new ApiSlot(127, null, 3, false));
		sndSlots.add(new ApiSlot(128, null, 1, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(129, null, 3, false));
		// Calls 86 and 85 share slots 125 and 128 and return slot 129. Only the two middle send
		// slots differ between them.
		definition = new ApiDefinition(2, "Session", 86,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(125, null, 3, false));
		sndSlots.add(new ApiSlot(130, null, 3, false));
		sndSlots.add(new ApiSlot(131, null, 3, false));
		sndSlots.add(new ApiSlot(128, null, 1, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(129, null, 3, false));
		definition = new ApiDefinition(2, "Session", 85,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(46, null, 1, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(132, null, 1, false));
		definition = new ApiDefinition(2, "Session", 6120,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		sndSlots.add(new ApiSlot(136, null, 3, false));
		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(132, null, 1, false));
		definition = new ApiDefinition(2, "Session", 23,
				sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList<>();
		// Most slots appear in both directions with default "0". The exceptions are slot 143,
		// which defaults to the empty string when sent and to null when received, and slots 145
		// and 146, which are received only, with type 2.
		sndSlots.add(new ApiSlot(139, "0", 3, false));
		sndSlots.add(new ApiSlot(140, "0", 3, false));
		sndSlots.add(new ApiSlot(141, "0", 3, false));
		sndSlots.add(new ApiSlot(142, "0", 3, false));
		sndSlots.add(new ApiSlot(5, "0", 3, false));
		sndSlots.add(new ApiSlot(41, "0", 3, false));
		sndSlots.add(new ApiSlot(64, "0", 3, false));
		sndSlots.add(new ApiSlot(143, "", 1, false));
		sndSlots.add(new ApiSlot(144, "0", 3, false));
		sndBlocks = new ArrayList<>();
		sndBlocks.add(new ApiBlock(-1, 1, (char) 0, sndSlots));

		rcvSlots = new ArrayList<>();
		rcvSlots.add(new ApiSlot(139, "0", 3, false));
		rcvSlots.add(new ApiSlot(140, "0", 3, false));
		rcvSlots.add(new ApiSlot(141, "0", 3, false));
		rcvSlots.add(new ApiSlot(142, "0", 3, false));
		rcvSlots.add(new ApiSlot(5, "0", 3, false));
		rcvSlots.add(new ApiSlot(41, "0", 3, false));
		rcvSlots.add(new ApiSlot(64, "0", 3, false));
		rcvSlots.add(new ApiSlot(143, null, 1, false));
		rcvSlots.add(new ApiSlot(145, "0", 2, false));
		rcvSlots.add(new ApiSlot(146, "0", 2, false));
		rcvSlots.add(new ApiSlot(144, "0", 3, "\r\n", false));
		rcvBlocks = new ArrayList<>();
		rcvBlocks.add(new ApiBlock(-1, 0, (char) 0, rcvSlots));

		// Unlike every other definition in this block, this one is registered under the name
		// "ApiCallDefinitions", not "Session". Changing the string changes the name this layout is
		// registered under.
		definition = new ApiDefinition(2,
				"ApiCallDefinitions", 45, false, sndBlocks, rcvBlocks);

		ApiSystem.addDefinition(definition);
		definition = null;
		sndSlots = null;
		rcvSlots = null;
		sndBlocks = null;
		rcvBlocks = null;
	}

}
