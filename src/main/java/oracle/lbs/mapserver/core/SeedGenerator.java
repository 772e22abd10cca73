package oracle.lbs.mapserver.core;

import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Random;

/**
 * Seed pool that mixes clock, memory, host and pseudo-random values into a buffer; nextBytes
 * output comes from SecureRandom sources once every background thread has reported, and from a
 * counter-based stream before that.
 */
final class SeedGenerator {

    private Random random;
    private Random randoms[];
    private boolean done = false;
    private int nextIndex = 0;
    private ORC orc = new ORC();
    private boolean primed = false;
    private Runtime runtime = Runtime.getRuntime();
    private long state;
    // Byte arrays used internally.
    private byte[] buffer; // mixing (scratch) pad buffer, must be longer than
    // 256bits
    private byte[] scratch; // arbitrary size
    // Counter values. Not dangerous if dups occur.
    private int counter = 1;
    // Cached static state. Folded to long integers.
    private long addrSeed = 0;
    private byte[] hostBytes;

    /**
     * Rotates round-robin over the registered generators; not synchronized, so concurrent callers
     * may share or skip an index. Throws if called before every slot in randoms has been filled.
     */
    final int nextInt(int n) {
        n = randoms[nextIndex++].nextInt(n);
        if (nextIndex >= randoms.length)
            nextIndex = 0;
        return n;
    }

    final synchronized boolean isDone() {
        return done;
    }

    final synchronized void setDone() {
        done = true;
    }

    final synchronized void addRand(int i, Random rnd) {
        randoms[i] = rnd;
    }

    /**
     * Fills b_array in chunks of whatever mix returns (at least the buffer length, 64 bytes or
     * more), so a 100-byte request with a 64-byte pool takes two mix calls.
     */
    final void nextBytes(byte[] b_array) {
        int i = 0, n, random_length = b_array.length, remaining;

        for (remaining = random_length; remaining > 0; remaining -= n) {
            // The control byte varies with the output offset so that successive chunks stir in
            // different values.
            n = mix((byte) (~i % 257));

            if (n > remaining) {
                n = remaining;
            }

            System.arraycopy(buffer, 0, b_array, i, n);
            i += n;
        }
        // Only after setDone is every randoms slot filled, so nextInt is safe to call here and not
        // earlier.
        if (isDone()) {
            for (i = 0; i < b_array.length; i++) {
                b_array[i] ^= nextInt(256);
            }
        }
        else {
            for (i = 0; i < b_array.length; i++) {
                // Counter approach
                state = (state + counter++ ^ -1) * GOLDEN_RATIO;
                b_array[i] ^= (int) (state >> 5 ^ state >> 15);
            }
        }
        // Final pass through orc applies to the whole output whichever branch ran above.
        orc.x(b_array, b_array.length);
    }

    private static final int LONG_SIZE = 8;
    private static final long GOLDEN_RATIO = 2654435761L;

    //
    // Keylessly absorb the contents of a buffer.
    //
    private final void absorb(byte[] buf, int cnt) {
        // The first absorb initializes orc with i, and every later call uses r; primed is never
        // reset.
        if (!primed) {
            orc.i(buf, cnt);
        }
        else {
            orc.r(buf, cnt);
        }

        primed = true;
    }

    //
    // Stir in some bytes into 'buffer', intending to alter buffer
    // contents non-repeatably. 'ctl' is a control byte appended to the
    // buffer; the mixing variant is picked by the pseudo-random generator.
    //
    private final int mix(byte ctl) {
        // Writes 17 bytes (two longs plus the control byte) before a variant runs, so the buffer
        // must stay at least that long; it is never shorter than 64 bytes.
        int b_offset = 0;

        // For portability, always use the same byte order.
        b_offset = putLong(buffer, b_offset, System.currentTimeMillis());
        b_offset = putLong(buffer, b_offset, random.nextLong());
        // Append the control byte.
        buffer[b_offset++] = ctl;

        // nextInt(7) yields 0 to 6, so the default case handles only 6.
        switch (random.nextInt(7)) // using Java's predefined generator...
        {
        case 0:
            b_offset = mixVariant0(b_offset);
            break;
        case 1:
            b_offset = mixVariant1(b_offset);
            break;
        case 2:
            b_offset = mixVariant2(b_offset);
            break;
        case 3:
            b_offset = mixVariant3(b_offset);
            break;
        case 4:
            b_offset = mixVariant4(b_offset);
            break;
        case 5:
            b_offset = mixVariant5(b_offset);
            break;
        default:
            b_offset = mixVariant6(b_offset);
            break;
        }

        int scratch_offset = putInt(scratch, 0, random.nextInt());
        // Returns the larger offset, which becomes the number of buffer bytes nextBytes may copy
        // out.
        return xorInto(buffer, b_offset, scratch, scratch_offset);
    }

