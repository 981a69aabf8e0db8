package com.norvidor.rmt.common;

import java.io.ByteArrayOutputStream;

/**
 * Infrared codes of the Mi box remote, built as RM send data: 0x26 (infrared), 0x00 (no repeat),
 * the length of the pulse bytes as two little-endian bytes, the pulses, then 0x0d 0x05. A pulse is
 * given in units of 269/8192 ms; one longer than 255 units is written as 0x00 followed by two
 * big-endian bytes. Each key is an NEC frame: leader, the address and its complement, the command
 * and its complement (low bit first), and a stop mark.
 */
public class MiUnit {

    private static final int   ADDRESS       = 0x04;

    /**
     * Commands by button index: 0 power, 1 up, 2 down, 3 left, 4 right, 5 OK, 6 menu, 7 home,
     * 8 back, 9 volume up, 10 volume down.
     */
    private static final int[] COMMANDS      = new int[] { 0x08, 0x40, 0x41, 0x07, 0x06, 0x44, 0x43, 0x7c, 0x28,
            0x02, 0x03                       };

    private static final int   LEADER_MARK   = 9000;

    private static final int   LEADER_SPACE  = 4500;

    private static final int   BIT_MARK      = 560;

    private static final int   ZERO_SPACE    = 560;

    private static final int   ONE_SPACE     = 1690;

    private static final int   TRAILER_SPACE = 40000;

    /**
     * The send data of button index (0 to 10).
     */
    public static byte[] getMiCode(int index) {
        ByteArrayOutputStream pulses = new ByteArrayOutputStream();
        addPulse(pulses, LEADER_MARK);
        addPulse(pulses, LEADER_SPACE);
        int command = COMMANDS[index];
        int[] frame = new int[] { ADDRESS, ~ADDRESS & 0xff, command, ~command & 0xff };
        for (int value : frame) {
            for (int bit = 0; bit < 8; bit++) {
                addPulse(pulses, BIT_MARK);
                addPulse(pulses, ((value >> bit) & 1) == 1 ? ONE_SPACE : ZERO_SPACE);
            }
        }
        addPulse(pulses, BIT_MARK);
        addPulse(pulses, TRAILER_SPACE);

        byte[] body = pulses.toByteArray();
        byte[] code = new byte[body.length + 6];
        code[0] = 0x26;
        code[1] = 0x00;
        code[2] = (byte) (body.length & 0xff);
        code[3] = (byte) ((body.length >> 8) & 0xff);
        System.arraycopy(body, 0, code, 4, body.length);
        code[code.length - 2] = 0x0d;
        code[code.length - 1] = 0x05;
        return code;
    }

    /**
     * Appends a pulse of micros microseconds.
     */
    private static void addPulse(ByteArrayOutputStream out, int micros) {
        int units = Math.round(micros * 8192f / 269000f);
        if (units > 255) {
            out.write(0x00);
            out.write((units >> 8) & 0xff);
            out.write(units & 0xff);
        } else {
            out.write(units);
        }
    }
}
