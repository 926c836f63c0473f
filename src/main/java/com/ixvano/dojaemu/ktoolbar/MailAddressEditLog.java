/*
 * Holds one mail address change: its kind, ADD or EDIT, and the address before and after it.
 */
package com.ixvano.dojaemu.ktoolbar;

class MailAddressEditLog
{
    static final int ADD = 1;
    static final int EDIT = 2;
    private int type;
    private String oldAddress;
    private String newAddress;

    MailAddressEditLog()
    {
        // Type 0 matches neither ADD nor EDIT.
        type = 0;
        oldAddress = null;
        newAddress = null;
    }

    MailAddressEditLog(int type_, String oldAdr_, String newAdr_)
    {
        type = type_;
        oldAddress = oldAdr_;
        newAddress = newAdr_;
    }

    int getType()
    {
        return type;
    }

    String getOldAddress()
    {
        return oldAddress;
    }

    String getNewAddress()
    {
        return newAddress;
    }
}
