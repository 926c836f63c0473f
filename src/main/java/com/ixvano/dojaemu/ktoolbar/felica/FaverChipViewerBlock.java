/*
 * Describes one fixed 16-byte block by its start offset, a type code, two code bytes, an authority
 * byte, a codeData array and a display color. The color is chosen in setBlockType from
 * color_scheme, which is indexed by the type constants. SERVICE blocks switch to the PIN_SRVS
 * color when bit 0x20 of codeData[1] is set, and USERDATA blocks switch to PIN_DATA when bit 0x20
 * of code[1] is set. Each type change builds a new foreground-only SimpleAttributeSet from that
 * color.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class FaverChipViewerBlock {
    final static byte UNUSED    = 0;
    final static byte PRODUCTID = 1;
    final static byte ISSUEID   = 2;
    final static byte SYSTEM    = 3;
    final static byte AREA      = 4;
    final static byte SERVICE   = 5;
    final static byte USERDATA  = 6;
    final static byte UNKNOWN   = 7;
    final static byte PIN_SRVS  = 8;       //PINが設定されたサービスブロック
    final static byte PIN_DATA  = 9;       //PINで保護されたユーザブロック
    
    /**
     * Indexed directly by the type constants 0–9; the two unlabeled entries sit at the SYSTEM and
     * AREA positions. A type outside 0–9 throws ArrayIndexOutOfBoundsException in setBlockType.
     */
    final private static Color []color_scheme = {
        Color.lightGray,   // UNUSED
        Color.blue,        // PRODUCTID
        Color.green,       // ISSUEID
        new Color(255,153,0),
        new Color(0,160,26),
        Color.red,         // SERVICE
        Color.magenta,     // USERDATA
        Color.cyan,        // UNKNOWN
        new Color(0,127,255),   //PIN-SERVICE
        new Color(127,0,255),   //PIN-USERDATA
    };

    final int    begin;      // データ位置
    final int    length = 16;      // データの長さ
    byte   blocktype;  // ブロックの種別
    byte []code = new byte[2];
    /**
     * Replaced in set by the caller's array itself, so later changes to that array show through
     * here.
     */
    byte [] codeData = new byte[2];
    byte authority;
    Color  color;
    SimpleAttributeSet  attr;
    boolean    editflag = false;

    FaverChipViewerBlock( int begin, byte blocktype, byte code0, byte code1, byte authority, byte []codeData ) {
        this.begin = begin;
        set( blocktype, code0, code1, authority, codeData );
    }

    private boolean checkBlockType( byte bTyp ) {
        boolean res = false;
        // Accepts UNUSED through USERDATA only, rejecting UNKNOWN and both PIN types.
        if( 0 <= bTyp && bTyp <= 6 ) {
            res = true;
        }
        return res;
    }

    private void createAttributeSet( Color c ) {
        attr = new SimpleAttributeSet();
        StyleConstants.setForeground( attr, c );
    }

    void set( byte blocktype, byte code0, byte code1, byte authority, byte []codeData ) {
        // The code bytes and codeData must be stored before setBlockType, because it reads code[1]
        // and codeData[1] to pick the color.
        code[0] = code0;
        code[1] = code1;
        this.authority = authority;
        this.codeData = codeData;
        setBlockType( blocktype );
    }

    void setBlockType( byte blocktype ) {
        this.blocktype = blocktype;
        if( this.blocktype == SERVICE ){
            // For example, codeData[1] = 0x21 has bit 0x20 set, so the block gets the PIN_SRVS
            // color (0,127,255). A SERVICE block with null codeData throws here.
            if( (codeData[1] & (byte)0x20) != (byte)0 ){
                //PINが設定されているサービス
                color = color_scheme[PIN_SRVS];
            } else {
                color = color_scheme[this.blocktype];
			}
        } else if( this.blocktype == USERDATA ){
            if( (code[1] & (byte)0x20) != (byte)0 ){
                //PINによって保護されたユーザデータ
                color = color_scheme[PIN_DATA];
            } else {
                color = color_scheme[this.blocktype];
			}
        } else {
            color = color_scheme[this.blocktype];
        }
        createAttributeSet( color );
    }

    byte getBlockType(){
        return blocktype;
    }
}