    //
    // Mix with: Absorbed scratch pad-random, XORed free memory-random
    //
    private final int mixVariant6(int b_offset) {
        int scratch_offset = 0;
        // Absorb
        absorb(buffer, b_offset);
        // Mix in free memory and a pseudo-random...
        long tmp = (random.nextLong() ^ runtime.freeMemory()) + addrSeed;
        scratch_offset = putLong(scratch, scratch_offset, tmp);
        // Writes at most the room left in scratch, so a long host name is cut off, not overflowed.
        scratch_offset = appendHost(scratch, scratch_offset);
        // Encrypt it
        orc.x(scratch, scratch_offset);
        // Mix it in. XOR may lose to addition sometimes.
        return xorInto(buffer, b_offset, scratch, scratch_offset);
    }

    //
    // Mix with: absorbed hash(buffer), C-like pseudo-random
    //
    private final int mixVariant5(int b_offset) {
        int scratch_offset = 0;
        // Mix in both free memory and a pseudo-random...
        long tmp = runtime.freeMemory() + foldLong(buffer);
        scratch_offset = putLong(scratch, 0, tmp);
        // Absorb
        absorb(scratch, scratch_offset);

        // Mix in something from Java's random generator
        tmp = addrSeed * random.nextInt() + runtime.totalMemory();
        scratch_offset = putLong(scratch, scratch_offset, tmp);
        // Encrypt it
        orc.x(scratch, scratch_offset);

        // Copy the cached host bytes over the start of the buffer
        System.arraycopy(hostBytes, 0, buffer, 0, hostBytes.length);
        // Raises the offset to cover the bytes just copied, so they count as used buffer content.
        if (b_offset < hostBytes.length)
            b_offset = hostBytes.length;
        // Mix it in. XOR may lose to addition sometimes.
        return xorInto(buffer, b_offset, scratch, scratch_offset);
    }

    //
    // Mix with: XORed(free memory, fkey_random)
    //
    private final int mixVariant4(int b_offset) {
        // Absorb
        absorb(buffer, b_offset);
        // Mix in both free memory and a pseudo-random...
        long tmp = (addrSeed ^ -1) % random.nextLong() ^ runtime.freeMemory() + addrSeed;
        // Overwrites the buffer start and resets the offset to 8, discarding the prior offset.
        b_offset = putLong(buffer, 0, tmp);
        // Encrypt it
        orc.x(buffer, b_offset);
        return b_offset;
    }

    //
    // Mix with: free memory, clock timer, inaccessible_key_random
    //
    private final int mixVariant3(int b_offset) {
        int scratch_offset = 0;
        // Absorb a pseudo-random
        scratch_offset = putLong(scratch, scratch_offset, random.nextLong());
        absorb(scratch, scratch_offset);
        long tmp = System.currentTimeMillis() ^ runtime.freeMemory() | addrSeed;
        scratch_offset = putLong(scratch, 0, tmp);
        b_offset = xorInto(buffer, b_offset, scratch, scratch_offset);
        // Encrypt the buffer
        orc.x(buffer, b_offset);
        // Zeroes the first 8 scratch bytes before encrypting them, so the value mixed in comes
        // from orc's state alone.
        scratch_offset = 8;
        while (scratch_offset-- > 0) {
            scratch[scratch_offset] = 0;
        }
        orc.x(scratch, 8);
        // Mix it in. XOR may lose to addition sometimes.
        return xorInto(buffer, b_offset, scratch, 8);
    }

