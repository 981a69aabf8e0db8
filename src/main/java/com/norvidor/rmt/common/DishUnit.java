/*
 * Converts a numeric button index into one send string for a remote command. init must run first,
 * because it fills four static preset strings for the lead, one, zero and end symbols. getSendCond
 * maps the index to a 16-character bit pattern and a repeat count. parseCode turns each pattern
 * into a lead symbol followed by one preset per bit, repeats that block and closes it with the end
 * preset. getSendCond then puts the HZ value and a length field computed from the body in front;
 * all state is static and shared by every caller.
 */
package com.norvidor.rmt.common;

import com.norvidor.rmt.udp.Other;

/**
 * 转化碟宝编码
 */
public class DishUnit {
    // 领码高低电平时间
    private static final int    LEAD_CODE_UP_LEVEL   = 440;
    private static final int    LEAD_CODE_LOW_LEVEL  = 6085;
    // " 1"高低电平时间
    private static final int    ONE_UP_LEVEL         = 453;
    private static final int    ONE_LOW_LEVEL        = 1600;
    // " 0"高低电平时间
    private static final int    ZERO_UP_LEVEL        = 382;
    private static final int    ZERO_LOW_LEVEL       = 2800;
    // 结束码高低电位时间
    private static final int    END_CODE_UP_LEVEL    = 454;
    private static final int    END_CODE_LOW_LEVEL   = 99880;
    // 单位时间（微秒）
    private static final double UNIT_US              = 30.5;
    // 频率
    private static String       HZ                   = "3800";
    // 预设好领码，1，0，结束码
    private static String       HEX_LED_CODE;
    /**
     * HEX_ONE and HEX_ZERO are appended once per bit, HEX_LED_CODE starts every repeated block,
     * and HEX_END_CODE closes the whole sequence once; all four stay null until init runs.
     */
    private static String       HEX_ONE;
    private static String       HEX_ZERO;
    private static String       HEX_END_CODE;

    // SAT
    private static final String CODE_SAT_ONE         = "1010010000001000";
    /**
     * Only command 0 uses the two SAT patterns, sending the first twice and the second three times
     * within one string.
     */
    private static final String CODE_SAT_TWO         = "0000010000000000";
    // 静音
    private static final String CODE_mute            = "0101010000000001";
    // 关机
    private static final String CODE_CLOSE           = "0000100000000000";
    // 输入源
    private static final String CODE_input_source    = "0010110000000000";
    // 主菜单
    private static final String CODE_main_menu       = "0010110000000000";
    // 快退
    private static final String CODE_jump_back       = "1101100000010000";
    // 快进
    private static final String CODE_jump_forward    = "1101110000010000";
    // 回看
    private static final String CODE_reverse         = "1100010000010000";
    // video
    private static final String CODE_video           = "0111110000000000";
    // bilingual
    private static final String CODE_bilingual       = "1101000000010000";
    // instant watch
    private static final String CODE_instant_watch   = "0101100000000000";
    // play
    private static final String CODE_play            = "0000110000010000";
    // stop
    private static final String CODE_stop            = "1000010000000000";
    // suspended
    private static final String CODE_suspended       = "1000000000000000";
    // quick_turn
    private static final String CODE_quick_turn      = "1100100000010000";
    // information
    private static final String CODE_information     = "0000000000000000";
    // zreo
    private static final String CODE_zreo            = "0100010000000000";
    // one
    private static final String CODE_one             = "0001000000000000";
    // two
    private static final String CODE_two             = "0001010000000000";
    // three
    private static final String CODE_three           = "0001100000000000";
    // four
    private static final String CODE_four            = "0010000000000000";
    // five
    private static final String CODE_five            = "0010010000000000";
    // six
    private static final String CODE_six             = "0010100000000000";
    // seven
    private static final String CODE_seven           = "0011000000000000";
    // eight
    private static final String CODE_eight           = "0011010000000000";
    // nine
    private static final String CODE_nine            = "0011100000000000";
    // star
    private static final String CODE_star            = "1001010000000000";
    // pound
    private static final String CODE_pound           = "1001100000000000";
    // voice_add
    private static final String CODE_voice_add       = "0110010000000001";
    // yellow
    private static final String CODE_yellow          = "1000100000000000";
    // blue
    private static final String CODE_blue            = "1000110000000000";
    // red
    private static final String CODE_red             = "0100110000000000";
    // green
    private static final String CODE_green           = "1101010000000000";
    // voice_reduce
    private static final String CODE_voice_reduce    = "0111010000000001";
    // schedules
    private static final String CODE_schedules       = "0101000000000000";
    // item_add
    private static final String CODE_item_add        = "0110100000000000";
    // left
    private static final String CODE_left            = "0111000000000000";
    // right
    private static final String CODE_right           = "0110000000000000";
    // item_reduce
    private static final String CODE_item_reduce     = "0111100000000000";
    // return
    private static final String CODE_return          = "0110110000000000";
    // ok
    private static final String CODE_ok              = "0100000000000000";
    // cancel
    private static final String CODE_cancel          = "0100100000000000";
    // page_up
    private static final String CODE_page_up         = "0011110000010000";
    // page_down
    private static final String CODE_page_down       = "0001110000010000";
    // dvr
    private static final String CODE_dvr             = "1110010000010000";
    // show_the_search
    private static final String CODE_show_the_search = "1011010000000000";
    // sprite_location
    private static final String CODE_sprite_location = "1110110000010000";
    // swap
    private static final String CODE_swap            = "1111010000010000";
    // lash_picture
    private static final String CODE_lash_picture    = "1110100000010000";


