/*
 * Holds bytes in arr behind a movable window: forward and dropBytes shrink it in place, append
 * grows arr to at least double, and prepend rebuilds arr with the content at index 0. Searches
 * scan the window byte by byte and text converts as UTF-8. The fields are public, so callers such
 * as SIPRecvThread set offset and length straight after a receive; nothing checks they stay inside
 * arr.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Growable byte buffer used for SIP text and binary packets. The content is arr[offset, offset + length).
 * Index arguments and results of the search methods are relative to offset.
 */
public class ByteArray implements Serializable {

    public byte[] arr;
    public int offset;
    public int length;

    public ByteArray() {
        this(256);
    }

    public ByteArray(int capacity) {
        // A capacity of 0 or less still allocates one byte instead of failing on a negative size.
        arr = new byte[Math.max(capacity, 1)];
    }

    public ByteArray(String s) {
        this(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray(byte[] src) {
        this(src, 0, src.length);
    }

    /** A copy of src's bytes (Util.splitMsg trims the copy). */
    public ByteArray(ByteArray src) {
        this(src.arr, src.offset, src.length);
    }

    public ByteArray(byte[] src, int off, int len) {
        // At least 16 bytes are allocated, so small copies take a few appends before growing; the
        // copy always starts at index 0.
        arr = new byte[Math.max(len, 16)];
        System.arraycopy(src, off, arr, 0, len);
        length = len;
    }

    private void ensure(int extra) {
        // need counts from index 0 because content sits after offset, and the copy keeps the bytes
        // before offset so it stays valid. e.g. offset 10, length 20, extra 5, arr length 32: need
        // 35, new length max(35, 64) = 64.
        int need = offset + length + extra;
        if (need > arr.length) {
            byte[] n = new byte[Math.max(need, arr.length * 2)];
            System.arraycopy(arr, 0, n, 0, offset + length);
            arr = n;
        }
    }

    public ByteArray append(byte[] src, int off, int len) {
        if (len <= 0) return this;
        ensure(len);
        System.arraycopy(src, off, arr, offset + length, len);
        length += len;
        return this;
    }

    public ByteArray append(byte[] src) {
        return append(src, 0, src.length);
    }

    public ByteArray append(String s) {
        // String.valueOf makes a null String the text "null", so four bytes are appended, not
        // none.
        return append(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray append(ByteArray src) {
        return src == null ? this : append(src.arr, src.offset, src.length);
    }

    /** Appends the first len bytes of src (all of it when it is shorter; nothing when len < 0). */
    public ByteArray append(ByteArray src, int len) {
        return append(src.arr, src.offset, Math.min(len, src.length));
    }

    public ByteArray append(int v) {
        return append(Integer.toString(v));
    }

    public ByteArray append(long v) {
        return append(Long.toString(v));
    }

    public ByteArray append(char c) {
        // Only the low 8 bits of the char are stored; it is not UTF-8 encoded.
        return appendByte(c);
    }

    public ByteArray appendByte(int b) {
        ensure(1);
        arr[offset + length++] = (byte) b;
        return this;
    }

    public ByteArray prepend(byte[] src, int off, int len) {
        // The content moves to index 0, so offset resets; e.g. prepending 3 bytes to 5 puts src at
        // 0-2 and the old content at 3-7.
        byte[] n = new byte[Math.max(len + length, arr.length)];
        System.arraycopy(src, off, n, 0, len);
        System.arraycopy(arr, offset, n, len, length);
        arr = n;
        offset = 0;
        length += len;
        return this;
    }

    public ByteArray prepend(ByteArray src) {
        return prepend(src.arr, src.offset, src.length);
    }

    public ByteArray copy(byte[] src, int off, int len) {
        reset();
        return append(src, off, len);
    }

    public ByteArray copy(byte[] src) {
        return copy(src, 0, src.length);
    }

    public ByteArray copy(ByteArray src) {
        return copy(src.arr, src.offset, src.length);
    }

    public void reset() {
        // Only the window is cleared; arr keeps its capacity, so copy reuses it.
        offset = 0;
        length = 0;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    public int getLength() {
        return length;
    }

    public byte[] getBytes() {
        byte[] b = new byte[length];
        System.arraycopy(arr, offset, b, 0, length);
        return b;
    }

    public ByteArray readOnlyCopy() {
        // Returns an independent copy in its own array; nothing prevents writing to it.
        return new ByteArray(arr, offset, length);
    }

    public char charAt(int i) {
        // Masking with 0xff maps bytes 128-255 to chars 128-255 instead of negative values;
        // getCharacterAt returns the raw signed byte.
        return (char) (arr[offset + i] & 0xff);
    }

    public byte getCharacterAt(int i) {
        return arr[offset + i];
    }

    /** Skips n bytes from the front. */
    public void forward(int n) {
        // n is clamped to [0, length]; e.g. length 5, forward(9) skips 5 and leaves the buffer
        // empty.
        n = Math.max(0, Math.min(n, length));
        offset += n;
        length -= n;
    }

    /** Removes n bytes starting at pos. */
    public void dropBytes(int pos, int n) {
        if (pos < 0 || pos >= length) return;
        // n is cut to what follows pos; e.g. length 10, dropBytes(7, 5) removes 3 and shifts
        // nothing.
        n = Math.min(n, length - pos);
        System.arraycopy(arr, offset + pos + n, arr, offset + pos, length - pos - n);
        length -= n;
    }

    public int iTelStrstr(String s) {
        return indexOf(s.getBytes(StandardCharsets.UTF_8), 0);
    }

    public int iTelStrstr(ByteArray s) {
        return indexOf(s.getBytes(), 0);
    }

    private int indexOf(byte[] pat, int from) {
        outer:
        for (int i = from; i <= length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (arr[offset + i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * Finds key and appends to out what follows it, up to the next CR or LF (or the end), at most max bytes.
     * Returns whether the key was found.
     */
    public boolean getStrValueUptoSlashR(String key, ByteArray out, int max) {
        int i = iTelStrstr(key);
        if (i < 0) return false;
        // start adds the key's UTF-8 byte count, since i is a byte index; only the first match
        // counts. e.g. content "To: 123" then CR LF, key "To: ": i 0, start 4, end stops at the CR
        // at 7, appending "123".
        int start = i + key.getBytes(StandardCharsets.UTF_8).length;
        int end = start;
        while (end < length && end - start < max && arr[offset + end] != '\r' && arr[offset + end] != '\n') end++;
        out.append(arr, offset + start, end - start);
        return true;
    }

    public boolean getStrUptoSlashR(String key, ByteArray out, int max) {
        return getStrValueUptoSlashR(key, out, max);
    }

    public boolean getStrUptoSlashR(ByteArray key, ByteArray out, int max) {
        return getStrValueUptoSlashR(key.toString(), out, max);
    }

    public int toIntegerWhenValueIsInteger() {
        return Integer.parseInt(toString().trim());
    }

    public boolean equals(ByteArray o) {
        if (o == null || o.length != length) return false;
        for (int i = 0; i < length; i++) if (arr[offset + i] != o.arr[o.offset + i]) return false;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArray && equals((ByteArray) o);
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (int i = 0; i < length; i++) h = 31 * h + arr[offset + i];
        return h;
    }

    @Override
    public String toString() {
        return new String(arr, offset, length, StandardCharsets.UTF_8);
    }
}