    //
    // Mix with: Java pseudo random, inaccessible_key_random
    //
    private final int mixVariant2(int b_offset) {
        int scratch_offset = 0;
        // absorb localhost and an absorbed time stamp
        scratch_offset = putLong(scratch, 0, System.currentTimeMillis() + addrSeed);
        absorb(scratch, scratch_offset);
        // Mix in a random key to begin
        long tmp = (random.nextLong() + foldLong(hostBytes)) * runtime.totalMemory();
        scratch_offset = putLong(scratch, 0, tmp);
        // Mix it in. XOR may lose to addition sometimes.
        return xorInto(buffer, b_offset, scratch, scratch_offset);
    }

    //
    // Mix with: absorbed-(buffer xor random properties)
    //
    private final int mixVariant1(int b_offset) {
        int scratch_offset = 0;
        // Absorb a random key
        scratch_offset = putLong(scratch, 0, random.nextLong());
        absorb(scratch, scratch_offset);

        // Mix in absorbed properties stuff.
        long tmp = System.currentTimeMillis();
        long tmp2 = tmp + runtime.freeMemory();
        b_offset = putLong(buffer, b_offset, (addrSeed + tmp) % tmp2);
        b_offset = putLong(buffer, b_offset, tmp2);
        // Mix it in.
        orc.x(buffer, b_offset);
        return b_offset;
    }

    //
    // Mix with: inaccessible_key_random, C-like pseudo-random
    //
    private final int mixVariant0(int b_offset) {
        int scratch_offset = 0;
        // Save the buffer, since it is unabsorbable and thus
        // not reversible. Then mix it into itself... use a reversible
        // scratch buffer for the mix...
        System.arraycopy(buffer, 0, scratch, 0, b_offset);
        scratch_offset = b_offset;
        // Cache some static information.
        b_offset = putLong(buffer, 0, addrSeed);
        // Clock
        b_offset = putLong(buffer, b_offset, System.currentTimeMillis());
        b_offset = putLong(buffer, b_offset, runtime.freeMemory());
        b_offset = putLong(buffer, b_offset, random.nextLong());
        orc.x(buffer, b_offset);
        return xorInto(buffer, b_offset, scratch, scratch_offset);
    }

    private final int appendHost(byte[] b_array, int offset) {
        // Copies min(room left, host length) bytes and returns the new end offset.
        int len = b_array.length - offset; // length remaining
        len = hostBytes.length > len ? len : hostBytes.length;
        System.arraycopy(hostBytes, 0, b_array, offset, len);
        return offset + len;
    }

    // Fold a long value from a buffer of 8 or more bytes starting at 0
    private static final long foldLong(byte[] buf) {
        long seed = 0;
        int max = buf.length > LONG_SIZE ? LONG_SIZE : buf.length;
        // Build a long value from at most the first 8 bytes of the buffer
        int i = 0;
        while (i < max) {
            seed = seed << 8 | (0xff & buf[i++]);
        }

        // If the buffer was longer, fold in the remaining bytes, rotating
        // by 8 bits an additional time.
        if (i < buf.length) {
            for (; i < buf.length; i++) {
                seed ^= (long) (0xff & buf[i]) << ((i & 0x7) << 3);
            }
        }
        return seed;
    }

    // Move a long value in little endian byte order into a buffer starting at
    // a designated offset. If there is not enough room in the buffer, fill in
    // what will fit. Returns the offset incremented by the bytes moved.
    private static final int putLong(byte[] buf, int offset, long seed) {
        int i = offset;
        offset += LONG_SIZE;
        if (offset > buf.length) {
            offset = buf.length;
        }

        while (i < offset) {
            buf[i++] = (byte) (seed & 0xff);
            seed >>= 8;
        }
        return offset;
    }