    /**
     * 得到发送码
     */
    public static String getSendCond(int code) {
        // Stays null for any code outside 0 to 48, so the length call in the return then throws
        // NullPointerException.
        String initialCode = null;
        // Each case pairs one pattern with a repeat count for parseCode; most use 2, while power
        // off (case 2), input source (case 4) and the second SAT part use 3.
        switch (code) {
            case 0:
                // Two complete sequences are joined, each with its own lead symbols and end code:
                // 2 blocks of 17 symbols (lead plus 16 bits), then 3 blocks of 17.
                initialCode = parseCode(CODE_SAT_ONE, 2) + parseCode(CODE_SAT_TWO, 3);
                break;
            case 1:
                initialCode = parseCode(CODE_mute, 2);
                break;
            case 2:
                initialCode = parseCode(CODE_CLOSE, 3);
                break;
            case 3:
                // Main menu and input source have the same bit pattern and differ only in repeat
                // count, 2 here and 3 in case 4.
                initialCode = parseCode(CODE_main_menu, 2);
                break;
            case 4:
                initialCode = parseCode(CODE_input_source, 3);
                break;
            case 5:
                initialCode = parseCode(CODE_page_up, 2);
                break;
            case 6:
                initialCode = parseCode(CODE_page_down, 2);
                break;
            case 7:
                initialCode = parseCode(CODE_voice_add, 2);
                break;
            case 8:
                initialCode = parseCode(CODE_voice_reduce, 2);
                break;
            case 9:
                initialCode = parseCode(CODE_ok, 2);
                break;
            case 10:
                initialCode = parseCode(CODE_item_add, 2);
                break;
            case 11:
                initialCode = parseCode(CODE_left, 2);
                break;
            case 12:
                initialCode = parseCode(CODE_right, 2);
                break;
            case 13:
                initialCode = parseCode(CODE_item_reduce, 2);
                break;
            case 14:
                initialCode = parseCode(CODE_cancel, 2);
                break;
            case 15:
                initialCode = parseCode(CODE_return, 2);
                break;
            case 16:
                initialCode = parseCode(CODE_information, 2);
                break;
            case 17:
                initialCode = parseCode(CODE_schedules, 2);
                break;
            case 18:
                initialCode = parseCode(CODE_show_the_search, 2);
                break;
            case 19:
                initialCode = parseCode(CODE_instant_watch, 2);
                break;
            case 20:
                initialCode = parseCode(CODE_red, 2);
                break;
            case 21:
                initialCode = parseCode(CODE_green, 2);
                break;
            case 22:
                initialCode = parseCode(CODE_yellow, 2);
                break;
            case 23:
                initialCode = parseCode(CODE_blue, 2);
                break;
            case 24:
                initialCode = parseCode(CODE_jump_forward, 2);
                break;
            case 25:
                initialCode = parseCode(CODE_dvr, 2);
                break;
            case 26:
                initialCode = parseCode(CODE_jump_back, 2);
                break;
            case 27:
                initialCode = parseCode(CODE_reverse, 2);
                break;
            case 28:
                initialCode = parseCode(CODE_suspended, 2);
                break;
            case 29:
                initialCode = parseCode(CODE_quick_turn, 2);
                break;
            case 30:
                initialCode = parseCode(CODE_stop, 2);
                break;
            case 31:
                initialCode = parseCode(CODE_video, 2);
                break;
            case 32:
                initialCode = parseCode(CODE_play, 2);
                break;
            case 33:
                initialCode = parseCode(CODE_one, 2);
                break;
            case 34:
                initialCode = parseCode(CODE_two, 2);
                break;
            case 35:
                initialCode = parseCode(CODE_three, 2);
                break;
            case 36:
                initialCode = parseCode(CODE_four, 2);
                break;
            case 37:
                initialCode = parseCode(CODE_five, 2);
                break;
            case 38:
                initialCode = parseCode(CODE_six, 2);
                break;
            case 39:
                initialCode = parseCode(CODE_seven, 2);
                break;
            case 40:
                initialCode = parseCode(CODE_eight, 2);
                break;
            case 41:
                initialCode = parseCode(CODE_nine, 2);
                break;
            case 42:
                initialCode = parseCode(CODE_star, 2);
                break;
            case 43:
                initialCode = parseCode(CODE_zreo, 2);
                break;
            case 44:
                initialCode = parseCode(CODE_pound, 2);
                break;
            case 45:
                initialCode = parseCode(CODE_swap, 2);
                break;
            case 46:
                initialCode = parseCode(CODE_lash_picture, 2);
                break;
            case 47:
                initialCode = parseCode(CODE_sprite_location, 2);
                break;
            case 48:
                initialCode = parseCode(CODE_bilingual, 2);
                break;
        }
        // The length field is half the body's character count, i.e. the number of two-character
        // pairs, converted with Other.tenTo16 and passed to Other.sendToSize with width 2; the
        // result is HZ, then that field, then the body.
        return HZ + Other.sendToSize(Other.tenTo16(initialCode.length() / 2), 2) + initialCode;
    }

