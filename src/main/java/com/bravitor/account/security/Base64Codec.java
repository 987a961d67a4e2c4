/*
 * Encodes byte arrays to padded Base64 text. A static initializer builds a 64-entry alphabet and a
 * 128-entry reverse table, and encode reads the alphabet. Input goes in 3-byte groups of four
 * characters each, with a final 1- or 2-byte tail padded with '='.
 */
package com.bravitor.account.security;

public final class Base64Codec {
    private static char PAD_CHAR = '=';
    /**
     * Reverse lookup indexed by character code below 128, giving each alphabet character's 6-bit
     * value and -1 for every other code.
     */
    private static byte[] DECODE_TABLE = new byte['\u0080'];
    private static char[] ENCODE_TABLE = new char[64];

    public Base64Codec() {
    }

    public static String encode(byte[] data) {
        if(data == null) {
            return null;
        } else {
            int dataLength = data.length * 8;
            if(dataLength == 0) {
                return "";
            } else {
                // The bit count is a multiple of 8, so the remainder is only 0, 8 or 16; for 5
                // bytes, 40 bits give one full group plus 16 bits, so two groups and 8 characters.
                int carryOverBits = dataLength % 24;
                int writeSize = dataLength / 24;
                if(carryOverBits != 0) {
                    ++writeSize;
                }

                writeSize *= 4;
                char[] writeBuff = new char[writeSize];
                int readSize = 0;
                int readIndex = 0;

                byte k;
                // Each full group splits 3 bytes into four 6-bit values: top 6 of b0; low 2 of b0
                // with top 4 of b1; low 4 of b1 with top 2 of b2; low 6 of b2.
                for(int i = 0; i < dataLength / 24; ++i) {
                    int nextIndex = readIndex + 1;
                    byte b0 = data[readIndex];
                    readIndex = nextIndex + 1;
                    byte b1 = data[nextIndex];
                    nextIndex = readIndex + 1;
                    byte b2 = data[readIndex];
                    k = (byte)(b1 & 15);
                    byte l = (byte)(b0 & 3);
                    // Shift without carrying the sign bit of negative bytes
                    byte b0Base = (byte)((b0 & -128) == 0?b0 >> 2:b0 >> 2 ^ 192);
                    // The masks 192, 240 and 252 clear the 2, 4 and 6 copied sign bits; for b0 =
                    // -1, b0 >> 2 stays -1 and (byte)(-1 ^ 192) is 63.
                    byte b1Base = (byte)((b1 & -128) == 0?b1 >> 4:b1 >> 4 ^ 240);
                    byte b2Base = (byte)((b2 & -128) == 0?b2 >> 6:b2 >> 6 ^ 252);
                    writeBuff[readSize] = ENCODE_TABLE[b0Base];
                    ++readSize;
                    writeBuff[readSize] = ENCODE_TABLE[b1Base | l << 4];
                    ++readSize;
                    writeBuff[readSize] = ENCODE_TABLE[k << 2 | b2Base];
                    ++readSize;
                    writeBuff[readSize] = ENCODE_TABLE[b2 & 63];
                    ++readSize;
                    readIndex = nextIndex;
                }

                // One leftover byte fills one character and 2 bits of a second, so two '='
                // complete the block.
                if(carryOverBits == 8) {
                    k = data[readIndex];
                    byte l = (byte)(k & 3);
                    byte b0Base = (byte)((k & -128) == 0?k >> 2:k >> 2 ^ 192);
                    writeBuff[readSize] = ENCODE_TABLE[b0Base];
                    ++readSize;
                    writeBuff[readSize] = ENCODE_TABLE[l << 4];
                    ++readSize;
                    writeBuff[readSize] = PAD_CHAR;
                    ++readSize;
                    writeBuff[readSize] = PAD_CHAR;
                } else if(carryOverBits == 16) {
                    k = data[readIndex];
                    ++readIndex;
                    byte b1 = data[readIndex];
                    byte b2 = (byte)(b1 & 15);
                    byte b0 = (byte)(k & 3);
                    byte b0Base = (byte)((k & -128) == 0?k >> 2:k >> 2 ^ 192);
                    byte b1Base = (byte)((b1 & -128) == 0?b1 >> 4:b1 >> 4 ^ 240);
                    writeBuff[readSize] = ENCODE_TABLE[b0Base];
                    ++readSize;
                    writeBuff[readSize] = ENCODE_TABLE[b1Base | b0 << 4];
                    ++readSize;
                    writeBuff[readSize] = ENCODE_TABLE[b2 << 2];
                    ++readSize;
                    writeBuff[readSize] = PAD_CHAR;
                }

                return new String(writeBuff);
            }
        }
    }

    static {
        // Every code starts as -1 to mark it invalid before letters, digits, '+' and '/' get their
        // values.
        int i;
        for(i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for(i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte)(26 + (i - 97));
        }

        for(i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte)(52 + (i - 48));
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // Values 0-25 become upper-case letters, 26-51 lower-case, 52-61 digits, 62 '+' and 63
        // '/', the inverse of the reverse table.
        for(i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)(65 + i);
        }

        int offset = 0;

        for(i = 26; i <= 51; ++offset) {
            ENCODE_TABLE[i] = (char)(97 + offset);
            ++i;
        }

        offset = 0;

        for(i = 52; i <= 61; ++offset) {
            ENCODE_TABLE[i] = (char)(48 + offset);
            ++i;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