    // Move an int value in little endian byte order into a buffer starting at
    // a designated offset. If there is not enough room in the buffer, fill in
    // what will fit. Returns the offset incremented by the bytes moved.
    private static final int putInt(byte[] buf, int offset, int part) {
        int i = offset;
        offset += 4;
        if (offset > buf.length) {
            offset = buf.length;
        }
        while (i < offset) {
            buf[i++] = (byte) (part & 0xff);
            part >>= 8;
        }
        return offset;
    }

    // Exclusive-OR the first min(offset1, offset2) bytes of b_array2 into
    // b_array1. This routine returns the larger of the two offsets.
    private static final int xorInto(byte[] b_array1, int offset1, byte[] b_array2, int offset2) {

        // Bytes from min to max in b_array1 stay as they are.
        int min, max;
        if (offset1 < offset2) {
            min = offset1;
            max = offset2;
        }
        else {
            min = offset2;
            max = offset1;
        }

        for (int i = 0; i < min; i++) {
            b_array1[i] ^= b_array2[i];
        }

        return max;

    }

    // ****************************************************************
    // Constructors
    // ****************************************************************
    SeedGenerator(int mixAt) {
        // Cache some static information for the pool.
        /**
         * Get localhost name and bytes to use later in stump mixing
         */
        try {
            // Host lookup runs privileged; any failure leaves the defaults set below.
            myPA mypa = new myPA();
            AccessController.doPrivileged(mypa);
            if (mypa.getAddr() != null) {
                addrSeed = foldLong(mypa.getAddr().getAddress());
            }
            if (mypa.getHost() != null) {
                hostBytes = mypa.getHost().getBytes();
            }
        }
        catch (Exception ignore) {
        }
        if (addrSeed == 0) {
            addrSeed = 0x7f000001;
        }
        if (hostBytes == null) {
            hostBytes = "localhost".getBytes();
        }
        // Figure out the length of the mixing buffer
        int poolLength = hostBytes.length > 64 ? hostBytes.length : 64;
        buffer = new byte[poolLength];
        scratch = new byte[poolLength];

        // Cache some static information.
        state = GOLDEN_RATIO + System.currentTimeMillis();
        // Set up the backup default random number generator.
        random = new Random(5 + (System.currentTimeMillis() ^ (0L - 1)));
        // Set up to insert SUN's SecureRandom seed suppliers.
        if (mixAt <= 0) {
            setDone();
            randoms = new Random[1];
            randoms[0] = random;
            nextIndex = 0;
        }
        else {
            int x = mixAt;
            invokeSunRnd isr = null;
            randoms = new Random[mixAt];
            // Builds a chain with index 0 at the head; each link fills its slot and then starts
            // the next, and the last one marks the whole generator done.
            while (x-- > 0) {
                isr = new invokeSunRnd(isr, x);
            }
            // Returns at once; the SecureRandom instances are created and seeded on daemon
            // threads.
            isr.go();
        }

    }

    class myPA implements PrivilegedAction {
        private InetAddress addr;
        private String host;

        public final InetAddress getAddr() {
            return addr;
        }

        public final String getHost() {
            return host;
        }

        public final Object run() {
            try {
                addr = InetAddress.getLocalHost();
                host = addr.getHostName();
            }
            catch (Exception ignore) {
            }
            return null;
        }
    }

    class invokeSunRnd implements Runnable {
        private Random random;
        invokeSunRnd next;
        private int index;

        public void run() {
            // The first nextInt forces the costly self-seeding to run on this thread.
            random.nextInt();
            done();
        }

        void done() {
            addRand(index, random);
            if (next != null) {
                next.go();
            }
            else {
                setDone();
            }
        }

        void go() {
            try {
                random = java.security.SecureRandom.getInstance("SHA1PRNG", "SUN");
            }
            catch (Throwable t) {
                // Falls back to a clock-seeded Random when the SUN provider is not available.
                random = new Random(System.currentTimeMillis());
            }
            try {
                Thread th = new Thread(this);
                th.setDaemon(true);
                th.start();
            }
            catch (Throwable t) {
                // Without a thread the slot is still filled on the caller's thread, so the chain
                // finishes.
                done();
            }
        }

        invokeSunRnd(invokeSunRnd next, int index) {
            this.next = next;
            this.index = index;
        }
    }

}