    // 初始化预设值
    public static void init() {
        // Must be called before getSendCond: parseCode seeds its buffer with HEX_LED_CODE, and new
        // StringBuffer(null) throws NullPointerException; calling init again just rebuilds the
        // same strings.
        HEX_LED_CODE = "" + Other.tenTo16(14) + Other.tenTo16(200);
        HEX_ONE = "" + Other.tenTo16(15) + Other.tenTo16(52);
        HEX_ZERO = "" + Other.tenTo16(13) + Other.tenTo16(92);
        // The end preset joins three parts, with a literal "00" between the two converted values.
        HEX_END_CODE = "" + Other.tenTo16(15) + "00"
                + Other.tenTo16(3275);
    }

    // 按照预设编码方式得到碟宝编码
    private static String parseCode(String code, int zbda) {
        // Every block starts with the lead symbol, so for a 16-character pattern the buffer ends
        // up holding 17 symbols.
        StringBuffer hexCond = new StringBuffer(HEX_LED_CODE);
        for (int i = 0; i < code.length(); i++) {
            // Only the character '1' selects HEX_ONE; any other character, not just '0', selects
            // HEX_ZERO.
            if (code.charAt(i) == '1') {
                hexCond.append(HEX_ONE);
            } else {
                hexCond.append(HEX_ZERO);
            }
        }
        StringBuffer sendDate = new StringBuffer("");
        // The lead-plus-bits block is appended zbda times; with zbda 0 or less the result is just
        // the end code.
        for (int j = 0; j < zbda; j++) {
            // append returns the same buffer, so this reassignment keeps sendDate as the same
            // object.
            sendDate = sendDate.append(hexCond);
        }
        // The end code is added once after all blocks, not after each one; for CODE_mute with 2
        // repeats the result is lead, 16 bits, lead, 16 bits, end.
        sendDate.append(HEX_END_CODE);
        // Only the body is returned; the HZ value and length field are added by getSendCond.
        return sendDate.toString();
    }
}
